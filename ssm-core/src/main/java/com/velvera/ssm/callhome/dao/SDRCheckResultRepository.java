/*
 * Looks up the sensor records for one host by its oid.
 */
package com.velvera.ssm.callhome.dao;

import com.velvera.ssm.callhome.exception.SDRRetrieveException;
import com.velvera.ssm.ipmi.SensorBean;

import java.util.List;

public interface SDRCheckResultRepository {

  List<SensorBean> findById(int hostOid) throws SDRRetrieveException;

}
