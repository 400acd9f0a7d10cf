package com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient;

/**
 *
 * This exception is thrown to indicate the recipient id is not a valid
 * integer
 *
 */
public class RecipientIdFormatException extends DeleteRecipientException {

    private static final long serialVersionUID = 1L;

    /** The Constant MSG. */
    private static final String MSG =
            "RecipientId is invalid.";

    /**
     * Instantiates a new format exception.
     *
     * @param message This contains a message to pass to UI device layer to indicate 
     * failure
     */
    public RecipientIdFormatException(String message) {
        super(message);
    }

    /**
     * Instantiates a new format exception.
     * */
    public RecipientIdFormatException() {
        // This default message differs from RecipientConstants.RECIPIENT_ID_FORMAT_IS_INVALID,
        // which the delete interactor passes explicitly.
        super(MSG);
    }
}
