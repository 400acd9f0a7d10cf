package com.velvera.ssm.callhome.dao;

import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.dao.contact.vo.ContactBean;
import com.velvera.ssm.dao.contact.vo.ContactGroupBean;

import java.util.Collection;
import java.util.List;

/**
 * Interface for contract dao .
 * 
 * 
 * 
 */
public interface IContractDao {

  /**
   * Gets all contracts.
   * 
   * @return all contracts
   */
  List<ContractBean> getContracts();

  /**
   * Gets contract by it's oid.
   * 
   * @param aContractOId contract oid
   * @return contract
   */
  ContractBean getContract(int aContractOId);

  /**
   * Gets contracts by their oids.
   * 
   * @param aContractOIds list of contract oids
   * @return list of contract
   */
  List<ContractBean> getContracts(Integer... aContractOIds);

  /**
   * Save contract bean.
   * 
   * @param aContract contract to save
   * @return save contract with new id
   */
  int save(ContractBean aContract);

  /**
   * Delete contract.
   * 
   * @param aContractOId contract's oid
   */
  void delete(int aContractOId);

  /**
   * Update contract;
   * 
   * @param aContract contract need to udpate;
   */
  void update(ContractBean aContract);

  /**
   * Assign contact to contract.
   * 
   * @param aContractOId contract oid
   * @param aContact     contact to assign to customer
   */
  void assignContact(int aContractOId, ContactBean aContact);

  /**
   * Assign contacts to contract.
   * 
   * @param aContractOId contract oid
   * @param aContacts    contacts to assign
   */
  void assignContacts(int aContractOId, List<ContactBean> aContacts);

  /**
   * Assign contact group to contract.
   * 
   * @param aContractOId  contract oid
   * @param aContactGroup contact group
   */
  void assignContactGroup(int aContractOId, ContactGroupBean aContactGroup);

  /**
   * Assign contact groups to contract.
   * 
   * @param aContractOId   contract oid
   * @param aContactGroups contact groups
   */
  void assignContactGroups(int aContractOId, List<ContactGroupBean> aContactGroups);

  /**
   * Assign contact group by name to contract.
   * 
   * @param aContractOId       contract oid
   * @param aContactGroupNames contact group names
   */
  void assignContactGroups(int aContractOId, String... aContactGroupNames);

  /**
   * Remove contact from contract.
   * 
   * @param aContractOId contract oid
   * @param aContact contact to remove
   */
  void removeContact(int aContractOId, ContactBean aContact);

  /**
   * Remove contacts from contract.
   * 
   * @param aContractOId contract oid
   * @param aContacts list of contacts
   */
  void removeContacts(int aContractOId, List<ContactBean> aContacts);

  /**
   * Remove contacts from contract by their name.
   * 
   * @param aContractOId contract oid
   * @param aContactNames list of names
   */
  void removeContacts(int aContractOId, String... aContactNames);

  /**
   * Remove contact group form contract.
   * 
   * @param aContractOId contract oid
   * @param aContactGroup contact group to remove
   */
  void removeContactGroup(int aContractOId, ContactGroupBean aContactGroup);

  /**
   * Remove contact groups form contract.
   * 
   * @param aContractOId contract oid
   * @param aContactGroups list of contact groups
   */
  void removeContactGroups(int aContractOId, List<ContactGroupBean> aContactGroups);

  /**
   * Remove contact groups by names from contract.
   * 
   * @param aContractOId contract oid
   * @param aContactGroupNames list of contact group names
   */
  void removeContactGroups(int aContractOId, String... aContactGroupNames);

  /**
   * The default does nothing but throw UnsupportedOperationException, so call it only on
   * implementations that override it. Unlike removeContacts(int, ...), it takes contact oids and
   * no contract oid.
   */
  default void removeContacts(Collection<Integer> contactOIds) {
    throw new UnsupportedOperationException();
  }
}
