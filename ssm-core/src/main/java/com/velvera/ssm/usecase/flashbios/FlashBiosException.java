package com.velvera.ssm.usecase.flashbios;

/**
 * Flashing the BIOS failed or could not start; the message says why.
 */
public class FlashBiosException extends Exception {

    private static final long serialVersionUID = 1L;

    public FlashBiosException(String message) {
        super(message);
    }

    public FlashBiosException(String message, Throwable cause) {
        super(message, cause);
    }
}
