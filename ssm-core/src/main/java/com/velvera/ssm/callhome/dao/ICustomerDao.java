package com.velvera.ssm.callhome.dao;

import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.dao.contact.vo.ContactBean;

import java.util.Collection;
import java.util.List;

/**
 * Interface for customer bean dao.
 * 
 * 
 * 
 */
public interface ICustomerDao {

  /**
   * get all customer beans from database
   * 
   * @return all customers
   */
  List<CustomerBean> getCustomers();

  /**
   * get all customer beans by customer oids
   * 
   * @param aCustomerOIds customer oids
   * @return all customers
   */
  List<CustomerBean> getCustomers(Collection<Integer> aCustomerOIds);

  /**
   * get customer by customer oid
   * 
   * @param aCustomerOId customer oid
   * @return customer
   */
  CustomerBean getCustomer(int aCustomerOId);

  /**
   * Save customer bean to database
   * 
   * @param aCustomer customer bean
   * @return saved customer's oid
   */
  int save(CustomerBean aCustomer);

  /**
   * Save customers to database
   * 
   * @param aCustomers the collection of customers
   * @return saved customer oids
   */
  List<Integer> save(Collection<CustomerBean> aCustomers);

  /**
   * Delete customer from database.
   * 
   * @param aCustomerOId customer oid
   */
  void delete(int aCustomerOId);

  /**
   * Update customer bean in database.
   * 
   * @param aCustomer customer bean
   */
  void update(CustomerBean aCustomer);

  /**
   * Update customer beans in database with link Contacts, setup and recipients
   * 
   * @param aCustomers customer beans
   */
  void update(Collection<CustomerBean> aCustomers);

  /**
   * assign contact to customer
   * 
   * @param aCustomerOId customer oid
   * @param aContact     contact to assign to customer
   */
  void assignContact(int aCustomerOId, ContactBean aContact);

  /**
   * assign contacts to customer
   * 
   * @param aCustomerOId customer oid
   * @param aContacts    contacts to assign to customer
   */
  void assignContacts(int aCustomerOId, List<ContactBean> aContacts);

  /**
   * assign customer to setup
   * 
   * @param aCustomer customer bean
   * @param aSetupOId setup oid
   */
  void assignToSetup(CustomerBean aCustomer, int aSetupOId);

  /**
   * assign customer to setups
   * 
   * @param aCustomer customer bean
   * @param aSetupOIds setup oids
   */
  void assignToSetups(CustomerBean aCustomer, Integer... aSetupOIds);

  /**
   * The default does nothing but throw UnsupportedOperationException, so call it only on
   * implementations that override it. It takes contact oids and no customer oid.
   */
  default void removeContacts(Collection<Integer> contactOIds) {
    throw new UnsupportedOperationException();
  }
}
