/*
 * Signals that a get-customer id is null or not an integer; the no-argument form uses a fixed
 * message.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.getcustomer;

public class CustomerIdFormatException extends GetCustomerException{
    private static final long serialVersionUID = 1L;
    private final static String MSG = "CustomerId is invalid.";

    public CustomerIdFormatException(String msg) {
        super(msg);
    }

    public CustomerIdFormatException() {
        super(MSG);
    }
}
