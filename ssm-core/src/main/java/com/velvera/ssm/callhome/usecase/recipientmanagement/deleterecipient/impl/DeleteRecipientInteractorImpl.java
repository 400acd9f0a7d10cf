/*
 * Deletes a recipient after three checks run in order: the id string must parse as an int, a
 * recipient with that id must exist, and no setup may reference it. verifyInput turns the raw
 * string into an Integer, and each failed check throws its own DeleteRecipientException subclass
 * before delete is reached. A failure in the DAO delete itself is wrapped in a plain
 * DeleteRecipientException. The output object is never written.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.ISetupDao;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.Setup;
import com.velvera.ssm.callhome.usecase.recipientmanagement.RecipientConstants;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.DeleteRecipientException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.DeleteRecipientInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.DeleteRecipientInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.DeleteRecipientOutput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.RecipientBelongsToSetupException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.RecipientIdFormatException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.deleterecipient.RecipientNotExistException;

import java.util.List;

public class DeleteRecipientInteractorImpl implements DeleteRecipientInteractor {

    /** The recipient dao. */
    private final IRecipientDao recipientDao;

    /** The setup dao. */
    private final ISetupDao setupDao;

    /**
     * Instantiates a new delete recipient interactor impl.
     *
     * @param recipientDao the recipient dao
     * @param setupDao the setup dao
     */
    public DeleteRecipientInteractorImpl(final IRecipientDao recipientDao,
            final ISetupDao setupDao) {
        super();
        this.recipientDao = recipientDao;
        this.setupDao = setupDao;
    }

    @Override
    public void execute(DeleteRecipientInput input, DeleteRecipientOutput output)
            throws DeleteRecipientException {

        // Parsing first means a malformed id never reaches either DAO.
        Integer id = this.verifyInput(input);

        RecipientBean recipient = this.recipientDao.getRecipient(id);

        if (recipient == null) {
            throw new RecipientNotExistException(RecipientConstants.RECIPIENT_NOT_FOUND_MESSAGE);
        }

        // Only emptiness is checked, so a single referencing setup blocks the delete.
        List<Setup> setupIdList = this.setupDao.findSetupsByRecipientId(id);
        if(!setupIdList.isEmpty()) {
            throw new RecipientBelongsToSetupException(RecipientConstants.RECIPIENT_HAS_ASSIGNED_TO_SETUP);
        }

        // Catching Exception turns any failure of the delete, checked or not, into
        // DeleteRecipientException with the cause's message.
        try {
            this.recipientDao.delete(id);
        }
        catch (Exception e) {
            throw new DeleteRecipientException(e.getMessage(), e);
        }
    }

    /**
     * Verify input.
     *
     * @param input ID fields
     * @return the parsed recipient id
     * @throws DeleteRecipientException the delete recipient failed because of the recipient id 
     * is invalid. 
     */
    private Integer verifyInput(DeleteRecipientInput input) throws DeleteRecipientException {

        String recipientId = input.getRecipientId();
        // A null id gets the same exception and message as a non-numeric one.
        if(recipientId == null) {
            throw new RecipientIdFormatException(RecipientConstants.RECIPIENT_ID_FORMAT_IS_INVALID);
        }
        // Ints.tryParse returns null instead of throwing for "12a", an empty string or a value
        // past int range such as "3000000000"; "-7" parses to -7 and is passed on.
        Integer id = Ints.tryParse(recipientId);
        if (id == null) {
            throw new RecipientIdFormatException(RecipientConstants.RECIPIENT_ID_FORMAT_IS_INVALID);
        }
        return id;
    }

}
