/*
 * Raised for rejected update input, namely an empty company or a non-integer contact id.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer;

public class InvalidInputException extends UpdateCustomerException {
    private static final long serialVersionUID = 1L;

    public InvalidInputException(String msg) {
        super(msg);
    }
}
