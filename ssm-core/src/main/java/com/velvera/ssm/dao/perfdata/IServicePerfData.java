/*
 * Covers service check records and service performance data at raw, one-hour and one-day
 * resolution. Reads narrow by instance or host id, a date range, a policy id or varargs attribute
 * names, or by a uid and hex flow id with a row limit. The quantity variants add fullyVceCode and
 * setTypeSub1. Writes cover single and list saves per resolution, plus updates and deletes per
 * bean type. Cleanup uses range deletes, before-date deletes, min and max date lookups,
 * getDeleteSize and deleteAll, with a delete limit held by setDeleteLimit and getDeleteLimit.
 */
package com.velvera.ssm.dao.perfdata;

import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.perfdata.vo.ServiceCheckBean;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfData1DayBean;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfData1HourBean;
import com.velvera.ssm.dao.perfdata.vo.ServicePerfDataBean;

import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * This interface provides the method list to perform the specific action for the
 * Service performance data.
 */
public interface IServicePerfData {

    /**
     * A single save returns an int, while saveAll and the list saves return nothing.
     */
    public int save(ServiceCheckBean serviceCheck) throws DAOCheckException;

    public void saveAll(List<ServiceCheckBean> serviceCheckList) throws DAOCheckException;

    public int update(ServiceCheckBean serviceCheck) throws DAOCheckException;

    public void delete(ServiceCheckBean serviceCheck) throws DAOCheckException;

    public List<ServiceCheckBean> getServiceChecks(int instanceId) throws DAOCheckException;

    public int save(ServicePerfDataBean servicePerfData) throws DAOCheckException;

    /**
     * A second save(List) overload for one-day beans would have the same erasure as this one and
     * would not compile, so the one-day list needs a distinct name, save1Day; saveWithNew has the
     * same erasure too and is likewise separately named.
     */
    public void save(List<ServicePerfDataBean> servicePerfData1HourList) throws DAOCheckException;

    public void saveWithNew(List<ServicePerfDataBean> newData) throws DAOCheckException;

    public void save1Day(List<ServicePerfData1DayBean> servicePerfData1DayList) throws DAOCheckException;
    
    public int update(ServicePerfDataBean servicePerfData) throws DAOCheckException;

    public void delete(ServicePerfDataBean servicePerfData) throws DAOCheckException;

    public void delete(ServicePerfData1HourBean servicePerfData1Hour) throws DAOCheckException;

    public void delete(ServicePerfData1DayBean servicePerfData1Day) throws DAOCheckException;

    public List<ServicePerfDataBean> getServicePerfDatas(int instanceId) throws DAOCheckException;

    public List<ServicePerfDataBean> getServicePerfDatas(int instanceId, Date startDate, Date endDate) throws DAOCheckException;

    /**
     * When called with only the two ints, attrs arrives as an empty array.
     */
    public List<ServicePerfDataBean> getServicePerfDatas(int instanceId, int policyId, String... attrs) throws DAOCheckException;
    
    /**
     * Reads by request date, a row limit, and a uid plus a hex flow id; the one-hour read
     * getServicePerfData1Hour has the same parameter shape.
     */
    public List<ServicePerfDataBean> getServicePerfDatas(int instanceId, Date requestDate, int limitCount, String uid, String flowId2hex) throws DAOCheckException;

    public List<String> getAttributes(int instanceId) throws DAOCheckException;

    /**
     * For a call with exactly (int, Date, Date), Java picks the fixed-arity range overload over
     * this varargs one, so this method is reached only with at least one attribute or an explicit
     * array.
     */
    public List<ServicePerfDataBean> getServicePerfDatas(int instanceId, Date startDate, Date endDate, String... attr) throws DAOCheckException;

    public List<ServicePerfData1HourBean> getServicePerfData1Hour(int instanceId, Date startDate, Date endDate, String... attr) throws DAOCheckException;
    
    public List<ServicePerfData1HourBean> getServicePerfData1Hour(int instanceId, Date requestDate, int limitCount, String uid, String flowId2hex) throws DAOCheckException;
    
    public List<ServicePerfData1DayBean> getServicePerfData1Day(int instanceId, Date startDate, Date endDate, String... attr) throws DAOCheckException;

    public List<ServicePerfData1DayBean> getServicePerfData1DayLatestOne(int instanceId, int policyId, String uid, String flowId2hex) throws DAOCheckException;

    public Map<String, List<String>> getMapUomPerfName(int objectId) throws  DAOCheckException;

    public void dumpToPerfData1Day(int objectId) throws DAOCheckException;

    public List<ServicePerfDataBean> getServicePerfDatas(int hostId, Date date) throws DAOCheckException;

