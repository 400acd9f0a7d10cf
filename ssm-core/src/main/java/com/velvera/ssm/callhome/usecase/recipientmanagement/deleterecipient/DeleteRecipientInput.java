package com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient;

import com.velvera.ssm.domain.usecase.Input;

/**
 *
 * This class is a data transfer for a delete recipient
 * request. The callhome application can wrap necessary information such as
 * the recipient ID and pass it to the delete recipient usecase 
 *
 */
public class DeleteRecipientInput implements Input {

    /** The recipient id.*/
    private String recipientId;

    /**
     * Gets the recipient id.
     *
     * @return the recipient id
     */
    public String getRecipientId() {
        // Raw text. The interactor parses it and rejects a null or non-integer value with
        // RecipientIdFormatException.
        return recipientId;
    }

    /**
     * Sets the recipient id.
     *
     * @param recipientId the recipient id
     */
    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

}
