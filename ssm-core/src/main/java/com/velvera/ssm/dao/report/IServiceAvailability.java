package com.velvera.ssm.dao.report;

import com.velvera.ssm.dao.report.internal.ReportSharedObject;
import com.velvera.ssm.dao.report.vo.ServiceAvailabilityBean;

import java.util.Date;
import java.util.List;

/**
 * The month is 1-based. The overload with ReportSharedObject lets repeated calls share one loaded
 * report program list.
 */
public interface IServiceAvailability {
		
	/**
	 * 
	 * @param instanceId
	 * @param objectId
	 * @param year
	 * @param month 1~12
	 * @return
	 */
	public List<ServiceAvailabilityBean> getServiceAvailabilitys(int instanceId, int objectId, int year, int month);

	/**
	 * 
	 * @param instanceId
	 * @param objectId
	 * @param year
	 * @return
	 */
	public List<ServiceAvailabilityBean> getServiceAvailabilitys(int instanceId, int objectId, int year);
	

	/**
	 * 
	 * @param instanceId
	 * @param objectId
	 * @return
	 */
	public List<ServiceAvailabilityBean> getServiceAvailabilitys(int instanceId, int objectId);
	
	/**
	 * 
	 * @param instanceId
	 * @param objectId
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public ServiceAvailabilityBean getServiceAvailability(int instanceId, int objectId, Date beginDate, Date endDate);

	public ServiceAvailabilityBean getServiceAvailability(int instanceId, int objectId, Date beginDate, Date endDate, ReportSharedObject shared);
	
	
}
