/*
 * Saves measurement policies and reads them per instance: all of them, the latest one, or those
 * within a time range.
 */
package com.velvera.ssm.dao.perfdata;

import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.perfdata.vo.MeasurementPolicyBean;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfDataBean;

import java.util.Date;
import java.util.List;

public interface IMeasurementPolicyData {
    
    public int save(MeasurementPolicyBean measurementPolicy) throws DAOCheckException;

    /**
     * Returns ServicePerfDataBean items, not MeasurementPolicyBean, unlike the other reads.
     */
    public List<ServicePerfDataBean> getMeasurementPolicies(int instanceId, Date iStartTime, Date iEndTime);

    public List<MeasurementPolicyBean> getMeasurementAllPolicies(int instanceId);

    public MeasurementPolicyBean getLastestMeasurementPolicy(int instanceId);
}
