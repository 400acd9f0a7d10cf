/*
 * Holds the result of a single-recipient lookup. The interactor fills it only after the
 * data-access layer returns a non-null recipient.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient;

import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.domain.usecase.Output;

public class GetRecipientOutput implements Output {

    /**
     * Stays null if execute throws before its last step.
     */
    private RecipientBean recipient;

    public RecipientBean getRecipient() {
        return recipient;
    }

    public void setRecipient(RecipientBean recipient) {
        this.recipient = recipient;
    }

}
