package com.velvera.ssm.dao.bios.exception;

/**
 * No flash BIOS implementation could be made for this system; the message says why.
 */
public class CreateFlashBIOSException extends Exception {

    private static final long serialVersionUID = 1L;

    public CreateFlashBIOSException(String message) {
        super(message);
    }

    public CreateFlashBIOSException(String message, Throwable cause) {
        super(message, cause);
    }
}
