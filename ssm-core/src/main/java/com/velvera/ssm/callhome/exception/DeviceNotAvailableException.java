package com.velvera.ssm.callhome.exception;

/**
 * Unchecked, so callers need not declare it; it carries only a detail message.
 */
public class DeviceNotAvailableException extends RuntimeException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an {@code DeviceNotAvailableException} with the
     * specified detail message.
     *
     * @param aMsg The detail message.
     */
    public DeviceNotAvailableException(String aMsg) {
        super(aMsg);
    }
}
