/*
 * Thrown when a delete request names a customer id with no stored customer.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer;

public class CustomerNotExistException extends DeleteCustomerException {

	private static final long serialVersionUID = 1L;

	public CustomerNotExistException(String msg) {
        super(msg);
    }
}
