package com.velvera.ssm.dao.host;

import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;

import java.util.List;

/**
 * The interface for managing the host config.
 *
 */
public interface IHostConfigDao {

	public int save(int hostId, IHostConfig newHostConfig);

	/**
	 * newHostBean is varargs, so callers may pass zero, one or several hosts.
	 */
	public int update(ConfigBean configBean, HostBean... newHostBean);

	/**
	 * Same as the other update overload, with a schedule period added.
	 */
	public int update(ConfigBean configBean, SchedulePeriod schedulePeriod,
			HostBean... newHostBean);

	public int delete(int hostId);

	/**
	 * Saves the host config and its service configs together for one hostId.
	 */
	public int saveHostAndService(int hostId, IHostConfig newHostConfig,
			List<IServiceConfig> serviceConfigs);

	/**
	 * Assign host to host group.
	 *
	 * @param hostBean
	 * @param hostGroupList
	 */
	public List<String> assignToHostgroup(HostBean hostBean,
			List<HostGroupBean> hostGroupList);

	/**
	 * Remove host from host group.
	 *
	 * @param hostBean
	 * @param hostGroupList
	 */
	public List<String> removeFromHostgroup(HostBean hostBean,
			List<HostGroupBean> hostGroupList);
}
