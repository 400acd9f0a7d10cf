/*
 * Assigns contacts to an existing site location. execute parses the site location id, turns the
 * contact id list into contact beans through the contact DAO, and passes both to the contract DAO.
 * Checking that each contact exists is optional and depends on the input flag. Any failure,
 * checked or not, is rethrown as the base assign-contact exception, with the original message kept
 * and the original exception attached as cause.
 */
package com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact.impl;

import com.google.common.primitives.Ints;
import com.velvera.ssm.callhome.dao.IContractDao;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact.AssignContactToSiteLocationException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact.AssignContactToSiteLocationInput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact.AssignContactToSiteLocationInteractor;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact.AssignContactToSiteLocationOutput;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact.InvalidAssignContactToSiteLocationInputException;
import com.velvera.ssm.callhome.usecase.sitelocationmanagement.assigncontact.SiteLocationIdFormatException;
import com.velvera.ssm.dao.contact.IContactDao;
import com.velvera.ssm.dao.contact.vo.ContactBean;

import java.util.ArrayList;
import java.util.List;

public class AssignContactToSiteLocationInteractorImpl
    implements
      AssignContactToSiteLocationInteractor {
  private final IContractDao contractDao;
  private final IContactDao contactDao;

  public AssignContactToSiteLocationInteractorImpl(final IContractDao contractDao,
      final IContactDao contactDao) {
    this.contractDao = contractDao;
    this.contactDao = contactDao;
  }

  @Override
  public void execute(AssignContactToSiteLocationInput input,
      AssignContactToSiteLocationOutput output)
      throws AssignContactToSiteLocationException {
    // The catch covers parsing, lookups and the DAO call, so a SiteLocationIdFormatException or a
    // NullPointerException reaches the caller wrapped, never as its own type.
    try {
      final Integer id = verifySiteLocationId(input.getSiteLocationId());
      final List<ContactBean> contacts =
          getContactBeanList(input.getContactOids(), input.isRunValidation());
      this.contractDao.assignContacts(id, contacts);
    } catch (Exception e) {
      throw new AssignContactToSiteLocationException(e.getMessage(), e);
    }
  }

  private Integer verifySiteLocationId(String siteLocationId)
      throws SiteLocationIdFormatException {
    if (siteLocationId == null) {
      throw new SiteLocationIdFormatException();
    }
    // tryParse yields null instead of throwing: "12a" and "2147483648" (beyond int range) both
    // become null, while "42" becomes 42.
    final Integer id = Ints.tryParse(siteLocationId);
    if (id == null) {
      throw new SiteLocationIdFormatException();
    }
    return id;
  }

  private List<ContactBean> getContactBeanList(List<Integer> contactOidlist,
      boolean isRunValidation)
          throws InvalidAssignContactToSiteLocationInputException {
    if (contactOidlist == null || contactOidlist.isEmpty()) {
      throw new InvalidAssignContactToSiteLocationInputException(
          "ContactID is invalid.");
    }
    final List<ContactBean> contacts = new ArrayList<>();
    // Each id produces one bean, in list order, and duplicate ids give duplicate beans. With
    // validation on, each contact is fetched twice: once to check it and once to keep it. Without
    // validation, whatever getContact returns is added, null included.
    for (int i = 0; i < contactOidlist.size(); i++) {
      if (isRunValidation) {
        checkContactExist(contactOidlist.get(i));
      }
      final ContactBean c =
          this.contactDao.getContact(contactOidlist.get(i).intValue());
      contacts.add(c);
    }
    return contacts;
  }

  private void checkContactExist(Integer contactOid)
      throws InvalidAssignContactToSiteLocationInputException {
    final ContactBean c = this.contactDao.getContact(contactOid);
    if (c == null) {
      throw new InvalidAssignContactToSiteLocationInputException(
          "ContactID does not exist.");
    }
  }
}
