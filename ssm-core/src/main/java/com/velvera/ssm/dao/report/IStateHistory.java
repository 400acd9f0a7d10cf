package com.velvera.ssm.dao.report;

import com.velvera.ssm.dao.history.vo.StateHistoryBean;
import com.velvera.ssm.dao.report.vo.HostStateReportBean;
import com.velvera.ssm.dao.report.vo.ServiceStateReportBean;

import java.util.Date;
import java.util.List;

/**
 * stateType narrows rows to one state type. The date bounds limit the state time of the returned
 * rows.
 */
public interface IStateHistory {

	/**
	 * 
	 * @param instanceId
	 * @param objectId
	 * @param beginDate
	 * @param endDate
	 * @param stateType
	 * @return
	 */
	public List<StateHistoryBean> getStateHistorys(int instanceId, int objectId, Date beginDate, Date endDate, int stateType);

	
	/**
	 * 
	 * @param instanceId
	 * @param objectId
	 * @param beginDate
	 * @param endDate
	 * @return
	 */
	public List<StateHistoryBean> getStateHistorys(int instanceId, int objectId, Date beginDate, Date endDate);
	
	/**
	 * These select state history by host name instead of instance and object ids.
	 */
	public List<HostStateReportBean> getHostStateHistoryByDate(Date beginDate, Date endDate, String hostName);
	
	public List<ServiceStateReportBean> getServicesStateHistoryByDate(Date beginDate, Date endDate, String serviceName);
}
