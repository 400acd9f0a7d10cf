/*
 * Checked exception thrown when DIMM info or an onboard time is missing.
 */
package com.velvera.ssm.domain.pfa.memory;

public class MemoryInfoUnavailableException extends Exception {

    private static final long serialVersionUID = 1L;

    public MemoryInfoUnavailableException(String msg) {
        super(msg);
    }
}
