/*
 * Applies a partial update to one stored recipient. execute optionally validates the input, loads
 * the recipient by its parsed id, and copies each present optional field onto the loaded bean.
 * When a contact list is given it replaces the bean's contacts, and then it saves the bean through
 * the recipient DAO. The contact DAO is used both to check that contact ids exist and to load the
 * contacts that get attached. A duplicate-name DAO error becomes DuplicateCompanyNameException,
 * and other save failures are wrapped in UpdateRecipientException.
 */
package com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.dao.IRecipientDao;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.ContactNotExistException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.DuplicateCompanyNameException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.InvalidUpdateRecipientInputException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.RecipientIdFormatException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.RecipientIdNotExistException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.UpdateRecipientException;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.UpdateRecipientInput;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.UpdateRecipientInteractor;
import com.velvera.ssm.callhome.usecase.recipientmanagement.updaterecipient.UpdateRecipientOutput;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.exception.DuplicateRecipientNameException;

import java.util.List;
import java.util.Optional;

public class UpdateRecipientInteractorImpl implements UpdateRecipientInteractor {

    private final IRecipientDao recipientDao;

    private final IContactDao contactDao;

    public UpdateRecipientInteractorImpl(IRecipientDao recipientDao, IContactDao contactDao) {
        this.recipientDao = recipientDao;
        this.contactDao = contactDao;
    }

    @Override
    public void execute(UpdateRecipientInput input, UpdateRecipientOutput output) throws UpdateRecipientException {

        // When the input's flag is off, no field is checked before the id is parsed below.
        if (input.isRunValidation()) {
            verifyInput(input);
        }

        // The id must already be a valid int here, either accepted by verifyRecipientId or
        // guaranteed by the caller; otherwise Integer.parseInt throws NumberFormatException.
        int id = Integer.parseInt(input.getRecipientId());
        RecipientBean recipientBean = recipientDao.getRecipient(id);
        // This check happens before any field is changed, so a missing recipient leaves nothing
        // modified.
        if (recipientBean == null) {
            throw new RecipientIdNotExistException("Recipient is not found.");
        }

        // Fields change only on the loaded bean in memory. Nothing is stored until the update call
        // below.
        setupRecipient(recipientBean, input);

        try {
            recipientDao.update(recipientBean);
        } catch (DuplicateRecipientNameException e) {
            throw new DuplicateCompanyNameException(e.getMessage());
        } catch (Exception e) {
            throw new UpdateRecipientException(e.getMessage(), e);
        }
    }

    /**
     * Checks run in the order id, company, contacts, and the first failure stops the rest. Contact
     * lookups happen only after the id and company pass.
     */
    private void verifyInput(UpdateRecipientInput input) throws InvalidUpdateRecipientInputException, ContactNotExistException, RecipientIdFormatException {

        verifyRecipientId(input.getRecipientId());

        verifyCompany(input.getCompany());

        verifyContacts(input.getContactOids());
    }

    private void verifyRecipientId(String recipientId) throws RecipientIdFormatException {

        // The null and empty checks come before tryParse, which throws on null. For example "17"
        // passes, while "abc" is rejected.
        if (recipientId == null || recipientId.isEmpty()) {
            throw new RecipientIdFormatException("RecipientID format is invalid.");
        }

        Integer id = Ints.tryParse(recipientId);
        if (id == null) {
            throw new RecipientIdFormatException("RecipientID format is invalid.");
        }
    }

    /**
     * An absent company passes and leaves the stored value unchanged. Only a present string of
     * length zero fails, so a single space still passes.
     */
    private void verifyCompany(Optional<String> company) throws InvalidUpdateRecipientInputException {

        if (company.isPresent() && company.get().isEmpty()) {
            throw new InvalidUpdateRecipientInputException("Company is invalid.");
        }
    }

    private void verifyContacts(Optional<List<String>> contactOids) throws InvalidUpdateRecipientInputException, ContactNotExistException {

        // An absent list keeps the current contacts. A present list replaces all of them in
        // setupContacts, and an empty list is rejected here.
        if (contactOids.isPresent()) {

            if (contactOids.get().isEmpty()) {
                throw new InvalidUpdateRecipientInputException("ContactID is invalid.");
            }

            // Each id must parse as an int and resolve to a stored contact. For ids ["3","x"],
            // contact 3 is looked up, and then "x" fails the parse.
            for (String contactOid : contactOids.get()) {

                Integer id = Ints.tryParse(contactOid);
                if (id == null) {
                    throw new InvalidUpdateRecipientInputException("ContactID is invalid.");
                }

                if (contactDao.getContact(id) == null) {
                    throw new ContactNotExistException("ContactID does not exist.");
                }
            }
        }
    }

    /**
     * Only present optionals overwrite bean fields. For example, if only city is present, every
     * other field keeps its stored value.
     */
    private void setupRecipient(RecipientBean recipient, UpdateRecipientInput input) {

        input.getAddress().ifPresent(recipient::setAddress);
        input.getCity().ifPresent(recipient::setCity);
        input.getCountry().ifPresent(recipient::setCountry);
        input.getState().ifPresent(recipient::setState);
        input.getZipCode().ifPresent(recipient::setZipCode);
        input.getCompany().ifPresent(recipient::setCompany);

        // Contacts are handled apart from the other fields because they replace the whole
        // collection rather than set one value.
        Optional<List<String>> contactOids = input.getContactOids();
        if (contactOids.isPresent()) {
            setupContacts(contactOids.get(), recipient);
        }
    }

    private void setupContacts(List<String> contactOids, RecipientBean recipient) {

        // Clearing first makes the given ids the complete new contact set, rather than an addition
        // to the old one.
        recipient.clearContacts();

        // Each contact is fetched again from the contact DAO by an id parsed with
        // Integer.parseInt, so every id must parse as an int at this point.
        contactOids.stream().forEach(oid -> recipient.addContact(contactDao.getContact(Integer.parseInt(oid))));
    }

}
