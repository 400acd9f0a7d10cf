/*
 * Checked exception for listing all recipients. The list interactor wraps any data-access failure
 * in it, keeping the message and the original cause.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients;

public class GetRecipientsException extends Exception {
    private static final long serialVersionUID = 1L;

    public GetRecipientsException(String message, Exception e) {
        super(message, e);
    }

    public GetRecipientsException(String message) {
        super(message);
    }

    public GetRecipientsException() {}

}
