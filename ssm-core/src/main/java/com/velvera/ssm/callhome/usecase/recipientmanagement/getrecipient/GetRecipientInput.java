/*
 * Carries the recipient id as raw text. The interactor parses it to an integer itself, so any
 * string, including null, can be set here.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient;

import com.velvera.ssm.domain.usecase.Input;

public class GetRecipientInput implements Input {
    private String recipientId;

    public String getRecipientId() {
        return recipientId;
    }

    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

}
