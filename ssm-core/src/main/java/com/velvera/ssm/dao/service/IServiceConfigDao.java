/*
 * Declares the data access contract for a service's configuration: deleting and saving it by
 * object id, and updating it from a ConfigBean for any number of ServiceBeans, optionally with a
 * SchedulePeriod.
 */
package com.velvera.ssm.dao.service;

import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.service.vo.ServiceBean;

import java.util.List;

public interface IServiceConfigDao 
{
	public int delete (int objectId);
	
	public int save (int objectId, IServiceConfig iconfig);
	
	public int update (ConfigBean config, ServiceBean ... bean);
	
	public int update (ConfigBean config, SchedulePeriod schedulePeriod, ServiceBean ... bean);
	
	public void updateService (ServiceBean bean);

	/**
	 * Takes several beans at once and returns them as a list of ServiceBean.
	 */
	public List<ServiceBean> multiUpdate (ServiceBean ... bean);
}
