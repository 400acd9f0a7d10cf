/*
 * Declares two groups of operations. The first handles host check records, with single and bulk
 * save, update, delete and per-instance reads. The second handles host performance data kept as
 * raw, one-hour and one-day rows, with range and unit-of-measure queries, attribute and host-name
 * listings, per-date reads keyed by a host-group id, and range deletes for each resolution. The
 * min and max date lookups and getDeleteSize take an entity class, and deleteAll takes a prepared
 * list. A delete limit is held by setDeleteLimit and getDeleteLimit.
 */
package com.velvera.ssm.dao.perfdata;

import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.perfdata.vo.HostCheckBean;
import com.velvera.ssm.dao.perfdata.vo.HostPerfData1DayBean;
import com.velvera.ssm.dao.perfdata.vo.HostPerfData1HourBean;
import com.velvera.ssm.dao.perfdata.vo.HostPerfDataBean;

import java.util.Date;
import java.util.List;

/**
 * This interface provides the method list to perform the specific action for the
 * Host performance data.
 */
public interface IHostPerfData {

    /**
     * save returns an int while saveAll returns nothing, so only single saves hand a result back
     * to the caller.
     */
    public int save(HostCheckBean hostCheck) throws DAOCheckException;

    public void saveAll(List<HostCheckBean> hostCheckAll) throws DAOCheckException;

    public int update(HostCheckBean hostCheck) throws DAOCheckException;

    public void delete(HostCheckBean hostCheck) throws DAOCheckException;

    public List<HostCheckBean> getHostChecks(int instanceId) throws DAOCheckException;

    public int save(HostPerfDataBean hostPerfData) throws DAOCheckException;

    public int update(HostPerfDataBean hostPerfData) throws DAOCheckException;

    public void delete(HostPerfDataBean hostPerfData) throws DAOCheckException;

    public List<HostPerfDataBean> getHostPerfDatas(int instanceId) throws DAOCheckException;

    public List<HostPerfDataBean> getHostPerfDatas(int instanceId, String uom, Date startDate, Date endDate) throws DAOCheckException;

    public List<HostPerfDataBean> getHostPerfDatas(int instanceId, Date startDate, Date endDate) throws DAOCheckException;


    public List<String> getAttributes(int objectId) throws DAOCheckException;

    public List<HostPerfData1HourBean> getHostPerfData1Hour(int instanceId, String uom, Date startDate, Date endDate) throws DAOCheckException;

    public List<HostPerfData1DayBean> getHostPerfData1Day(int instanceId, String uom, Date startDate, Date endDate) throws DAOCheckException;

    public void dumpToPerfData1Day(int objectId) throws DAOCheckException;

    /**
     * Overloads getHostPerfDatas with a single Date instead of a range, and is keyed by a
     * host-group id rather than an instance id.
     */
    public List<HostPerfDataBean> getHostPerfDatas(int hostGroupId,  Date date) throws DAOCheckException;

    public List<HostPerfData1HourBean> getHostPerfDatas1Hour(int hostGroupId, Date date) throws DAOCheckException;

    public List<HostPerfData1DayBean> getHostPerfDatas1Day(int hostGroupId, Date date) throws DAOCheckException;

    public void deleteAllRaw(int objectId, Date startTime, Date endTime) throws DAOCheckException;

    public void deleteAllRaw1Hour(int objectId, Date startTime, Date endTime) throws DAOCheckException;

    public void deleteAllRaw1Day(int objectId, Date startTime, Date endTime) throws DAOCheckException;

	public List<String> getHostNames(final Class<?> entityClass, final int objectId) throws DAOCheckException;

	/**
	 * Both take the entity class plus one attribute name, yet their return types are fixed to
	 * one-hour or one-day beans whatever class is passed.
	 */
	public List<HostPerfData1HourBean> get1HourData(Class<?> entityClass, int objectId, String attrName) throws DAOCheckException;

	public List<HostPerfData1DayBean> get1DayData(Class<?> entityName, int objectId, String attrName) throws DAOCheckException;
	/**
	 * Takes a boxed Integer id, as several methods below do, while the earlier methods take a
	 * primitive int.
	 */
	public Date getHostPerfRawMinDate(Integer objectId, Date defaultDate, Class entityClass) throws DAOCheckException;

	public List<HostPerfDataBean> getHostPerfDatasByInstance(Integer objectId, Date iStartTime, Date iEndTime) throws DAOCheckException;

	/**
	 * Unlike getHostPerfRawMinDate, this declares no DAOCheckException, so callers are not forced
	 * to handle one here.
	 */
	public Date getHostPerfRawMaxDate(Integer objectId, Date defaultDate, Class entityClass);

	public void deleteAll(List<?> batchDeleteData) throws DAOCheckException;

	/**
	 * Also declares no checked exception, as do deleteHostChecksByTimeWithLimit and the
	 * delete-limit accessors.
	 */
	public int getDeleteSize(Class<?> entityClass, Integer objectId, Date daoStartTime, Date startDeleteTime);

	public List<?> getSSMHostPerfDatasByInstance(Class<?> entityClass, int instanceId, Date iStartTime, Date iEndTime) throws DAOCheckException;
	
	public void eraseHostChecks(int objectId, Date startTime, Date endTime) throws DAOCheckException;
    
    /**
     * Has the same argument shape as eraseHostChecks except for a boxed Integer id, and declares
     * no DAOCheckException.
     */
    public void deleteHostChecksByTimeWithLimit(Integer objectId, Date startTime, Date endTime);
    
    public Date getHostCheckLastDate(int objectId, Date defaultDate) throws DAOCheckException;
    
	public void setDeleteLimit(int deleteLimit);
	
	public int getDeleteLimit();
}
