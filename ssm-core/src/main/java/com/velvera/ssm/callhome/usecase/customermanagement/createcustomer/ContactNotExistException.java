/*
 * Thrown during customer creation when a contact id parses as an int but no contact is found under
 * it.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.createcustomer;

public class ContactNotExistException extends CreateCustomerException {
	private static final long serialVersionUID = 1L;

    public ContactNotExistException(String msg) {
        super(msg);
    }
}
