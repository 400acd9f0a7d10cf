package com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient;

/**
 *
 * This exception is thrown when the recipient is not found
 *
 */
public class RecipientNotExistException extends DeleteRecipientException {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new recipient not exist exception.
     *
     * @param message This contains a message to pass to UI device layer to indicate 
     * failure
     */
    public RecipientNotExistException(String message) {
        // Thrown when getRecipient returns null for a well-formed id, before the setup check runs.
        super(message);
    }
}
