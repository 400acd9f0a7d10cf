package com.velvera.ssm.callhome.dao;

import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.exception.TriggerRetrieveErrorException;

import java.util.List;
import java.util.Map;

/**
 * Interface for supported trigger dao. Getting supported trigger from database with category
 * linking system type and sub type.
 * 
 * 
 * 
 */
public interface ISupportedTriggerDao {

  /**
   * get triggers from database with linking system type and system sub type.
   * 
   * @param aSystemType System type.
   * @param aSystemSubType System sub type.
   * @return triggers
   * @throws TriggerRetrieveErrorException A trigger retrieve error exception.
   */
  List<ITrigger> getTriggers(int aSystemType, int aSystemSubType) throws TriggerRetrieveErrorException;

  /**
   * Get triggers from database for the host.
   *
   * @param aDeviceInfo DeviceInfo contains guid and host oid.
   * @return triggers
   * @throws TriggerRetrieveErrorException A trigger retrieve error exception.
   */
  List<ITrigger> getTriggers(DeviceInfo aDeviceInfo) throws TriggerRetrieveErrorException;

  /**
   * Get triggers from database for the hosts.
   *
   * @param aHostOIds host oids
   * @return triggers map key: hostOid, value: List of trigger.
   * @throws TriggerRetrieveErrorException A trigger retrieve error exception.
   */
  Map<Integer, List<ITrigger>> getTriggers(List<Integer> aHostOIds) throws TriggerRetrieveErrorException;
}
