package com.velvera.ssm.callhome.dao;

import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.exception.TriggerRetrieveErrorException;

import java.util.List;

/**
 * Interface for trigger dao. Getting trigger from database with host oid. Create trigger.
 * Delete trigger with host oid.
 * 
 * 
 */
public interface ITriggerDao {

  /**
   * get trigger beans from database for the host.
   * 
   * @param aDevice The device information.
   * @return triggers
   * @throws TriggerRetrieveErrorException A trigger retrieve error exception.
   */
  List<ITrigger> getTriggers(DeviceBean aDevice) throws TriggerRetrieveErrorException;

  /**
   * save trigger bean to database for the host.
   * 
   * @param aHostOId Trigger from this host oid.
   * @param aTriggers A triggers.
   */
  void save(int aHostOId, List<ITrigger> aTriggers);


  /**
   * delete triggers from database with the specified host oid.
   * 
   * @param aHostOId Delete all triggers of the host oid.
   */
  void deleteTriggers(int aHostOId);
}
