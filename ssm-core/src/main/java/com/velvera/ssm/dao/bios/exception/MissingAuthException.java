/*
 * Signals missing credentials as a FlashBIOSException, so any handler for that type also catches
 * this one.
 */
package com.velvera.ssm.dao.bios.exception;

public class MissingAuthException extends FlashBIOSException {

    private static final long serialVersionUID = 1L;

    private static final String MSG = "Missing ID or password.";

    /**
     * Uses the fixed default message.
     */
    public MissingAuthException() {
        super(MSG);
    }

    public MissingAuthException(String override) {
        super(override);
    }

}
