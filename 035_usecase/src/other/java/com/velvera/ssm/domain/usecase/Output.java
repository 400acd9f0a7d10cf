package com.velvera.ssm.domain.usecase;

/**
 * Output port for an use case execution
 *
 *
 */
public interface Output {
    /**
     * Holds null, so a use case given this output has no port to call.
     */
    public static final Output NULL_OUTPUT = null;
}
