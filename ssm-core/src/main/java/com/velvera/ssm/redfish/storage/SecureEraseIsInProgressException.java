package com.velvera.ssm.redfish.storage;

/**
 * A secure erase of the drive is already running.
 */
public class SecureEraseIsInProgressException extends Exception {
    private static final long serialVersionUID = 1L;

    public SecureEraseIsInProgressException(String message) {
        super(message);
    }

    public SecureEraseIsInProgressException(String message, Throwable cause) {
        super(message, cause);
    }
}
