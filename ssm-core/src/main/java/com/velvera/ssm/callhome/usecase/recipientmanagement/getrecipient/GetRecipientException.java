/*
 * Checked exception for the single-recipient lookup. The interactor wraps data-access failures in
 * it, and the format and not-found subclasses extend it.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient;

public class GetRecipientException extends Exception {
    private static final long serialVersionUID = 1L;

    public GetRecipientException(String message, Exception e) {
        super(message, e);
    }

    public GetRecipientException(String message) {
        super(message);
    }

    public GetRecipientException() {}

}
