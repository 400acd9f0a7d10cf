/*
 * Lists all recipients by asking the recipient DAO for the full list and placing it in the output.
 * The input carries nothing and is never read. Any exception raised by the DAO or while setting
 * the output is rethrown as GetRecipientsException, with the original message and cause.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.impl;

import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipients.GetRecipientsOutput;

import java.util.List;

public class GetRecipientsInteractorImpl implements GetRecipientsInteractor {

    private final IRecipientDao recipientDao;
    
    public GetRecipientsInteractorImpl(IRecipientDao recipientDao) {
        this.recipientDao = recipientDao;
    }

    @Override
    public void execute(GetRecipientsInput input, GetRecipientsOutput output) throws GetRecipientsException {
        // The output is set inside the try, so the list is stored only if the fetch returned
        // normally.
        try {
            List<RecipientBean> list = recipientDao.getRecipients();
            output.setRecipients(list);
        } catch (Exception e) {
            throw new GetRecipientsException(e.getMessage(), e);
        }
    }

}
