/*
 * Declares lookup queries for monitored hosts and services, returned as HostDetailBean or
 * ServiceDetailBean lists or single beans. Most queries narrow by instance id, then by some mix of
 * host group, host name or keyword, service name and a status value. Overloads of the same name
 * differ in which of these filters they take. Single-bean lookups take one host or service id, and
 * getHostDetailWithIds takes several host ids at once.
 */
package com.velvera.ssm.dao.monitor;

import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.monitor.vo.ServiceDetailBean;

import java.util.List;

public interface IMonitorInfo {
    public List<HostDetailBean> getAllOfHosts();

    public List<HostDetailBean> getHosts(int aInstanceId);

    public List<HostDetailBean> getHostsByHostGroup(int aInstanceId, int aHostGroupId);

    public List<HostDetailBean> getHostsByStatus(int aInstanceId, int aHostGroupId, int aStatus);

    /**
     * The only getHostsByStatus overload with no instance id, so it filters by status alone.
     */
    public List<HostDetailBean> getHostsByStatus(int aStatus);

    public List<HostDetailBean> getHostsByStatus(int aInstanceId, int aStatus);

    /**
     * Takes separate status values for the host itself and for its services.
     */
    public List<HostDetailBean> getHostsByHostAndServiceStatus(int aInstanceId, int aHostGroupId, int aHostStatus, int aServicestStatus);

    /* ------------------------------ hosts but with service info --------------------------*/
    public List<HostDetailBean> getHostsByServiceStatus(int aInstanceId, int aHostGroupId, int aServiceStatus);

    public List<ServiceDetailBean> getServicesByHostName(int aInstanceId, String aHostName);

    public List<ServiceDetailBean> getServicesByHostName(int aInstanceId, String aHostName, int aCorrespondingStatus);

    /**
     * This overload names its host argument aHostKeyword, while the one below that adds a status
     * names it aHostName.
     */
    public List<ServiceDetailBean> getServicesByCriteria(int aInstanceId, String aHostKeyword, int aHostGroupId, String aServiceName);

    public List<ServiceDetailBean> getServicesByCriteria(int aInstanceId, String aHostName, int aHostGroupId, String aServiceName, int aCorrespondingStatus);

    public List<ServiceDetailBean> getAllOfServices();

    /**
     * Unlike the other service queries, this one narrows by host group name rather than host group
     * id.
     */
    public List<ServiceDetailBean> getServicesByStatus(int aInstanceId, String aHostGroupName, int aCorrespondingStatus);

    public List<ServiceDetailBean> getServices(int aInstanceId);

    public List<ServiceDetailBean> getServicesByHostGroup(int aInstanceId, int aHostGroupId);

    public ServiceDetailBean getServiceDetail(int aServiceId);

    public HostDetailBean getHostDetail(int aHostId);

    public List<HostDetailBean> getHostDetailWithIds(Integer... aHostIds);
}
