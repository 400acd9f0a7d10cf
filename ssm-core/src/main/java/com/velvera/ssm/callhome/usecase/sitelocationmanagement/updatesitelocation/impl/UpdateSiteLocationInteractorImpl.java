/*
 * Applies a partial update to an existing contract record, the site location, that is looked up by
 * a numeric ID string from the input. execute can first validate the ID, the company and the
 * contact IDs. It then loads the record, copies each present optional field onto it, replaces its
 * contacts when a contact ID list is given, and saves it through the contract DAO. Validation and
 * contact setup both read from the contact DAO. A duplicate name reported by the DAO becomes
 * CompanyNameDuplicatedException; any other save failure becomes UpdateSiteLocationException.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.CompanyNameDuplicatedException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.ContactNotExistException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.InvalidInputException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.SiteLocationIdFormatException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.SiteLocationNotExistException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.UpdateSiteLocationException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.UpdateSiteLocationInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.UpdateSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.updatesitelocation.UpdateSiteLocationOutput;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.exception.DuplicateSiteLocationNameException;

import java.util.List;
import java.util.Optional;

public class UpdateSiteLocationInteractorImpl implements UpdateSiteLocationInteractor {

  private final IContractDao contractDao;

  private final IContactDao contactDao;

  public UpdateSiteLocationInteractorImpl(IContractDao contractDao, IContactDao contactDao) {
    this.contractDao = contractDao;
    this.contactDao = contactDao;
  }

  @Override
  public void execute(UpdateSiteLocationInput input, UpdateSiteLocationOutput output)
      throws UpdateSiteLocationException {
    // Validation runs only when the input asks for it; otherwise the fields go straight to the
    // steps below.
    if (input.isRunValidation()) {
      verifyInput(input);
    }

    // With validation on, the ID is already known to parse; with it off, a null or non-numeric ID
    // makes parseInt throw NumberFormatException here, before any DAO call.
    int id = Integer.parseInt(input.getSiteLocationId());

    ContractBean contractBean = contractDao.getContract(id);

    // A missing record stops the update before any field is changed or saved.
    if (contractBean == null) {
      throw new SiteLocationNotExistException("Site Location is not found.");
    }

    // Changes go onto the loaded bean in memory, and nothing is stored until update below.
    setupSiteLocation(contractBean, input);

    // The duplicate-name catch must precede the general one, since Java rejects a catch for a
    // subclass that follows a catch for its superclass.
    try {
      contractDao.update(contractBean);
    } catch (DuplicateSiteLocationNameException e) {
      // Only the DAO message is kept; the original exception is not chained as the cause.
      throw new CompanyNameDuplicatedException(e.getMessage());
    } catch (Exception e) {
      throw new UpdateSiteLocationException(e.getMessage(), e);
    }
  }

  /**
   * The order decides which error a caller sees when several inputs are bad: ID format first, then
   * company, then contacts.
   */
  private void verifyInput(UpdateSiteLocationInput input)
      throws InvalidInputException, ContactNotExistException, SiteLocationIdFormatException {
    verifySiteLocationId(input);
    verifyCompany(input);
    verifycontactOidlist(input);
  }

  private void verifycontactOidlist(UpdateSiteLocationInput input)
      throws ContactNotExistException, InvalidInputException {
    Optional<List<String>> contactOidlist = input.getContactOids();

    // An absent list means the contacts stay as they are, so nothing is checked.
    if (contactOidlist.isPresent()) {
      // A present but empty list is rejected, although setupContacts would otherwise clear every
      // contact for it.
      if (contactOidlist.get().isEmpty()) {
        throw new InvalidInputException("ContactID is invalid.");
      }

      // Each ID is format-checked before parseInt, so parsing cannot throw; the first bad or
      // unknown ID ends the loop, e.g. with contact 3 present, ["3","x"] fails on "x" with
      // InvalidInputException.
      for (int i = 0; i < contactOidlist.get().size(); i++) {
        checkContactFormat(contactOidlist.get().get(i));
        if (contactDao.getContact(Integer.parseInt(contactOidlist.get().get(i))) == null) {
          throw new ContactNotExistException("ContactID does not exist.");
        }
      }
    }

  }

  private void verifyCompany(UpdateSiteLocationInput input) throws InvalidInputException {
    // An absent company passes and only a present empty string fails; " " passes because isEmpty
    // checks length only.
    if (input.getCompany().isPresent() && input.getCompany().get().isEmpty()) {
      throw new InvalidInputException("Company is invalid.");
    }

  }

  private void verifySiteLocationId(UpdateSiteLocationInput input)
      throws SiteLocationIdFormatException {
    String siteLocationId = input.getSiteLocationId();

    // Guava's Ints.tryParse also returns null for "", but this check covers null and empty up
    // front with the same message.
    if (siteLocationId == null || siteLocationId.isEmpty()) {
      throw new SiteLocationIdFormatException("Site Location ID format is invalid.");
    }

    // tryParse returns null instead of throwing for text such as "12a" or values beyond int range
    // such as "3000000000"; a sign such as "-5" parses.
    Integer id = Ints.tryParse(siteLocationId);

    if (id == null) {
      throw new SiteLocationIdFormatException("Site Location ID format is invalid.");
    }
  }

  /**
   * Only present optionals overwrite stored values; absent ones keep what was loaded, and a
   * present empty string for any field but company is written as it is.
   */
  private void setupSiteLocation(ContractBean siteLocation, UpdateSiteLocationInput input) {

    if (input.getCompany().isPresent()) {
      siteLocation.setCompany(input.getCompany().get());
    }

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

    setupContacts(input, siteLocation);

  }

  private void setupContacts(UpdateSiteLocationInput input, ContractBean siteLocation) {

    Optional<List<String>> optContactOids = input.getContactOids();

    // Without a list the existing contacts are left untouched.
    if (!optContactOids.isPresent()) {
      return;
    }

    List<String> contactOidlist = input.getContactOids().get();
    // Clearing comes first, so the result holds exactly the listed contacts in list order, e.g.
    // ["4","2"] replaces whatever was there with contacts 4 then 2.
    siteLocation.clearContacts();

    for (int i = 0; i < contactOidlist.size(); i++) {
      // Each contact is fetched again here; when validation did not run, nothing has checked the
      // ID or whether getContact returned a contact.
      siteLocation.addContact(contactDao.getContact(Integer.parseInt(contactOidlist.get(i))));
    }

  }

  /**
   * tryParse makes a malformed contact ID an InvalidInputException within the update hierarchy
   * rather than a NumberFormatException.
   */
  private void checkContactFormat(String contactOid) throws InvalidInputException {
    Integer id = Ints.tryParse(contactOid);
    if (id == null) {
      throw new InvalidInputException("ContactID is invalid.");
    }
  }
}
