/*
 * Thrown by customer creation when saving reports a company name that already exists.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.createcustomer;

public class CompanyNameDuplicatedException extends CreateCustomerException {
	private static final long serialVersionUID = 1L;

    public CompanyNameDuplicatedException(String msg) {
        super(msg);
    }
}
