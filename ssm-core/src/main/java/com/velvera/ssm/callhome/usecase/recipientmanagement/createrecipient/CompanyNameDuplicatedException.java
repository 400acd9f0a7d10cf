package com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient;

/**
 *
 * This exception is thrown when a recipient with the specified company
 * name already exists
 *
 */
public class CompanyNameDuplicatedException extends CreateRecipientException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an instance with the specified error message.
     *
     * @param msg This parameter contains the detail message
     */
    public CompanyNameDuplicatedException(String msg) {
        // Thrown by the create interactor with the DAO's message when save reports a duplicate
        // recipient name.
        super(msg);
    }
}
