/*
 * Raised when the recipient id to update is null, empty, or cannot be parsed as an int.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient;

public class RecipientIdFormatException extends UpdateRecipientException {

    private static final long serialVersionUID = 1L;

    public RecipientIdFormatException(String msg) {
        super(msg);
    }

}
