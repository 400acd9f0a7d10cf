/*
 * Raised during update validation when a listed contact id parses but no contact is found for it.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient;

public class ContactNotExistException extends UpdateRecipientException {

    private static final long serialVersionUID = 1L;

    public ContactNotExistException(String msg) {
        super(msg);
    }

}
