package com.velvera.ssm.callhome.dao;

import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.dao.contact.vo.ContactBean;

import java.util.Collection;
import java.util.List;

/**
 * Interface for recipient bean dao.
 * 
 * 
 *
 */
public interface IRecipientDao {

  /**
   * get all recipient beans from database
   * 
   * @return all recipients
   */
  List<RecipientBean> getRecipients();

  /**
   * Get recipient beans list contains by reciepient oids.
   *
   * @param aRecipientOIds recipient oid
   * @return recipients
   */
  List<RecipientBean> getRecipients(Collection<Integer> aRecipientOIds);

  /**
   * get recipient by recipient oid
   * 
   * @param aRecipientOId recipient oid
   * @return recipient
   */
  RecipientBean getRecipient(int aRecipientOId);

  /**
   * Save recipient bean to database
   * 
   * @param aRecipient recipient bean
   * @return saved recipient's oid
   */
  int save(RecipientBean aRecipient);

  /**
   * Save recipient beans to database
   *
   * @param aRecipients A list of recipients.
   * @return saved recipient's oid
   */
  List<Integer> save(Collection<RecipientBean> aRecipients);

  /**
   * Delete recipient from database.
   * 
   * @param aRecipientOId recipient oid
   */
  void delete(int aRecipientOId);

  /**
   * Update recipient bean in database.
   * 
   * @param aRecipient recipient bean
   */
  void update(RecipientBean aRecipient);

  /**
   * Update recipients in database.
   *
   * @param aRecipients A list of recipient.
   */
  void update(Collection<RecipientBean> aRecipients);

  /**
   * assign contact to recipient
   * 
   * @param aRecipientOId recipient oid
   * @param aContact      contact to assign to recipient
   */
  void assignContact(int aRecipientOId, ContactBean aContact);

  /**
   * assign contacts to recipient
   * 
   * @param aRecipientOId recipient oid
   * @param aContacts     contacts to assign
   */
  void assignContacts(int aRecipientOId, List<ContactBean> aContacts);

  /**
   * assign recipient to setup
   * 
   * @param aRecipient recipient bean
   * @param aSetupOId setup oid
   */
  void assignToSetup(RecipientBean aRecipient, int aSetupOId);

  /**
   * assign recipient to setups
   * 
   * @param aRecipient recipient bean
   * @param aSetupOIds setup oids
   */
  void assignToSetups(RecipientBean aRecipient, Integer... aSetupOIds);

  /**
   * remove recipient from setup
   * 
   * @param aRecipient recipient
   * @param aSetupOId setup oid
   */
  void removeFromSetup(RecipientBean aRecipient, int aSetupOId);

  /**
   * remove recipient from setups
   * 
   * @param aRecipient recipient
   * @param aSetupOIds setup oids
   */
  void removeFromSetups(RecipientBean aRecipient, int... aSetupOIds);

  /**
   * The default does nothing but throw UnsupportedOperationException, so call it only on
   * implementations that override it. It takes contact oids and no recipient oid.
   */
  default void removeContacts(Collection<Integer> contactOIds) {
    throw new UnsupportedOperationException();
  }
}
