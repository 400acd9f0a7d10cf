/*
 * Thrown when saving a new customer reports that its generated customer id already exists.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.createcustomer;

public class DuplicateCustIdException extends CreateCustomerException {
	private static final long serialVersionUID = 1L;

    public DuplicateCustIdException(String msg) {
        super(msg);
    }
}
