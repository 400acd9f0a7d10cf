/*
 * Declares host data access, most of it scoped by a view id. It covers listing, counting, finding
 * and filtering hosts, reading and writing host and host status beans, and managing a host's group
 * memberships. Lookups come as overloads keyed either by an object id plus a host name or by a
 * single id. Every save and update method declares DAOCheckException, while the reads do not.
 */
package com.velvera.ssm.dao.host;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.host.vo.HostStatusBean;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.persistent.po.SsmHostgroupMembers;
import com.velvera.ssm.model.server.IInstanceObject;

import java.util.List;

/**
 * The interface for host.
 *
 */
public interface IHostDao {

	public int delete(int objectId, String hostName);

	public int delete(int objectId);

	public void deleteAll(int viewId);

	public void disableAll(int viewId);

	public HostBean getHost(int objectId, String hostName);

	public HostBean getHost(int hostId);

	public HostBean getHostByHostId(int hostId);

	public List<HostBean> getHosts(int viewId);

	public List<HostBean> getHostsWithoutCurrentState(int viewId);

	public int getHostsSize(int viewId);

	/**
	 * Takes varargs, so a call with no ids is legal and passes an empty array; what comes back
	 * then is left to the implementation.
	 */
	public List<HostBean> getHostsWithIds(Integer... hostId);

	public List<HostBean> getHostsWithObjectIds(Integer... hostObjectId);

	public int save(HostBean newHost) throws DAOCheckException;

	/**
	 * Writes a host and its status bean in one call, while the single-argument save takes only the
	 * host.
	 */
	public int save(final HostBean newHost, final HostStatusBean newHostStatus)
			throws DAOCheckException;

	public int update(HostStatusBean hostStatusBean) throws DAOCheckException;

	public int update(HostBean hostBean) throws DAOCheckException;

	public HostStatusBean getHostStatus(int objectId, String hostName,
			boolean isHostName);

	public HostStatusBean getHostStatus(int objectId, String hostStringSerial);

	public HostStatusBean getHostStatus(int hostId);

	/**
	 * Aggregate the host status for each view.
	 *
	 * @param instanceObject
	 *            the view object.
	 * @return Aggreegated host status.
	 */
	public List<HostStatusBean> getHostStatus(IInstanceObject instanceObject);

	public int getHostObjectId(int aViewId, String aHostName);

	public int getHostObjectId(int aViewId, String aHostName,
			boolean isHiddenRec);

	SsmHostgroupMembers assignToHostGroup(HostBean hostBean,
			HostGroupBean hostGroupBean);

	List<HostGroupBean> getHostGroups(int mapId);

	void removeFromHostGroup(HostBean hostBean, HostGroupBean hostGroupBean);

	/**
	 * Works on a list the caller already holds, whereas find queries by view object id and
	 * keyword.
	 */
	List<HostBean> filterHosts(List<HostBean> hostList, String findWhat);

	List<HostDetailBean> filterHostDetails(
			List<HostDetailBean> hostDetailBeanList, String findWhat);

	List<HostBean> find(int viewObjectId, String keyword);

	public int isHostExist(int viewObjectId, String hostname);

	public int getLicenseHostSize();

	public int getActivatedHostsSize(int viewId);

	/**
	 * Returns two integers as a Pair, while getActivatedHostsSize returns a single count for the
	 * view.
	 */
	public Pair<Integer, Integer> getActivatedHostNum(final int aViewId);

}
