/*
 * Thrown when a delete request's customer id is null or does not parse as an int.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer;

public class CustomerIdFormatException  extends DeleteCustomerException {

	private static final long serialVersionUID = 1L;

    public CustomerIdFormatException(String msg) {
        super(msg);
    }
}
