/*
 * Creates a customer. It optionally validates the input, then builds a customer record with a
 * freshly generated id, any address fields that are present, the company and the looked-up
 * contacts. It saves the record and writes the new id to the output. Validation requires a
 * non-empty company and that every contact id parses as an int and names an existing contact. Save
 * errors are mapped onto the creation exceptions: a duplicate id, a duplicate company name, or a
 * general wrapper for anything else. The customer and contact stores are given once at
 * construction and are read on every call.
 */
package com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.dao.ICustomerDao;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.CompanyNameDuplicatedException;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.ContactNotExistException;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.CreateCustomerException;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.CreateCustomerInput;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.CreateCustomerInteractor;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.CreateCustomerOutput;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.DuplicateCustIdException;
import com.velvera.ssm.callhome.usecase.customermanagement.createcustomer.InvalidInputException;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.exception.DuplicateCompanyNameException;
import com.velvera.ssm.dao.exception.DuplicateCustomerIdException;

import java.util.List;

public class CreateCustomerInteractorImpl implements CreateCustomerInteractor {

    private final ICustomerDao customerDao;
    private final IContactDao contactDao;

    public CreateCustomerInteractorImpl(ICustomerDao customerDao, IContactDao contactDao) {
        this.customerDao = customerDao;
        this.contactDao = contactDao;
    }

    @Override
    public void execute(CreateCustomerInput input, CreateCustomerOutput output) throws CreateCustomerException {
        // Only verify input if requested
        if (input.isRunValidation()) {
            verifyInput(input);
        }

        // Building the record happens outside the try, so only errors raised by save are mapped to
        // creation exceptions.
        CustomerBean bean = setupCustomerBean(input);
        try {
            // The output receives the id returned by save.
            int customerId = customerDao.save(bean);
            output.setCustomerId(customerId);
        } catch (DuplicateCustomerIdException e) {
            throw new DuplicateCustIdException(e.getMessage());
        } catch (DuplicateCompanyNameException e) {
            throw new CompanyNameDuplicatedException(e.getMessage());
        } catch (Exception e) {
            throw new CreateCustomerException(e.getMessage(), e);
        }
    }

    /**
     * Optional location fields are copied only when present, so absent ones keep the bean's
     * defaults. The company is set without any check, because checking belongs to verifyInput.
     */
    private CustomerBean setupCustomerBean(CreateCustomerInput input) {
        CustomerBean customerBean = new CustomerBean(genCustomerId());

        if (input.getAddress().isPresent()) {
            customerBean.setAddress(input.getAddress().get());
        }
        if (input.getCity().isPresent()) {
            customerBean.setCity(input.getCity().get());
        }
        if (input.getCountry().isPresent()) {
            customerBean.setCountry(input.getCountry().get());
        }
        if (input.getState().isPresent()) {
            customerBean.setState(input.getState().get());
        }
        if (input.getZipCode().isPresent()) {
            customerBean.setZipCode(input.getZipCode().get());
        }

        customerBean.setCompany(input.getCompany());
        
        setupContacts(input, customerBean);

        return customerBean;
    }

    /**
     * Draws one id and looks it up. If a customer already holds it, a second id is drawn and
     * returned without a further lookup.
     */
    private int genCustomerId() {
        int customerId = UniqueIdUtil.getIntId();
        if (customerDao.getCustomer(customerId) == null) {
            return customerId;
        } else {
            return UniqueIdUtil.getIntId();
        }
    }

    /**
     * A null contact list passes, and an empty list loops zero times. Each id is format-checked
     * before the lookup, so parseInt below only ever sees text that Ints.tryParse accepted.
     */
    private void verifyInput(CreateCustomerInput input) throws CreateCustomerException {
        if (input.getCompany() == null || input.getCompany().isEmpty()) {
            throw new InvalidInputException("Company is invalid.");
        }
        
        List<String> contactOidlist = input.getContactOids();
        if (contactOidlist != null) {
            for (int i = 0; i < contactOidlist.size(); i++) {
                checkContactFormat(contactOidlist.get(i));
                // Validation stops at the first bad id. For example, with ["12","x"]: if contact
                // 12 is missing, the result is ContactNotExistException; if it exists, "x" raises
                // InvalidInputException.
                if(contactDao.getContact(Integer.parseInt(contactOidlist.get(i))) == null) {
                    throw new ContactNotExistException("ContactID does not exist.");
                }
            }
        }
    }

    /**
     * Ints.tryParse returns null instead of throwing for text that is not a decimal int, such as
     * "abc", or for a value beyond the int range such as "3000000000".
     */
    private void checkContactFormat(String contactOid) throws InvalidInputException {
        Integer id = Ints.tryParse(contactOid);
        if (id == null) {
            throw new InvalidInputException("ContactID is invalid.");
        }
    }
    
    /**
     * Looks each contact up again by id and adds it in list order. The ids are parsed directly
     * here, relying on the format check in verifyInput when validation ran.
     */
    private void setupContacts(CreateCustomerInput input, CustomerBean customerBean) {
        if (input.getContactOids() != null) {
            List<String> contactOidlist = input.getContactOids();
            for (int i = 0; i < contactOidlist.size(); i++) {
                ContactBean bean = contactDao.getContact(Integer.parseInt(contactOidlist.get(i)));
                customerBean.addContact(bean);
            }
        }
    }
}





// vim:et:ft=java:nowrap:sw=4:sts=4:ts=4
