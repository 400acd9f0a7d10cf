/*
 * Declares host group data access: reading groups per view or by id, saving, updating and deleting
 * them, and editing their two kinds of membership, hosts and nested groups. Membership can change
 * one member at a time or all at once. Traversal methods return parents, first-level children, ids
 * across nesting, and hosts under a logical or physical group. Writes, and the reads that look up
 * by name or collect hosts, declare DAOCheckException.
 */
package com.velvera.ssm.dao.host;

import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;

import java.util.List;

/**
 * The interface for host group.
 *
 */
public interface IHostGroupDao {

	public void deleteAll(int viewId) throws DAOCheckException;

	public List<HostGroupBean> getHostGroups(int viewId);

	public HostGroupBean getHostGroup(int viewId, String hostGroupName)
			throws DAOCheckException;

	public HostGroupBean getHostGroup(int hostgroupobjId);

	public int save(HostGroupBean newHostgroupBean) throws DAOCheckException;

	public int update(HostGroupBean hostgroupbean) throws DAOCheckException;

	public int delete(int hostgroupObjectId) throws DAOCheckException;

	/**
	 * Clears every host member of the group, while removeHostGroupMembers clears the nested
	 * groups; the single-member forms take the group bean plus one object id.
	 */
	public void removeHostMembers(int hostgroupobjId) throws DAOCheckException;

	public void removeHostGroupMembers(int hostgroupobjId)
			throws DAOCheckException;

	public void removeHostMember(HostGroupBean hostgroupbean, int hostobjId)
			throws DAOCheckException;

	public void removeHostGroupMember(HostGroupBean hostgroupBean,
			int hostgroupobjId) throws DAOCheckException;

	public void assignHostMember(HostGroupBean hostgroupbean, int hostobjId)
			throws DAOCheckException;

	/**
	 * Varargs form of assignHostMember that adds several hosts in one call; a call with no ids
	 * passes an empty array.
	 */
	public void assignHostMembers(HostGroupBean hostGroupBean,
			Integer... hostObjIds) throws DAOCheckException;

	public void assignHostGroupMember(HostGroupBean hostgroupBean,
			int hostgroupObjectId) throws DAOCheckException;

	public List<HostBean> getHostsByHostGroup(int hostGroupId)
			throws DAOCheckException;

	/**
	 * This method would recursively get the host members in the host group with
	 * the given level limited.
	 *
	 * @param refernceId
	 * @param level
	 * @return
	 * @throws DAOCheckException
	 */
	public List<HostBean> getHostsByHostGroup(int refernceId, int level)
			throws DAOCheckException;

	public List<HostGroupBean> getHostGroupsMembers(int hostGroupId);

	/**
	 * Returns ids only, unlike getHostGroupsMembers, which returns beans.
	 */
	public List<Integer> getHostGroupsMembersIdWithRecurse(int hostGroupId);

	public List<HostGroupBean> getParentHostGroups(int refernceId);

	/**
	 * This find also takes a parent object id, while the two-argument find takes a map id.
	 */
	public List<HostGroupBean> find(int viewObjectId, int parentObjectId,
			String findWhat);

	public List<HostGroupBean> find(int mapId, String findWhat);

	public List<HostGroupBean> findPhysical(int viewId, String findWhat);

	public List<HostGroupBean> getFirstLevelHostGroup(int hostgroupObjectId);

	public List<HostGroupBean> getFirstLevelPhysicalHostGroup(
			int hostgroupObjectId);

	public List<HostBean> getUndefinedHosts(int viewId) throws DAOCheckException;

	public List<Integer> getParentHostGroupObjectIds(int objectId);

	/**
	 * This method would recursively get the hosts by physical host group id.
	 *
	 * @param objectId
	 *            physical host group object id
	 * @return
	 */
	public List<HostBean> getHostsByPhysicalHostGroup(int objectId);
}
