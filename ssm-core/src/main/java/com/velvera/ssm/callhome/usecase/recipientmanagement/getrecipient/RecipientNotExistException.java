/*
 * Raised when the id parses but the data-access layer returns no recipient for it.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient;

public class RecipientNotExistException extends GetRecipientException {
    private static final long serialVersionUID = 1L;

    public RecipientNotExistException(String message) {
        super(message);
    }

}
