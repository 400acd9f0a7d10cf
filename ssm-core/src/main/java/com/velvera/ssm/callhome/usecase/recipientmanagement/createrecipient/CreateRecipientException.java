package com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient;

/**
 *
 * This class is used to throw exception when creating recipient fails.
 *
 */
public class CreateRecipientException extends Exception {

    /**
     * Base type for every create recipient failure. Callers can catch it to handle all of the
     * subclasses at once.
     */
    private static final long serialVersionUID = 1L;
    /**
     * Creates an instance with the specified error message.
     *
     * @param msg This parameter contains the detail message
     */
    public CreateRecipientException(String msg) {
        super(msg);
    }

    /**
     * Creates an instance with the specified cause.
     *
     * @param e This parameter contains cause of exception
     */
    public CreateRecipientException(Throwable e) {
        super(e);
    }
    
    /**
     * Creates an instance with the specified error message and exception.
     *
     * @param message This parameter contains the detail message
     * @param e  This parameter contains cause of exception
     */
    public CreateRecipientException(String message, Exception e) {
        // Takes an Exception rather than a Throwable. The create interactor uses it to wrap a
        // DAOCheckException and keep that exception's message.
        super(message, e);
    }

    /**
     * Creates an instance with the specified error message and cause.
     *
     * @param msg   The detail message
     * @param throwable The cause of the exception.
     */
    public CreateRecipientException(String msg, Throwable throwable) {
        super(msg, throwable);
    }

    /**
     * Creates an instance with a null error message and cause.
     */
    public CreateRecipientException() {
        // Both the message and the cause stay null.
        super();
    }
}
