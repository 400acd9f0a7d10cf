/*
 * Raised when the recipient id parses but no stored recipient matches it.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient;

public class RecipientIdNotExistException extends UpdateRecipientException {

    private static final long serialVersionUID = 1L;

    public RecipientIdNotExistException(String msg) {
        super(msg);
    }

}
