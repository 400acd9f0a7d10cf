/*
 * Base checked exception of the update use case. The interactor uses the two-argument form to wrap
 * unexpected DAO failures together with their cause.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient;

public class UpdateRecipientException extends Exception {
    private static final long serialVersionUID = 1L;

    public UpdateRecipientException(String msg) {
        super(msg);
    }

    public UpdateRecipientException(String msg, Exception e) {
        super(msg, e);
    }

}
