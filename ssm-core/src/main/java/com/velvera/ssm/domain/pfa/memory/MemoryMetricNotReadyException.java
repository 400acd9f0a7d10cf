/*
 * Marks metric data as not yet ready by wrapping the underlying cause.
 */
package com.velvera.ssm.domain.pfa.memory;

public class MemoryMetricNotReadyException extends PredictMemoryFailureException {

    private static final long serialVersionUID = 1L;

    public MemoryMetricNotReadyException(Throwable ex) {
        super(ex);
    }
}
