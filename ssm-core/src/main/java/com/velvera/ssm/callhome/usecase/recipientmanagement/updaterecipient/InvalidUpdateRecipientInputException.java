/*
 * Raised when the company is present but empty, or when the contact id list is empty or holds a
 * non-integer.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient;

public class InvalidUpdateRecipientInputException extends UpdateRecipientException {

    private static final long serialVersionUID = 1L;

    public InvalidUpdateRecipientInputException(String msg) {
        super(msg);
    }

}
