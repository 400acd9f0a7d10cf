/*
 * Raised by the get-customer use case when a well-formed id matches no stored customer.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.getcustomer;

public class CustomerNotExistException extends GetCustomerException {

    private static final long serialVersionUID = 1L;
    public CustomerNotExistException(String message) {
        super(message);
    }


}
