/*
 * Signals a field whose value has the wrong form or range; the single arg is the field name.
 */
package com.velvera.ssm.usecase.usermanagement;

public class InvalidValueFiledException extends InvalidArgsException {
    
    private static final long serialVersionUID = 1L;
    public InvalidValueFiledException(String message, String args) {
        super(message, args);
    }
}
