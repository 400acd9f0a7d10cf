/*
 * Holds the recipient list produced by the list interactor, which stores the list the DAO returned
 * as is, without copying or filtering it.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients;

import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public class GetRecipientsOutput implements Output {

    /**
     * Remains null if the DAO call fails.
     */
    private List<RecipientBean> recipients;

    public List<RecipientBean> getRecipients() {
        return recipients;
    }

    public void setRecipients(List<RecipientBean> recipients) {
        this.recipients = recipients;
    }

}
