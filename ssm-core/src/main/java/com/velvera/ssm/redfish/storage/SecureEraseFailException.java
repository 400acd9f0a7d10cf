package com.velvera.ssm.redfish.storage;

/**
 * A drive secure erase was refused or ended in failure; the message is the BMC's.
 */
public class SecureEraseFailException extends Exception {
    private static final long serialVersionUID = 1L;

    public SecureEraseFailException(String message) {
        super(message);
    }

    public SecureEraseFailException(String message, Throwable cause) {
        super(message, cause);
    }
}
