package com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient;

import com.velvera.ssm.domain.usecase.Output;

/**
 *
 * This class encapsulates the output data with result after creating
 * recipient request is processed.
 *
 */
public class CreateRecipientOutput implements Output {

    /** The recipient id. */
    private Integer recipientId;
    
    /**
     * Shared instance whose recipientId starts as null. Because the class is mutable, a
     * setRecipientId call on it is seen by every holder.
     */
    public static final CreateRecipientOutput NO_OUTPUT = new CreateRecipientOutput();

    /**
     * Gets the recipient id.
     *
     * @return the recipient id
     */
    public Integer getRecipientId() {
        // Null until execute stores the id returned by the DAO save.
        return recipientId;
    }

    /**
     * Sets the recipient id.
     *
     * @param recipientId the new recipient id
     */
    public void setRecipientId(Integer recipientId) {
        this.recipientId = recipientId;
    }

}
