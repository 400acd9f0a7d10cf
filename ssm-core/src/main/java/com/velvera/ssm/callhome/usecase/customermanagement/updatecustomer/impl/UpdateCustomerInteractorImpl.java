/*
 * Applies a partial update to an existing customer. Only fields present in the input overwrite the
 * stored bean, and a present contact id list replaces all of its contacts. Checks on the customer
 * id, company and contact ids run only when the input asks for them. The customer is then loaded,
 * patched in memory and written back through the customer DAO. A duplicate company name reported
 * by the DAO becomes CompanyNameDuplicatedException, and other write failures are wrapped in
 * UpdateCustomerException.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.CompanyNameDuplicatedException;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.ContactNotExistException;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.CustomerIdFormatException;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.CustomerNotExistException;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.InvalidInputException;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.UpdateCustomerException;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.UpdateCustomerInput;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.UpdateCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.updatecustomer.UpdateCustomerOutput;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.exception.DuplicateCompanyNameException;

import java.util.List;
import java.util.Optional;

public class UpdateCustomerInteractorImpl implements UpdateCustomerInteractor {
    private final ICustomerDao customerDao;
    private final IContactDao contactDao;

    public UpdateCustomerInteractorImpl(ICustomerDao customerDao, IContactDao contactDao) {
        this.customerDao = customerDao;
        this.contactDao = contactDao;
    }

    @Override
    public void execute(UpdateCustomerInput input, UpdateCustomerOutput output) throws UpdateCustomerException {
        // With validation off, the id is parsed by Integer.valueOf below, so a non-integer id
        // throws NumberFormatException, which is not an UpdateCustomerException.
        if(input.isRunValidation()) {
            verifyInput(input);
        }

        CustomerBean aCustomerBean = customerDao.getCustomer(Integer.valueOf(input.getCustomerId()));
        if(aCustomerBean == null){
            throw new CustomerNotExistException("The Customer is not found.");
        }

        // The loaded bean is modified in place and returned; nothing is stored until the update
        // call below.
        aCustomerBean = setUpdateBean(input, aCustomerBean);

        // The duplicate-name catch comes first so that it is matched before the general catch can
        // turn it into a plain UpdateCustomerException.
        try {

            this.customerDao.update(aCustomerBean);
        }catch (DuplicateCompanyNameException e){
            throw new CompanyNameDuplicatedException(e.getMessage());
        }catch (Exception e){
            throw new UpdateCustomerException(e.getMessage(), e);
        }
    }

    /**
     * Each optional field is copied only when present, so absent fields keep their stored values.
     * For example, input with only city present changes city and leaves company, address, country,
     * state and zip code as loaded.
     */
    private CustomerBean setUpdateBean(UpdateCustomerInput input, CustomerBean aCustomerBean) {
        if(input.getCompany().isPresent()){
            aCustomerBean.setCompany(input.getCompany().get());
        }

        if(input.getAddress().isPresent()){
            aCustomerBean.setAddress(input.getAddress().get());
        }

        if(input.getCity().isPresent()){
            aCustomerBean.setCity(input.getCity().get());
        }

        if(input.getCountry().isPresent()){
            aCustomerBean.setCountry(input.getCountry().get());
        }

        if(input.getState().isPresent()){
            aCustomerBean.setState(input.getState().get());
        }

        if(input.getZipCode().isPresent()){
            aCustomerBean.setZipCode(input.getZipCode().get());
        }

        setupContacts(input, aCustomerBean);

        return aCustomerBean;
    }

    /**
     * An absent list leaves contacts untouched, while a present empty list removes them all. Ids
     * are resolved through the contact DAO in list order.
     */
    private void setupContacts(UpdateCustomerInput input, CustomerBean customerBean){
        Optional<List<String>> optContactOids = input.getContactOids();
        if (!optContactOids.isPresent()){
            return;
        }

        List<String> contactOidlist = optContactOids.get();
        // Contacts are cleared before the lookups, so an exception partway through the loop leaves
        // this in-memory bean only partly filled, but the update is never reached.
        customerBean.clearContacts();
        for (int i = 0; i< contactOidlist.size(); ++i) {
            customerBean.addContact(contactDao.getContact(Integer.parseInt(contactOidlist.get(i))));
        }
    }

    /**
     * Checks run in a fixed order: customer id, then company, then contact ids. The first check
     * that fails decides which exception the caller gets.
     */
    private void verifyInput(UpdateCustomerInput input) throws UpdateCustomerException {

        verifyCustomerId(input);

        verifyCompany(input);

        if (input.getContactOids().isPresent()) {
            verifyContactOid(input);
        }
    }

    /**
     * Only a present but empty company is rejected, while an absent company keeps the stored one.
     * A company made only of spaces passes, because isEmpty checks length alone.
     */
    private void verifyCompany(UpdateCustomerInput input) throws UpdateCustomerException {

        if(input.getCompany().isPresent() && input.getCompany().get().isEmpty())
            throw new InvalidInputException("Company is invalid.");
    }

    /**
     * Empty and non-numeric ids both throw with the same message. tryParse returns null for text
     * such as "12a" or for a value beyond int range.
     */
    private void verifyCustomerId(UpdateCustomerInput input) throws UpdateCustomerException {
        String customerId = input.getCustomerId();
        if(customerId == null || customerId.isEmpty()){
            throw new CustomerIdFormatException("The Customer is not found.");
        }

        Integer id = Ints.tryParse(customerId);
        if(id == null){
            throw new CustomerIdFormatException("The Customer is not found.");
        }
    }

    /**
     * Each id is format-checked before its lookup, so parseInt cannot throw here. The first
     * malformed or unknown id stops the loop. Every contact fetched here is fetched again in
     * setupContacts.
     */
    private void verifyContactOid(UpdateCustomerInput input) throws UpdateCustomerException {
        List<String> contactOidlist = input.getContactOids().get();
        for (int i = 0; i<contactOidlist.size(); ++i) {
            checkContactFormat(contactOidlist.get(i));
            if(contactDao.getContact(Integer.parseInt(contactOidlist.get(i))) == null){
                throw new ContactNotExistException("ContactID does not exist.");
            }
        }
    }

    /**
     * Only the format is checked here; the parsed value is discarded, and the caller parses the id
     * again.
     */
    private void checkContactFormat(String contactOid) throws InvalidInputException {
        Integer id = Ints.tryParse(contactOid);
        if(id == null){
            throw new InvalidInputException("ContactID is invalid.");
        }
    }
}
