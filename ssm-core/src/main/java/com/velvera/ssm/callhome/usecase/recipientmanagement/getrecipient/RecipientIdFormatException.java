/*
 * Signals a recipient id that is null or cannot be parsed as an int. The no-argument constructor
 * supplies a fixed default message.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient;

public class RecipientIdFormatException extends GetRecipientException {
    private static final long serialVersionUID = 1L;

    private static final String MSG = "RecipientId is invalid.";

    public RecipientIdFormatException(String message) {
        super(message);
    }

    public RecipientIdFormatException() {
        super(MSG);
    }

}
