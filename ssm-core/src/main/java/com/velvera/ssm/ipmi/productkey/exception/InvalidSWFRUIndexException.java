/*
 * Checked exception holding only a caller-supplied message, for signalling an invalid SWFRU index.
 */
package com.velvera.ssm.ipmi.productkey.exception;

public class InvalidSWFRUIndexException extends Exception {

    private static final long serialVersionUID = 2309802977158149954L;

    public InvalidSWFRUIndexException(String message) {
        super(message);
    }

}
