/*
 * Save-or-update failure for bad arguments that can wrap the general usermanagement
 * InvalidArgsException as its cause.
 */
package com.velvera.ssm.usecase.usermanagement.saveorupdateuser;

public class InvalidArgsException extends SaveOrUpdateUserException {

    private static final long serialVersionUID = 1L;
    
    private final String message;
    
    public InvalidArgsException(String message, 
            com.velvera.ssm.usecase.usermanagement.InvalidArgsException causeException) {
        super(causeException, message);
        this.message = message;
    }

    public InvalidArgsException(String message) {
        super(message);
        this.message = message;
    }

    /**
     * Returns the stored message directly, not whatever message the superclass built.
     */
    @Override
    public String getMessage() {
        return this.message;
    }
    
    /**
     * Narrows the cause type; the cast relies on the cause being set only through the two-argument
     * constructor, and it yields null when the exception was built from a message alone.
     */
    @Override
    public synchronized com.velvera.ssm.usecase.usermanagement.InvalidArgsException getCause() {
        return (com.velvera.ssm.usecase.usermanagement.InvalidArgsException) super.getCause();
    }
}
