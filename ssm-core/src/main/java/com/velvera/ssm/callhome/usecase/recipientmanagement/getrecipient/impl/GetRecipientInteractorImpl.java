/*
 * Looks up one recipient: execute validates and parses the text id, asks the recipient DAO for
 * that record, and copies the result into the caller's output. A bad id fails as a format error. A
 * DAO failure is wrapped with its message and cause, and a missing record fails as a not-found
 * error. The output is written only when every step succeeds.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.GetRecipientException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.GetRecipientInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.GetRecipientInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.GetRecipientOutput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.RecipientIdFormatException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.getrecipient.RecipientNotExistException;

public class GetRecipientInteractorImpl implements GetRecipientInteractor {

    private final IRecipientDao recipientDao;

    public GetRecipientInteractorImpl(IRecipientDao recipientDao) {
        this.recipientDao = recipientDao;
    }

    @Override
    public void execute(GetRecipientInput input, GetRecipientOutput output) throws GetRecipientException {

        // Validation runs before any DAO call, so a malformed id never reaches the store.
        Integer id = verifyInput(input);

        RecipientBean recipient = null;
        // Any DAO exception, checked or runtime, is rethrown as the use case's exception type,
        // with the original kept as the cause.
        try {
            recipient = recipientDao.getRecipient(id);
        } catch (Exception e) {
            throw new GetRecipientException(e.getMessage(), e);
        }

        // A null result means no such record. This check sits outside the try, so the not-found
        // error reaches the caller as its own type rather than being wrapped.
        if (recipient == null) {
            throw new RecipientNotExistException("Recipient is not found.");
        }

        output.setRecipient(recipient);
    }

    /**
     * Returns the parsed id or throws. For example "42" yields 42, while "4x2" or a value beyond
     * int range makes tryParse return null.
     */
    private Integer verifyInput(GetRecipientInput input) throws RecipientIdFormatException {

        final String recipientId = input.getRecipientId();
        // The null check must come first because Guava's tryParse throws on a null argument
        // instead of returning null.
        if (recipientId == null) {
            throw new RecipientIdFormatException();
        }

        Integer id = Ints.tryParse(recipientId);
        if (id == null) {
            throw new RecipientIdFormatException();
        }
        return id;
    }

}
