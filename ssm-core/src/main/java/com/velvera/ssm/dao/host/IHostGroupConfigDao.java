/*
 * Declares configuration writes for host groups: saving, updating with a ConfigBean, deleting by
 * id, and moving hosts or child groups into and out of a group. It also reads the physical groups
 * of a view and, for a template object id, a map from Integer keys to String values.
 */
package com.velvera.ssm.dao.host;

import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;

import java.util.List;
import java.util.Map;

/**
 * Host group interface
 *
 */
public interface IHostGroupConfigDao {

	public int save(HostGroupBean hostgroupBean);

	public int delete(int hostGroupId);

	public int update(HostGroupBean hostGroupBean, ConfigBean configBean);

	void assignHostgroupToHostgroup(HostGroupBean hostGroupBean,
			List<HostGroupBean> candidateHostGroups);

	void assignHostToHostgroup(HostGroupBean hostGroupBean,
			List<HostBean> candidateHostGroups);

	void removeHostgroupFromHostgroup(HostGroupBean hostGroupBean,
			List<HostGroupBean> candidateHostGroups);

	void removeHostFromHostgroup(HostGroupBean hostGroupBean,
			List<HostBean> candidateHostGroups);

	public List<HostGroupBean> getPhysicalHostgroups(int viewId);

	public Map<Integer, String> getPhysicalHostgroupsTemplate(int templateObjectId);

	void save(HostGroupBean hostgroupBean,
			HostGroupBean physicalHostgroupBean);
}
