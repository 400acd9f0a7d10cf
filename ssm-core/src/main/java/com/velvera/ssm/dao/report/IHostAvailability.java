package com.velvera.ssm.dao.report;

import com.velvera.ssm.dao.report.internal.ReportSharedObject;
import com.velvera.ssm.dao.report.vo.HostAvailabilityBean;

import java.util.Date;
import java.util.List;
import java.util.Optional;

/**
 * The month is 1-based. The overloads split a range into one bean per day, per month or per
 * calendar year.
 */
public interface IHostAvailability {
		
	/**
	 * 
	 * @param instanceId
	 * @param objectId
	 * @param year
	 * @param month 1~12
	 * @return
	 */
	public List<HostAvailabilityBean>  getHostAvailabilitys(int instanceId, int objectId, int year, int month);

	
	/**
	 * 
	 * @param instanceId
	 * @param objectId
	 * @param year
	 * @return
	 */
	public List<HostAvailabilityBean> getHostAvailabilitys(int instanceId,
			int objectId, int year);

	
	/**
	 * 
	 * @param instanceId
	 * @param objectId
	 * @return
	 */
	public List<HostAvailabilityBean> getHostAvailabilitys(int instanceId, int objectId);
	
	/**
	 * 
	 * @param instanceId
	 * @param objectId
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public HostAvailabilityBean getHostAvailability(int instanceId,
			int objectId, Date beginDate, Date endDate);


	/**
	 * A present hostName skips the host lookup. The shared object lets many calls reuse one loaded
	 * report program list.
	 */
	public HostAvailabilityBean getHostAvailability(int instanceId, int objectId, Optional<String> hostName,
			Date beginDate, Date endDate, ReportSharedObject shared);

}
