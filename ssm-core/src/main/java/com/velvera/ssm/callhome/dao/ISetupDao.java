package com.velvera.ssm.callhome.dao;

import com.velvera.ssm.callhome.dao.vo.Setup;

import java.util.List;
import java.util.Set;

/**
 * Setup dao interface.
 * 
 * 
 * @see Setup
 * 
 *
 */
public interface ISetupDao {

  /**
   * Get setup model bean.
   * 
   * @param aSetupOId setup's oid
   * @return setup
   */
  Setup getSetup(int aSetupOId);

  /**
   * Get setup beans;
   * 
   * @return setup beans
   */
  List<Setup> getSetups();

  /**
   * Save setup model bean.
   * 
   * @param aSetup setup
   */
  void save(Setup aSetup);

  /**
   * Delete setup model bean by setup's id.
   * 
   * @param aSetupOId setup's oid
   */
  void delete(int aSetupOId);

  /**
   * Update setup's model bean.
   * 
   * @param aSetup setup
   */
  void update(Setup aSetup);

  /**
   * Remove host reference from setup.
   *
   * @param aHostOId A host oid.
   */
  void removeHostRef(int aHostOId);

  /**
   * Remove host group reference from setup.
   *
   * @param aHostGroupOId A host group oid.
   */
  void removeHostGroupRef(int aHostGroupOId);

  /**
   * Get hosts and host group reference ids that other setups used.
   *
   * @param aSetupOId The setup oid from which to exclude search.
   * @return Referenced ids of hosts and host groups.
   */
  Set<Integer> getOtherUsedHostsGroupId(int aSetupOId);

  /**
   * find setup beans by specified recipient oid
   * 
   * @param aRecipientOId recipient oid
   * @return setup beans
   */
  List<Setup> findSetupsByRecipientId(int aRecipientOId);

  /**
   * find setup beans by specified customer oid
   * 
   * @param aCustomerOId customer oid
   * @return setup beans
   */
  List<Setup> findSetupsByCustomerId(int aCustomerOId);
}
