/*
 * Checked exception holding only a caller-supplied message, for signalling a badly formatted MAC
 * address.
 */
package com.velvera.ssm.ipmi.productkey.exception;

public class InvalidMacAddressFormatException  extends Exception {

    private static final long serialVersionUID = 3290487250902940833L;

    public InvalidMacAddressFormatException(String msg) {
        super(msg);
    }
}
