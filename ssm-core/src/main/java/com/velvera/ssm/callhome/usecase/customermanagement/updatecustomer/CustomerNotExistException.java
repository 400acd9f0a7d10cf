/*
 * Raised when the update's customer id parses but the DAO finds no customer for it.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer;

public class CustomerNotExistException extends UpdateCustomerException {
    private static final long serialVersionUID = 1L;

    public CustomerNotExistException(String msg) {
        super(msg);
    }
}
