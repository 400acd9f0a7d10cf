/*
 * Creates a site location. execute validates the input, builds a contract bean from the company,
 * the optional address fields and the looked-up contacts, saves it through the contract DAO and
 * writes the returned id into the output. Validation and bean building run before the try block,
 * so their exceptions reach the caller with their own types. Save failures are mapped: a duplicate
 * name becomes CompanyNameDuplicatedException, and anything else becomes the base exception with
 * the cause kept.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.CompanyNameDuplicatedException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.ContactNotExistException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.CreateSiteLocationException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.CreateSiteLocationInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.CreateSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.CreateSiteLocationOutput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.createsitelocation.InvalidInputException;
import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.exception.DuplicateSiteLocationNameException;

import java.util.List;

public class CreateSiteLocationInteractorImpl
    implements
      CreateSiteLocationInteractor {

  private final IContractDao contractDao;
  private final IContactDao contactDao;

  public CreateSiteLocationInteractorImpl(final IContractDao contractDao,
      final IContactDao contactDao) {
    this.contractDao = contractDao;
    this.contactDao = contactDao;
  }

  @Override
  public void execute(CreateSiteLocationInput input,
      CreateSiteLocationOutput output) throws CreateSiteLocationException {
    verifyInput(input);
    final ContractBean bean = siteLocationConverter(input);
    try {
      final int siteLoctionId = contractDao.save(bean);
      output.setSiteLocationId(siteLoctionId);
    } catch (final DuplicateSiteLocationNameException e) {
      throw new CompanyNameDuplicatedException(e.getMessage());
    } catch (final Exception e) {
      throw new CreateSiteLocationException(e.getMessage(), e);
    }
  }

  private ContractBean siteLocationConverter(final CreateSiteLocationInput input) {
    // The bean is constructed with an id from UniqueIdUtil.getIntId() before any fields are set.
    final ContractBean siteLocation =
        new ContractBean(UniqueIdUtil.getIntId());
    setupBean(input, siteLocation);
    return siteLocation;
  }

  private void verifyInput(final CreateSiteLocationInput input)
      throws CreateSiteLocationException {

    if ((input.getCompany() == null) || input.getCompany().isEmpty()) {
      throw new InvalidInputException("Company is invalid.");
    }

    if ((input.getContactOids() == null) || input.getContactOids().isEmpty()) {
      throw new InvalidInputException("ContactID is invalid.");
    }

    // Contact ids are checked for format and existence only when the flag is set. Otherwise a
    // non-numeric id reaches Integer.parseInt in setupContacts, and its NumberFormatException
    // escapes unwrapped, since the converter runs outside the try.
    if (input.isRunValidation()) {
      final List<String> contactOidlist = input.getContactOids();
      for (int i = 0; i < contactOidlist.size(); i++) {
        // Format is checked before parseInt, so "x7" fails with InvalidInputException rather than
        // NumberFormatException.
        checkContactFormat(contactOidlist.get(i));
        final ContactBean c =
            contactDao.getContact(Integer.parseInt(contactOidlist.get(i)));
        if (c == null) {
          throw new ContactNotExistException("ContactID does not exist.");
        }
      }
    }
  }

  private void setupBean(final CreateSiteLocationInput input,
      final ContractBean siteLocation) {
    // Absent optional fields are left unset on the bean; company is set unconditionally because
    // verifyInput has already required it to be non-empty.
    if (input.getAddress().isPresent()) {
      siteLocation.setAddress(input.getAddress().get());
    }
    if (input.getCity().isPresent()) {
      siteLocation.setCity(input.getCity().get());
    }
    if (input.getCountry().isPresent()) {
      siteLocation.setCountry(input.getCountry().get());
    }
    if (input.getState().isPresent()) {
      siteLocation.setState(input.getState().get());
    }
    if (input.getZipCode().isPresent()) {
      siteLocation.setZipCode(input.getZipCode().get());
    }
    siteLocation.setCompany(input.getCompany());
    setupContacts(input, siteLocation);
  }

  private void setupContacts(final CreateSiteLocationInput input,
      final ContractBean siteLocation) {
    final List<String> contactOidlist = input.getContactOids();
    // Adds one contact per id in list order, with no duplicate check; when validation is on, each
    // contact is fetched here a second time.
    for (int i = 0; i < contactOidlist.size(); i++) {
      final ContactBean bean = contactDao.getContact(Integer.parseInt(contactOidlist.get(i)));
      siteLocation.addContact(bean);
    }
  }

  private void checkContactFormat(String contactOid)
      throws InvalidInputException {
    final Integer id = Ints.tryParse(contactOid);
    if (id == null) {
      throw new InvalidInputException("ContactID is invalid.");
    }
  }
}
