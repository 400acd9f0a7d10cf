/*
 * Checked exception holding only a caller-supplied message, for signalling invalid SWFRU data.
 */
package com.velvera.ssm.ipmi.productkey.exception;

public class InvalidSWFRUDataException extends Exception {

    private static final long serialVersionUID = -7966300146303944690L;

    public InvalidSWFRUDataException(String message) {
        super(message);
    }
}