    public List<ServicePerfDataBean> getServicePerfDatasByInstance(int hostId, Date iStartTime, Date iEndTime) throws DAOCheckException;

    /**
     * Returns an Iterable rather than a List like the other reads, so callers can only iterate;
     * the boxed servicehost_id separates it from the two-argument overload.
     */
    public Iterable<ServicePerfDataBean> getServicePerfDatas(int hostId, Date date, Integer servicehost_id) throws DAOCheckException;

    public List<ServicePerfData1HourBean> getServicePerfDatas1Hour(int hostId, Date date) throws DAOCheckException;

    public List<ServicePerfData1HourBean> getServicePerfDatas1HourByInstance(int hostId, Date iStartTime, Date iEndTime) throws DAOCheckException;

    public List<ServicePerfData1DayBean> getServicePerfDatas1Day(int hostId, Date date) throws DAOCheckException;

    public List<ServicePerfData1DayBean> getServicePerfDatas1DayByInstance(int hostId, Date iStartTime, Date iEndTime) throws DAOCheckException;

    public Date getServicePerfRawMinDate(int objectId, Date defaultDate, Class entityClass) throws DAOCheckException;

    public Date getServicePerfRawMaxDate(int objectId, Date defaultDate, Class entityClass) throws DAOCheckException;

    public void deleteAllRaw(int objectId, Date startTime, Date endTime) throws DAOCheckException;
    
    public void deleteAllRaw1Hour(int objectId, Date startTime, Date endTime) throws DAOCheckException;
    
    public void deleteAllRaw1Day(int objectId, Date startTime, Date endTime) throws DAOCheckException;
    
    /**
     * None of the three before-date deletes takes an object id or declares a checked exception;
     * only the one-day variant narrows by attribute names.
     */
    public void deleteRawBeforeDate(Date tmpDate);
    
    public void deleteRaw1HourBeforeDate(Date tmpDate);
    
    public void deleteRaw1DayBeforeDate(Date tmpDate, List<String> attr);

	public List<String> getServiceNames(Class<?> entityClass, int objectId) throws DAOCheckException;

	public List<ServicePerfData1HourBean> get1HourData(Class<?> entityClass, int objectId, String attrName) throws DAOCheckException;

	public List<ServicePerfData1DayBean> get1DayData(Class<?> entityName, int objectId, String attrName) throws DAOCheckException;

	public void deleteAll(List<?> batchDeleteData) throws DAOCheckException;

	public List<?> getSSMServicePerfDatasByInstance(Class<?> entityClass, int instanceId, Date iStartTime, Date iEndTime) throws DAOCheckException;

	/**
	 * In this generic variant, T comes from entityClass, so the list is typed to the class passed;
	 * it also adds a list of metric uids.
	 */
	public <T> List<T> getSSMServicePerfDatasByInstance(Class<T> entityClass, int objectId, Date startTime, Date endTime, List<String> metricsUids) throws DAOCheckException;

	public List<?> getSSMServicePerfDatasByInstanceWithQuantity(Class<?> entityClass, int instanceId, Date iStartTime, Date iEndTime, Integer fullyVceCode, 
			Integer setTypeSub1, String... attrs) throws DAOCheckException;

	/**
	 * Here entityClass is Class<?>, so T is not bound to it; T is inferred from the caller's
	 * target type instead.
	 */
	public <T> List<T> getSSMServicePerfDatasByInstanceWithQuantity(Class<?> entityClass, int objectId, Date startTime, Date endTime, 
			Integer fullyVceCode, Integer setTypeSub1, List<String> metricsUidList, String... attrs) throws DAOCheckException;

	public int getDeleteSize(final Class<?> entityClass, final int objectId, final Date daoStartTime, final Date startDeleteTime) throws DAOCheckException;

	/**
	 * A generic overload that adds a metric uid list; here the Class<T> argument fixes T.
	 */
	public <T> int getDeleteSize(Class<T>  entityClass, int objectId, Date daoStartTime, Date startDeleteTime, List<String> metricsUidTermList) throws DAOCheckException;

	public Date getServiceCheckLastDate(int objectId, Date defaultDate) throws DAOCheckException;

	/**
	 * Takes the same arguments as deleteServiceChecksByTimeWithLimit; neither declares
	 * DAOCheckException, unlike eraseHostChecks in IHostPerfData.
	 */
	public void eraseServiceChecks(int objectId, Date startDate, Date requestDate);

	public void deleteServiceChecksByTimeWithLimit(int objectId, Date startDate, Date requestDate);
	
	public void setDeleteLimit(int deleteLimit);
	
	public int getDeleteLimit();
	
	public void dbReSize();
}
