package com.velvera.ssm.callhome.dao;

import com.velvera.ssm.callhome.dao.vo.ContractBean;
import com.velvera.ssm.callhome.dao.vo.CustomerBean;
import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.RecipientBean;
import com.velvera.ssm.callhome.dao.vo.SetupBean;

import java.util.List;

/**
 * Interface for for callhome config context which manage all of callhome config.
 * 
 *
 */
public interface IConfigContext {

  /**
   * get all customers
   * 
   * @return all customers
   */
  List<CustomerBean> getCustomers();

  /**
   * get all recipients
   * 
   * @return all recipients
   */
  List<RecipientBean> getRecipients();

  /**
   * get all contract beans
   * 
   * @return all contract beans
   */
  List<ContractBean> getContracts();

  /**
   * get all devices
   * 
   * @return all devices
   */
  List<DeviceBean> getDevices();

  /**
   * get all setups
   * 
   * @return all setups
   */
  List<SetupBean> getSetups();

  /**
   * set list of customers to this config context
   * 
   * @param aCustomers customers
   */
  void setCustomers(List<CustomerBean> aCustomers);

  /**
   * set list of recipients to this config context
   * 
   * @param aRecipients recipients
   */
  void setRecipients(List<RecipientBean> aRecipients);

  /**
   * set list of contract beans to this config context
   * 
   * @param aContracts contract beans
   */
  void setContracts(List<ContractBean> aContracts);

  /**
   * set list of devices to this config context
   * 
   * @param aDevices devices
   */
  void setDevices(List<DeviceBean> aDevices);

  /**
   * set list of setups to this config context
   * 
   * @param aSetups setups
   */
  void setSetups(List<SetupBean> aSetups);

}
