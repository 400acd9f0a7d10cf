package com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient;

/**
 *
 * This exception is thrown when a specified contact's oid
 * does not refer to an existing contact
 *
 */
public class ContactNotExistException extends CreateRecipientException {

    private static final long serialVersionUID = 1L;

    /**
     * Creates an instance with the specified error message.
     *
     * @param msg This parameter contains the detail message
     */
    public ContactNotExistException(String msg) {
        // Thrown during validation when a numeric contact oid has no matching contact in the
        // contact DAO.
        super(msg);
    }

}
