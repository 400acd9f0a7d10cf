package com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient;

/**
 *
 * This class is a checked exception and is used to encapsulate delete exceptions
 * in any usecase within delete recipient
 *
 */
public class DeleteRecipientException extends Exception {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new deletes the recipient exception.
     * @param message This contains a message to pass to UI device layer to indicate 
     * failure
     * @param e This contains the cause of the exception
     */
    public DeleteRecipientException(String message, Exception e) {
        // The delete interactor uses this to wrap any exception from the DAO delete, reusing that
        // exception's message.
        super(message, e);
    }


    /**
     * Instantiates a new delete recipient simple exception.
     * @param message This contains a message to pass to UI device layer to indicate 
     * failure
     */
    public DeleteRecipientException(String message) {
        // Subclasses use this form to carry a RecipientConstants message or their own default
        // message.
        super(message);
    }

    /**
     * Instantiates a new delete recipient exception.
     */
    public DeleteRecipientException() {
        // Leaves the message null.
        super();
    }
}
