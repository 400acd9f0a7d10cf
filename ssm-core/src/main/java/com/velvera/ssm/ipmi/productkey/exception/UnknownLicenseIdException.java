/*
 * Checked exception with a message only; getSWIDEnum in HsmSWIDEnum throws it when no constant has
 * the requested id.
 */
package com.velvera.ssm.ipmi.productkey.exception;

public class UnknownLicenseIdException extends Exception {
    private static final long serialVersionUID = 1L;

    public UnknownLicenseIdException(String message) {
        super(message);
    }
}
