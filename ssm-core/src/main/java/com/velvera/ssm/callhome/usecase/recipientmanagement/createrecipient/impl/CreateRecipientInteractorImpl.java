package com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.impl;

import com.google.common.base.Strings;
import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.usecase.recipientmanagement.RecipientConstants;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.CompanyNameDuplicatedException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.ContactNotExistException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.CreateRecipientException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.CreateRecipientInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.CreateRecipientInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.CreateRecipientOutput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.createrecipient.InvalidInputException;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.exception.DuplicateRecipientNameException;

import java.util.List;

/**
 * Optionally validates the request, then builds a RecipientBean with a new id and saves it. DAO
 * failures are mapped to create recipient exceptions.
 */
public class CreateRecipientInteractorImpl implements CreateRecipientInteractor {

    /** The recipient dao. */
    private IRecipientDao recipientDao;

    private IContactDao contactDao;

    /**
     * Instantiates a new create recipient interactor impl.
     *
     * @param recipientDao the recipient dao
     * @param contactDao the contact dao
     */
    public CreateRecipientInteractorImpl(final IRecipientDao recipientDao,
            final IContactDao contactDao) {
        super();
        this.recipientDao = recipientDao;
        this.contactDao = contactDao;
    }

    @Override
    public void execute(CreateRecipientInput input, CreateRecipientOutput output)
            throws CreateRecipientException {

        // Validation is optional. If it is skipped, a null contact list throws
        // NullPointerException in the converter, and a non-numeric oid throws
        // NumberFormatException there.
        if(input.isRunValidation()) {
            verifyInput(input);
        }
        RecipientBean bean = recipientConverter(input);

        try {
            // The output reports the id returned by save.
            int recipientId = recipientDao.save(bean);
            output.setRecipientId(recipientId);
        }
        catch(DuplicateRecipientNameException e) {
            // Only the DAO's message is passed on. The original exception is not attached as the
            // cause.
            throw new CompanyNameDuplicatedException(e.getMessage());
        }
        catch(DAOCheckException e) {
            throw new CreateRecipientException(e.getMessage(), e);
        }
    }

    /**
     * Check input fields of request. Throw InvalidInputException if we find out
     * invalid strings.
     *
     * @param input This parameter contains creating recipient request
     * @throws InvalidInputException invalid strings for specified properties
     *                               exist
     *                               in request
     */
    private void verifyInput(CreateRecipientInput input) throws CreateRecipientException {
        // Check company
        if(Strings.isNullOrEmpty(input.getCompany())) {
            throw new InvalidInputException(RecipientConstants.COMPANY_IS_INVALID);
        }
        // Check contact oids
        if(input.getContactOids() == null || input.getContactOids().isEmpty()) {
            // An empty list is rejected the same way as a null one, because a recipient needs at
            // least one contact.
            throw new InvalidInputException(RecipientConstants.CONTACT_OIDS_IS_INVALID);
        } 
            List<String> contactOidlist = input.getContactOids();
    
            for(int i = 0; i < contactOidlist.size(); i++) {
                // The format check runs before parseInt, so a non-numeric oid raises
                // InvalidInputException instead of NumberFormatException. Checking stops at the
                // first bad oid.
                this.checkContactFormat(contactOidlist.get(i));
                // Each contact is fetched here and again in recipientConverter. For example, three
                // oids cost six getContact calls when validation runs.
                if(this.contactDao.getContact(Integer.parseInt(contactOidlist.get(i))) == null) {
                    throw new ContactNotExistException(RecipientConstants.CONTACT_OIDS_IS_NOT_EXIST);
                }
            }
        
    }

    /**
     * Use create recipient request's data to set temporary data of recipient
     *
     * @param input This parameter contains creating recipient request
     * 
     * @return recipient service bean object filled with request's data
     */
    private RecipientBean recipientConverter(CreateRecipientInput input) {
        // UniqueIdUtil supplies the bean's id before the bean is saved.
        RecipientBean recipient = new RecipientBean(UniqueIdUtil.getIntId());
        // Optional fields are copied only when present. Absent ones keep whatever value the bean
        // already has.
        input.getAddress().ifPresent(recipient::setAddress);
        input.getCity().ifPresent(recipient::setCity);
        input.getCountry().ifPresent(recipient::setCountry);
        input.getState().ifPresent(recipient::setState);
        input.getZipCode().ifPresent(recipient::setZipCode);
        recipient.setCompany(input.getCompany());
        // Contacts are added in list order, and duplicate oids are not filtered here. With
        // validation off, an unknown oid passes a null from getContact to addContact.
        input.getContactOids().forEach(i -> recipient.addContact(this.contactDao.getContact(Integer.parseInt(i))));

        return recipient;
    }

    /**
     * Check contactOid Format
     *
     * @param contactOid This parameter contains a contact's oid
     * 
     */
    private void checkContactFormat(String contactOid) throws InvalidInputException {
        // Returns null instead of throwing for non-numeric or out-of-range text, for example "12a"
        // or "3000000000". A null element throws NullPointerException instead.
        Integer id = Ints.tryParse(contactOid);
        if (id == null) {
            throw new InvalidInputException(RecipientConstants.CONTACT_OIDS_IS_INVALID);
        }
        
    }
}
