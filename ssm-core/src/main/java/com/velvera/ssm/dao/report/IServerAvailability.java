package com.velvera.ssm.dao.report;

import com.velvera.ssm.dao.history.vo.ServerHistoryBean;
import com.velvera.ssm.dao.persistent.po.SsmReportProgram;
import com.velvera.ssm.dao.report.vo.ServerAvailabilityBean;

import java.util.Date;
import java.util.List;

/**
 * The overload taking report programs lets a caller pass an already loaded list instead of
 * querying it again. getDown is in milliseconds.
 */
public interface IServerAvailability {
		
	/**
	 * 
	 * @param instanceId
	 * @param year
	 * @param month 1~12
	 * @return
	 */
	public List<ServerAvailabilityBean> getServerAvailabilitys(int instanceId, int year, int month);
	
	/**
	 * 
	 * @param instanceId
	 * @param year
	 * @return
	 */
	public List<ServerAvailabilityBean> getServerAvailabilitys(int instanceId, int year);
	
	/**
	 * 
	 * @param instanceId
	 * @return
	 */
	public List<ServerAvailabilityBean> getServerAvailabilitys(int instanceId);
		
	/**
	 * 
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public ServerAvailabilityBean getServerAvailability(int instanceId, Date beginDate, Date endDate);
	
	/**
	 * 
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public ServerAvailabilityBean getServerAvailability(int instanceId, List<SsmReportProgram> reportPrograms, Date beginDate, Date endDate);
	
	/**
	 * 
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public List<ServerHistoryBean> getServerHistorys(int instanceId, Date beginDate, Date endDate);
	
}
