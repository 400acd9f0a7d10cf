/*
 * Checked exception for BIOS flashing, built either around an underlying cause or with a message.
 */
package com.velvera.ssm.dao.bios.exception;

public class FlashBIOSException extends Exception {

    private static final long serialVersionUID = 1L;

    public FlashBIOSException(Throwable exp) {
        super(exp);
    }

    public FlashBIOSException(String override) {
        super(override);
    }
}
