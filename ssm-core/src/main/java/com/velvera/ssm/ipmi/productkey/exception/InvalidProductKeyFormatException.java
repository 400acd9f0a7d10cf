/*
 * Checked exception holding only a caller-supplied message, for signalling a badly formatted
 * product key.
 */
package com.velvera.ssm.ipmi.productkey.exception;

public class InvalidProductKeyFormatException extends Exception {
    private static final long serialVersionUID = -7595296409145017089L;

    public InvalidProductKeyFormatException(String msg) {
        super(msg);
    }

}
