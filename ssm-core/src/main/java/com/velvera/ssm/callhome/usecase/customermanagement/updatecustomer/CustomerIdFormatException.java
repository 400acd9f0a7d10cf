/*
 * Raised when the update's customer id is null, empty or not a parsable integer.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer;

public class CustomerIdFormatException extends UpdateCustomerException{
    private static final long serialVersionUID = 1L;

    public CustomerIdFormatException(String msg) {
        super(msg);
    }
}
