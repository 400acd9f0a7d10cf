/*
 * Declares persistence for host-group performance data at two resolutions, raw rows and one-hour
 * rows, each with a save, range queries and range deletes. Queries narrow by instance id, and
 * optionally by unit of measure and a start date or a start-and-end pair. The min and max date
 * lookups and getDeleteSize take an entity class, and deleteAll takes a prepared list. A delete
 * limit is held through setDeleteLimit and getDeleteLimit.
 */
package com.velvera.ssm.dao.perfdata;

import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.perfdata.vo.HostGroupPerfData1HourBean;
import com.velvera.ssm.dao.perfdata.vo.HostGroupPerfDataBean;

import java.util.Date;
import java.util.List;

public interface IHostGroupPerfData {

	public List<String> getAttributes(int instanceId)throws DAOCheckException;
	
	public int save(HostGroupPerfDataBean hostGroupPerfData)throws DAOCheckException;
	
	public List<HostGroupPerfDataBean> getHostgroupPerfDatas(int instanceId)throws DAOCheckException;
	
	public List<HostGroupPerfDataBean> getHostgroupPerfDatas(int instanceId, String uom, Date startDate, Date endDate)throws DAOCheckException;

	public List<HostGroupPerfDataBean> getHostgroupPerfDatas(int instanceId, Date startDate, Date endDate)throws DAOCheckException;
	
	public List<HostGroupPerfDataBean> getHostgroupPerfDatas(int instanceId, Date startDate) throws DAOCheckException;
	
	public List<HostGroupPerfDataBean> getHostgroupPerfDatasByInsId(int instanceId, Date startDate, Date endDate) throws DAOCheckException;
	
	public int save(HostGroupPerfData1HourBean hostGroupPerfData)throws DAOCheckException;
	
	public List<HostGroupPerfData1HourBean> getHostgroupPerfData1Hours(int instanceId)throws DAOCheckException;
	
	public List<HostGroupPerfData1HourBean> getHostgroupPerfData1Hours(int instanceId, String uom, Date startDate, Date endDate)throws DAOCheckException;
	
	public List<HostGroupPerfData1HourBean> getHostgroupPerfData1Hours(int instanceId, Date startDate, Date endDate)throws DAOCheckException;
	
	public List<HostGroupPerfData1HourBean> getHostgroupPerfData1Hours(int instanceId, Date startDate) throws DAOCheckException;
	
	public void deleteAllRaw(int instanceId, Date startTime, Date endTime) throws DAOCheckException;
	
	public void deleteAllRaw1Hour(int instanceId, Date startTime, Date endTime) throws DAOCheckException;

	/**
	 * This is the only method here that takes a group id alongside the instance id.
	 */
	public void aggregateRawToGroup(int groupId, int instanceId) throws DAOCheckException;
      
	/**
	 * The entity class is passed in rather than fixed by the method name, so one method can cover
	 * raw and one-hour rows; its raw Class type puts no bound on what a caller passes.
	 */
	public Date getHostgroupPerfRawMinDate(int instanceId, Date defaultDate, Class entityClass) throws DAOCheckException;

	public Date getHostgroupPerfRawMaxDate(int instanceId, Date defaultDate, Class entityClass) throws DAOCheckException;

	public void deleteAll(List<?> batchDeleteData) throws DAOCheckException;
	
	public List<?> getSSMHostgroupPerfDatasByInstance(Class<?> entityClass, int instanceId, Date iStartTime, Date iEndTime) throws DAOCheckException;
    
	public int getDeleteSize(Class<?> entityClass, int instanceId, Date daoStartTime, Date startDeleteTime) throws DAOCheckException;
	
	/**
	 * Unlike the data methods, neither delete-limit accessor declares DAOCheckException.
	 */
	public void setDeleteLimit(int deleteLimit);
	
	public int getDeleteLimit();
}
