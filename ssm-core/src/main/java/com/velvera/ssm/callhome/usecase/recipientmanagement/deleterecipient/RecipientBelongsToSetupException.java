package com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient;

/**
 *
 * Exception indicating that a recipient can't be deleted due to being assigned to a setup
 *
 */
public class RecipientBelongsToSetupException extends DeleteRecipientException {

    private static final long serialVersionUID = 1L;

    /**
     * Instantiates a new recipient belongs to setup simple exception.
     *
     * @param message This contains a message to pass to UI device layer to indicate 
     * failure
     */
    public RecipientBelongsToSetupException(String message) {
        // Thrown before deletion when the setup DAO returns at least one setup that references the
        // recipient.
        super(message);
    }
}
