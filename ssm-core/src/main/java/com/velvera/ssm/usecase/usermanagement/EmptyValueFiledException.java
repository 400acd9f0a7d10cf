/*
 * Signals a required field that is null or empty; the single arg carries the field name, as
 * UserValidationUtil passes it.
 */
package com.velvera.ssm.usecase.usermanagement;

public class EmptyValueFiledException extends InvalidArgsException {
    
    private static final long serialVersionUID = 1L;
    public EmptyValueFiledException(String message, String arg) {
        super(message, arg);
    }
}
