/*
 * Raised during update validation when a contact id parses but no matching contact is found.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer;

public class ContactNotExistException extends UpdateCustomerException {
    private static final long serialVersionUID = 1L;

    public ContactNotExistException(String msg) {
        super(msg);
    }
}
