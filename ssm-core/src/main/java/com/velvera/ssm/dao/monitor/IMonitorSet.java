/*
 * Declares monitor lookups tied to a point in time. Each list query takes an instance id, then
 * optional host group, status or service filters, then a timestamp and a login timestamp;
 * getDeletedHostObjects and getDeletedServiceObjects return Integer ids for that instance and
 * timestamp pair instead of beans. Single-bean lookups and the two last-update calls take only a
 * host or service id.
 */
package com.velvera.ssm.dao.monitor;

import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;

import java.util.Date;
import java.util.List;

public interface IMonitorSet {
    public List<Integer> getDeletedHostObjects(int aInstanceId, Date aTimestamp, Date aLoginTimestamp);

    public HostDetailBean getHostDetail(int aHostId);

    public List<HostDetailBean> getHostsByHostGroup(
                                int aInstanceId, int aHostGroupId, Date aTimestamp, Date aLoginTimestamp);

    public List<HostDetailBean> getHostsByStatus(
                                int aInstanceId, int aHostGroupId, int aStatus, Date aTimestamp, Date aLoginTimestamp);

    public void updateHostLastUpdate(int aHostId);

    public List<Integer> getDeletedServiceObjects(int aInstanceId, Date aTimestamp, Date aLoginTimestamp);

    public ServiceDetailBean getServiceDetail(int aServiceId);

    /**
     * Takes the same filters, in the same order, as the five-argument getServicesByCriteria in
     * IMonitorInfo, with the two timestamps appended.
     */
    public List<ServiceDetailBean> getServicesByCriteria(
                                    int aInstanceId,
                                    String aHostKeyword,
                                    int aHostGroupId,
                                    String aServiceName,
                                    int aCorrespondingStatus,
                                    Date aTimestamp, Date aLoginTimestamp);

    public List<ServiceDetailBean> getServicesByHostGroup(int aInstanceId, int aHostGroupId, Date aTimestamp, Date aLoginTimestamp);

    public void updateServiceLastUpdate(int aServiceId);
}
