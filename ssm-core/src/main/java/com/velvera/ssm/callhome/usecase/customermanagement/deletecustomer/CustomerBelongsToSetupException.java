/*
 * Thrown when deleting a customer that still has setups listed under its id.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.deletecustomer;

public class CustomerBelongsToSetupException extends DeleteCustomerException {
	private static final long serialVersionUID = 1L;

    public CustomerBelongsToSetupException(String msg) {
        super(msg);
    }
}
