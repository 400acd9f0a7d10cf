package com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient;

/**
 *
 * This exception is thrown when creating recipient request contains invalid
 * data
 *
 */
public class InvalidInputException extends CreateRecipientException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an instance with the specified cause.
     *
     * @param throwable This parameter contains the cause
     */
    public InvalidInputException(Throwable throwable) {
        super(throwable);
    }

    /**
     * Creates an instance with the specified error message and cause.
     *
     * @param errorMsg This parameter contains the detail message
     * @param throwable This parameter contains the cause
     */
    public InvalidInputException(String errorMsg, Throwable throwable) {
        super(errorMsg, throwable);
    }

    /**
     * Creates an instance with the specified error message.
     *
     * @param errorMsg This parameter contains the detail message
     */
    public InvalidInputException(String errorMsg) {
        // Thrown for an empty company, a null or empty contact list, or a contact oid that is not
        // an integer. Carries one of the RecipientConstants messages.
        super(errorMsg);
    }
}
