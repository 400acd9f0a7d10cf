/*
 * Thrown by the update-customer use case when the DAO reports that the new company name already
 * exists.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer;

public class CompanyNameDuplicatedException extends UpdateCustomerException {
    private static final long serialVersionUID = 1L;

    public CompanyNameDuplicatedException(String msg) {
        super(msg);
    }
}
