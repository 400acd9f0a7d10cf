/*
 * Stores and reads host groups, their links to child groups and their links to hosts, through the
 * shared DAO and Hibernate queries. Each group is an SsmObjects record holding the name and active
 * flag, plus an SsmHostgroups row keyed by hostgroupId that points back through hostgroupObjectId.
 * A group-to-group link is an SsmHostgroupHostgroups row whose hostgroupId is the parent's row id
 * and whose hostgroupObjectId is the child's object id. A host link is an SsmHostgroupMembers row.
 * Most lookups first check for an active object record, so a group whose object is missing or
 * inactive reads as null or raises DAOCheckException.
 */
package com.velvera.ssm.dao.internal.host;

import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.concurrent.SharedThreadPoolProvider;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.ISQLDefinition;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.IHostGroupDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.host.vo.HostGroupMemberBean;
import com.velvera.ssm.dao.host.vo.HostMemberBean;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmHostgroupHostgroups;
import com.velvera.ssm.dao.persistent.po.SsmHostgroupMembers;
import com.velvera.ssm.dao.persistent.po.SsmHostgroups;
import com.velvera.ssm.dao.persistent.po.SsmHosts;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.persistent.po.SsmPolicyObject;
import com.velvera.ssm.dao.policy.IPolicyDao;
import com.velvera.ssm.dao.policy.vo.PolicyBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostGroupDaoImpDB extends SSMDaoSupport implements IHostGroupDao, ISQLDefinition {

	private static Logger logger = LoggerFactory.getLogger(HostGroupDaoImpDB.class);


	/**
	 * Supplies the policy and host DAOs and is set through the setter; delete, getHostsByHostGroup
	 * and getHostsByPhysicalHostGroup fail if it was never set.
	 */
	private IDaoFactory mDaoFactory;

	public IDaoFactory getDaoFactory() {
		return mDaoFactory;
	}

	public void setDaoFactory(IDaoFactory aDaoFactory) {
		this.mDaoFactory = aDaoFactory;
	}

	/**
	 * Keys of the parameter maps passed to the generic query helpers; hostgroupObjectId and
	 * hostObjectId are also the named parameter or Map alias read back from the HQL below.
	 */
	private static final String HOSTGROUP_ID = "hostgroupId";
	private static final String HOSTGROUP_OBJECT_ID = "hostgroupObjectId";
	private static final String INSTANCE_ID = "instanceId";
	private static final String HOST_OBJECT_ID = "hostObjectId";
	private static final String OBJECT_ID = "objectId";

	/**
	 * Returns -1 and changes nothing when no active object has this id; otherwise it returns the
	 * same id. The order is: links where this group is parent, its host links, links where it is a
	 * child, its policy links and each policy so linked, then the SsmHostgroups row and last the
	 * object record. The group row is found through getHostGroup, which needs the active object,
	 * so that lookup must run before the object is deleted.
	 */
	@Override
	public int delete(int aHostGroupObjectId) throws DAOCheckException {
		SsmObjects obj = getActiveSSMObject(aHostGroupObjectId);
		if(obj == null) {
			return -1;
		}
		removeHostGroupMembers(aHostGroupObjectId);
		removeHostMembers(aHostGroupObjectId);
		// Rows whose hostgroupObjectId is this group are the links that place it inside other
		// groups.
		Map<String, Object> pHG = new HashMap<String, Object>();
		pHG.put(HOSTGROUP_OBJECT_ID, aHostGroupObjectId);
		List<SsmHostgroupHostgroups> hgs = getPoObjects(pHG, SsmHostgroupHostgroups.class);
		this.getSsmDao().deleteAll(hgs);
		Map<String, Object> policyHG = new HashMap<String, Object>();
		policyHG.put(OBJECT_ID, aHostGroupObjectId);
		List<SsmPolicyObject> policyObjs = getPoObjects(policyHG, SsmPolicyObject.class);
		this.getSsmDao().deleteAll(policyObjs);
		// Each linked policy is fetched by its policyObjectId and deleted as a whole through the
		// policy DAO, after its link rows were removed above.
		IPolicyDao policyDao = getDaoFactory().getDaoObject(IPolicyDao.class);
		for (SsmPolicyObject ssmPolicyObject : policyObjs) {
			PolicyBean pb = policyDao.get(ssmPolicyObject.getPolicyObjectId());
			policyDao.delete(pb);
		}
		int hostGroupId = getHostGroup(aHostGroupObjectId).getHostgroupId();
		SsmHostgroups ssmHG = this.getSsmDao().get(SsmHostgroups.class, hostGroupId);
		this.getSsmDao().delete(ssmHG);
		this.getSsmDao().delete(obj);
		return aHostGroupObjectId;
	}

	/**
	 * Walks up the parent links depth first, appends each ancestor's object id to ids and returns
	 * that same list. The contains check makes ids the visited list, so a shared ancestor is
	 * walked once and a cycle ends. Example: with 10 in 20 and 20 in 30, start 10 gives [20, 30];
	 * if 30 were also in 10, 10 itself would be appended last and the walk would stop on seeing 20
	 * again.
	 */
	public List<Integer> getParentHostGroupObjectIds(ArrayList<Integer> ids,
			int aHostgroupObjectId) {
		List<SsmHostgroupHostgroups> hgs = getParentHostGroupsInternal(aHostgroupObjectId);
		if (hgs.size() == 0) {
			return ids;
		}
		for (SsmHostgroupHostgroups hg : hgs) {
			// The link's hostgroupId is the parent's row id, so the parent row is loaded to reach
			// its object id.
			SsmHostgroups ssmHG = this.getSsmDao().get(SsmHostgroups.class, hg.getHostgroupId());
			if (!ids.contains(ssmHG.getHostgroupObjectId())) {
				ids.add(ssmHG.getHostgroupObjectId());
				getParentHostGroupObjectIds(ids, ssmHG.getHostgroupObjectId());
			}
		}
		return ids;
	}

	@Override
	public List<Integer> getParentHostGroupObjectIds(int aHostgroupObjectId) {
		return getParentHostGroupObjectIds(new ArrayList<Integer>(), aHostgroupObjectId);
	}

	/**
	 * Returns the link rows in which the given group is the child; each row's hostgroupId names
	 * one direct parent.
	 */
	private List<SsmHostgroupHostgroups> getParentHostGroupsInternal(int aHostgroupObjectId) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put(HOSTGROUP_OBJECT_ID, aHostgroupObjectId);
		return getPoObjects(aParameter, SsmHostgroupHostgroups.class);
	}

	/**
	 * Lists direct parents only. Throws NullPointerException if any parent's object record is
	 * missing or inactive.
	 */
	@Override
	public List<HostGroupBean> getParentHostGroups(int aHostGroupObjectId) {
		List<SsmHostgroupHostgroups> orgList = getParentHostGroupsInternal(aHostGroupObjectId);
		List<HostGroupBean> resultList = new ArrayList<HostGroupBean>();
		for (SsmHostgroupHostgroups ssmHgHg : orgList) {
			SsmHostgroups ssmHG = this.getSsmDao().get(SsmHostgroups.class, ssmHgHg.getHostgroupId());
			HostGroupBean hgb = new HostGroupBean();
			SSMBeanUtils.populate(ssmHG, hgb);
			// take the name from the object record
			SsmObjects obj = getActiveSSMObject(ssmHG.getHostgroupObjectId());
			Objects.requireNonNull(obj, "SSMObjects for parent host group must not be null");
			hgb.setHostgroupName(obj.getName1());
			resultList.add(hgb);
		}
		return resultList;
	}

	/**
	 * Loads the whole list before deleting anything. If any group's object is inactive,
	 * getHostGroups throws NullPointerException and nothing is deleted.
	 */
	@Override
	public void deleteAll(int aInstanceId) throws DAOCheckException {
		List<HostGroupBean> hgs = getHostGroups(aInstanceId);
		for (HostGroupBean hg : hgs) {
			delete(hg.getHostgroupObjectId());
		}
	}

	/**
	 * Finds the active object of the host-group type with this name in the instance and loads the
	 * group by its object id; null when no such name exists.
	 */
	@Override
	public HostGroupBean getHostGroup(int aInstanceId, String aName)
			throws DAOCheckException {
		SsmObjects obj = getActiveSSMObject(aInstanceId, ObjectTypeEnum.hostgroup.getValue(), aName);
		if(obj == null) {
			return null;
		}
		return getHostGroup(obj.getObjectId());
	}

	/**
	 * Returns null when the object is inactive or no SsmHostgroups row points to it. The name is
	 * always taken from the object record, not from the row.
	 */
	@Override
	public HostGroupBean getHostGroup(int aHostGroupObjectId) {
		SsmObjects obj = getActiveSSMObject(aHostGroupObjectId);
		if(obj == null) {
			return null;
		}
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put(HOSTGROUP_OBJECT_ID, obj.getObjectId());
		HostGroupBean hg = getVoObject(aParameter,
				HostGroupBean.class, SsmHostgroups.class);
		if(hg == null) {
			return null;
		}
		hg.setHostgroupName(obj.getName1());
		return hg;
	}

	/**
	 * Lists every group row of the instance with ordering on hostgroupId. Each row's object must
	 * be active, or requireNonNull throws NullPointerException.
	 */
	@Override
	public List<HostGroupBean> getHostGroups(int aInstanceId) {
		Map<String, Object> pHG = new HashMap<String, Object>();
		pHG.put(INSTANCE_ID, aInstanceId);
		Map<String, Boolean> orderMap = new HashMap<String, Boolean>();
		orderMap.put(HOSTGROUP_ID, true);
		List<HostGroupBean> hgs = getVoObjects(pHG, orderMap, HostGroupBean.class, SsmHostgroups.class);
		for (HostGroupBean hg : hgs) {
			// take the name from the object record
			SsmObjects obj = getActiveSSMObject(hg.getHostgroupObjectId());
			Objects.requireNonNull(obj, "SSMObjects for host group must not be null");
			hg.setHostgroupName(obj.getName1());
		}
		return hgs;
	}

	/**
	 * The duplicate check runs outside the try, so its DAOCheckException reaches the caller
	 * unchanged. The object is saved first so that its id, read back after save, can go into the
	 * group row. Both ids are written back into the caller's bean, and the object id is returned.
	 * Any later failure is logged and rethrown as DAOCheckException with a generic message and no
	 * cause attached.
	 */
	@Override
	public int save(HostGroupBean aHostGroupBean) throws DAOCheckException {
		HostGroupBean cb = getHostGroup(aHostGroupBean.getInstanceId(), aHostGroupBean.getHostgroupName());
		if (cb != null) {
			throw new DAOCheckException("Duplicate host group name.");
		}

		try {
			SsmObjects ssmObj = new SsmObjects();
			ssmObj.setInstanceId(aHostGroupBean.getInstanceId());
			// The type stored here must match the one getHostGroup(int, String) searches with, or
			// the duplicate check above would not find this group.
			ssmObj.setObjecttypeId(3);
			ssmObj.setName1(aHostGroupBean.getHostgroupName());
			ssmObj.setIsActive(1);
			this.getSsmDao().save(ssmObj);

			SsmHostgroups ssmHg = new SsmHostgroups();
			SSMBeanUtils.populate(aHostGroupBean, ssmHg);
			ssmHg.setHostgroupObjectId(ssmObj.getObjectId());
			ssmHg.setInstanceId(ssmObj.getInstanceId());
			this.getSsmDao().save(ssmHg);
			aHostGroupBean.setHostgroupId(ssmHg.getHostgroupId());
			aHostGroupBean.setHostgroupObjectId(ssmObj.getObjectId());
			return ssmObj.getObjectId();
		} catch (Exception ex) {
			logger.warn("Cannot add host group to config table.", ex);
			throw new DAOCheckException("Cannot add host group '"+aHostGroupBean.getHostgroupName()+"'. \nThe host group might have been changed. Please try again.");
		}
	}

	/**
	 * The name clash only counts when another group holds the name, so keeping a group's own name
	 * passes. Only the object's name1 and the row's alias change. The row is loaded by the bean's
	 * hostgroupId, so the bean must carry both ids of the same group.
	 */
	@Override
	public int update(HostGroupBean aHostGroupBean) throws DAOCheckException {

		HostGroupBean hgb = getHostGroup(aHostGroupBean.getInstanceId(), aHostGroupBean.getHostgroupName());
		if(hgb != null && hgb.getHostgroupObjectId()!=aHostGroupBean.getHostgroupObjectId()) {
			throw new DAOCheckException("Duplicate host group name.");
		}

		int hgOId = aHostGroupBean.getHostgroupObjectId();
		SsmObjects obj = getActiveSSMObject(hgOId);
		if(obj == null) {
			throw new DAOCheckException("The host group does not exist.");
		}
		obj.setName1(aHostGroupBean.getHostgroupName());
		try {
			this.getSsmDao().update(obj);
			SsmHostgroups ssmHG = this.getSsmDao().get(SsmHostgroups.class, aHostGroupBean.getHostgroupId());
			ssmHG.setAlias(aHostGroupBean.getAlias());
			this.getSsmDao().update(ssmHG);
			return hgOId;
		} catch(Exception e) {
			logger.warn("Cannot update host group.", e);
			throw new DAOCheckException("Cannot update host group '"
					+ aHostGroupBean.getHostgroupName() + "'. \nThe host group might have been changed. Please try again.");
		}
	}

	/**
	 * Returns the link rows where this group is the parent, scoped by instance; the list is empty
	 * when the group is not found.
	 */
	private List<HostGroupMemberBean> getHostGroupMembers(int aHostGroupObjId) {
		HostGroupBean hg = getHostGroup(aHostGroupObjId);
		if (hg == null) {
			return Collections.emptyList();
		}
		Map<String, Object> pHG = new HashMap<String, Object>();
		pHG.put(INSTANCE_ID, hg.getInstanceId());
		pHG.put(HOSTGROUP_ID, hg.getHostgroupId());
		return getVoObjects(pHG, HostGroupMemberBean.class, SsmHostgroupHostgroups.class);
	}

	/**
	 * aNumberOfRows is passed unchanged to getVoObjects; the single-argument getHostsByHostGroup
	 * passes 0.
	 */
	private List<HostMemberBean> getHostMembers(int aHostGroupObjId, int aNumberOfRows) {
		HostGroupBean hg = getHostGroup(aHostGroupObjId);
		if (hg == null) {
			return Collections.emptyList();
		}
		Map<String, Object> pHG = new HashMap<String, Object>();
		pHG.put(INSTANCE_ID, hg.getInstanceId());
		pHG.put(HOSTGROUP_ID, hg.getHostgroupId());
		List<HostMemberBean> hgs = this.getVoObjects(pHG, HostMemberBean.class, SsmHostgroupMembers.class, aNumberOfRows);
		logger.debug("getHostMembers size={}",hgs.size());

		return hgs;
	}

	/**
	 * Deletes only the links under this group; the child groups themselves remain. Does nothing
	 * when the group is not found.
	 */
	@Override
	public void removeHostGroupMembers(int aHostGroupObjId)
			throws DAOCheckException {
		HostGroupBean hg = getHostGroup(aHostGroupObjId);
		if(hg == null) {
			return;
		}
		Map<String, Object> pHG = new HashMap<String, Object>();
		pHG.put(INSTANCE_ID, hg.getInstanceId());
		pHG.put(HOSTGROUP_ID, hg.getHostgroupId());
		List<SsmHostgroupHostgroups> hgs = getPoObjects(pHG, SsmHostgroupHostgroups.class);
		this.getSsmDao().deleteAll(hgs);
	}

	/**
	 * Deletes this group's host links only; the host records remain. Does nothing when the group
	 * is not found.
	 */
	@Override
	public void removeHostMembers(int aHostGroupObjId) throws DAOCheckException {
		HostGroupBean hg = getHostGroup(aHostGroupObjId);
		if(hg == null) {
			return;
		}
		Map<String, Object> pHG = new HashMap<String, Object>();
		pHG.put(INSTANCE_ID, hg.getInstanceId());
		pHG.put(HOSTGROUP_ID, hg.getHostgroupId());
		List<SsmHostgroupMembers> hgs = getPoObjects(pHG, SsmHostgroupMembers.class);
		this.getSsmDao().deleteAll(hgs);
	}

	/**
	 * The parent bean's ids are used as given; only the child's object is checked for being
	 * active. No existing link or ancestry is checked, so the recursive readers in this class keep
	 * visited lists to avoid repeats.
	 */
	@Override
	public void assignHostGroupMember(HostGroupBean aParentHostGroup,
			int aChildHostGroupObjectId) throws DAOCheckException {
		if(null == aParentHostGroup) {
			throw new DAOCheckException("The HostGroupBean does not exist.");
		}
		SsmObjects obj = getActiveSSMObject(aChildHostGroupObjectId);
		if(obj == null) {
			throw new DAOCheckException("The host group does not exist.");
		}
		SsmHostgroupHostgroups hgMember = new SsmHostgroupHostgroups();
		hgMember.setInstanceId(aParentHostGroup.getInstanceId());
		hgMember.setHostgroupId(aParentHostGroup.getHostgroupId());
		hgMember.setHostgroupObjectId(aChildHostGroupObjectId);
		this.getSsmDao().save(hgMember);
	}

	/**
	 * The host's object must be active, while the group bean's ids are used as given. No check is
	 * made for an existing link.
	 */
	@Override
	public void assignHostMember(HostGroupBean aHostGroup,	int aHostObjectId) throws DAOCheckException {
		if(null == aHostGroup) {
			throw new DAOCheckException("The HostGroupBean does not exist.");
		}
		SsmObjects obj = getActiveSSMObject(aHostObjectId);
		if(obj == null) {
			throw new DAOCheckException("The host does not exist.");
		}
		SsmHostgroupMembers hgMember = new SsmHostgroupMembers();
		hgMember.setInstanceId(aHostGroup.getInstanceId());
		hgMember.setHostgroupId(aHostGroup.getHostgroupId());
		hgMember.setHostObjectId(aHostObjectId);
		this.getSsmDao().save(hgMember);
	}

	/**
	 * Builds one unsaved link row; the caller unboxes each Integer id into the int parameter, so a
	 * null id throws NullPointerException.
	 */
	private static SsmHostgroupMembers createHostGroupMember(HostGroupBean aHostGroup, int id){
		SsmHostgroupMembers hgMember = new SsmHostgroupMembers();
		hgMember.setInstanceId(aHostGroup.getInstanceId());
		hgMember.setHostgroupId(aHostGroup.getHostgroupId());
		hgMember.setHostObjectId(id);
		return hgMember;
	}

	/**
	 * Unlike assignHostMember, the host ids are not checked against active objects. The stream
	 * runs inside a task on the shared fork-join pool. join waits for it and rethrows any failure
	 * unchecked. toList keeps the argument order. An empty array saves an empty list.
	 */
	@Override
	public void assignHostMembers(HostGroupBean aHostGroup, Integer... aHostObjectIds) throws DAOCheckException {

		if (null == aHostGroup) {
			throw new DAOCheckException("The host group does not exist.");
		}

		// build the member records in parallel on the shared fork-join pool
		List<SsmHostgroupMembers> hgMembers=SharedThreadPoolProvider.get().getForkJoinPool().submit(() ->
				Stream.of(aHostObjectIds).parallel()
										  .map((id) -> createHostGroupMember(aHostGroup, id))
									 	  .collect(Collectors.toList())).join();

		// Saving starts only after every row was built, so a failure while building saves nothing.
		this.getSsmDao().saveAll(hgMembers);
	}

	/**
	 * Deletes every link matching parent and child, duplicates included; no error when none match.
	 */
	@Override
	public void removeHostGroupMember(HostGroupBean aParentGroup,
			int aHostGroupObjId) throws DAOCheckException {
		if(null == aParentGroup) {
			throw new DAOCheckException("The host group does not exist.");
		}
		Map<String, Object> pHG = new HashMap<String, Object>();
		pHG.put(INSTANCE_ID, aParentGroup.getInstanceId());
		pHG.put(HOSTGROUP_ID, aParentGroup.getHostgroupId());
		pHG.put(HOSTGROUP_OBJECT_ID, aHostGroupObjId);
		List<SsmHostgroupHostgroups> hgs = getPoObjects(pHG, SsmHostgroupHostgroups.class);
		this.getSsmDao().deleteAll(hgs);
	}

	/**
	 * Deletes every link of this host under this group, duplicates included; no error when none
	 * match.
	 */
	@Override
	public void removeHostMember(HostGroupBean aHostGroupBean, int aHostObjId) throws DAOCheckException {
		if(null == aHostGroupBean) {
			throw new DAOCheckException("The host group does not exist.");
		}
		Map<String, Object> pHG = new HashMap<>();
		pHG.put(INSTANCE_ID, aHostGroupBean.getInstanceId());
		pHG.put(HOSTGROUP_ID, aHostGroupBean.getHostgroupId());
		pHG.put(HOST_OBJECT_ID, aHostObjId);
		List<SsmHostgroupMembers> hgs = getPoObjects(pHG, SsmHostgroupMembers.class);
		this.getSsmDao().deleteAll(hgs);
	}

	/**
	 * Lists direct children only, each loaded through getHostGroup, so an entry is null when a
	 * child's object is inactive or its row is missing. DAOCheckException is thrown here without a
	 * throws clause, so it is unchecked.
	 */
	@Override
	public List<HostGroupBean> getHostGroupsMembers(int aHostGroupObjectId) {
		SsmObjects obj = getActiveSSMObject(aHostGroupObjectId);
		if(obj == null) {
			throw new DAOCheckException("The host group does not exist.");
		}
		List<HostGroupBean> hgs = new ArrayList<HostGroupBean>();
		List<HostGroupMemberBean> hgMembers = getHostGroupMembers(aHostGroupObjectId);
		for (HostGroupMemberBean hg : hgMembers) {
			hgs.add(getHostGroup(hg.getHostgroupObjectId()));
		}
		return hgs;
	}

	/**
	 * Walks breadth first: each round reads the direct children of the groups found in the round
	 * before. result is also the visited list, so each id appears once and a cycle ends. The start
	 * group appears only if it is its own descendant. Example: with 1 holding 2 and 3, and 2
	 * holding 4, the rounds give [2, 3], then [4], then nothing, so [2, 3, 4].
	 */
	@Override
	public List<Integer> getHostGroupsMembersIdWithRecurse(int aHostGroupObjectId) {
		List<Integer> result = new ArrayList<Integer>();
		List<Integer> recursiveList = new ArrayList<Integer>();
		// Walk the group tree level by level, starting under this group.
		recursiveList.add(aHostGroupObjectId);
		do {
			List<Integer> tmpList = new ArrayList<Integer>();
			for (Integer groupId : recursiveList) {
				List<HostGroupMemberBean> hgMembers = getHostGroupMembers(groupId);
				for(HostGroupMemberBean member:hgMembers) {
					if(!result.contains(member.getHostgroupObjectId())) {
						result.add(member.getHostgroupObjectId());
						tmpList.add(member.getHostgroupObjectId());
					}
				}
			}
			recursiveList = tmpList;
		} while (recursiveList.size() != 0);
		return result;
	}

	/**
	 * Passes 0 as the row count to the two-argument form.
	 */
	@Override
	public List<HostBean> getHostsByHostGroup(int aHostGroupObjectId) throws DAOCheckException {
		return getHostsByHostGroup(aHostGroupObjectId, 0);
	}

	/**
	 * Throws DAOCheckException for an inactive group. The ids keep the order of the member rows.
	 * An empty group returns a new list without calling the host DAO.
	 */
	@Override
	public List<HostBean> getHostsByHostGroup(int aHostGroupObjectId, int aNumberOfRows)
			throws DAOCheckException {
		SsmObjects obj = getActiveSSMObject(aHostGroupObjectId);
		if(obj == null) {
			throw new DAOCheckException("The host group does not exist.");
		}
		List<HostMemberBean> hostMembers = getHostMembers(aHostGroupObjectId, aNumberOfRows);
		if (hostMembers.size() == 0) {
			return new ArrayList<HostBean>();
		}
		int i = 0;
		Integer[] ids = new Integer[hostMembers.size()];
		for (HostMemberBean host : hostMembers) {
			ids[i] = host.getHostObjectId();
			i++;
		}
		return this.mDaoFactory.getDaoObject(IHostDao.class).getHostsWithObjectIds(ids);
	}

	/**
	 * Searches the instance for groups whose name or alias contains the query text, leaving out
	 * this group and every ancestor. The ids list always holds at least the given id, so the not
	 * in clause never gets an empty list.
	 */
	@Override
	public List<HostGroupBean> find(int aInstanceId, int aHostGroupObjectId, String aQueryString) {
		String hql = "select new Map(A.objectId as objectId,B.hostgroupObjectId as hostgroupObjectId, A.name1 as hostgroupName,B.alias as alias,B.hostgroupId as hostgroupId,B.hostgroupType as hostgroupType,B.granularity as granularity,B.instanceId as instanceId) from SsmObjects A,SsmHostgroups B where A.objectId=B.hostgroupObjectId and A.objectId not in (:ids) and A.instanceId=:instanceId and (A.name1 like :queryString or B.alias like :queryString)";
		List<Integer> ids = getParentHostGroupObjectIds(new ArrayList<Integer>(), aHostGroupObjectId);
		ids.add(aHostGroupObjectId);
		Map<String, Object> map = new HashMap<String, Object>();
		map.put("ids", ids);
		map.put(INSTANCE_ID, aInstanceId);
		map.put("queryString", "%" + aQueryString + "%");
		List<Map<String, Object>> list = this.getSsmDao().find(hql, map);
		return convertToValueObjectList(list);
	}

	/**
	 * Each map's keys are the aliases of the select new Map above and are copied onto the
	 * same-named bean properties.
	 */
	private List<HostGroupBean> convertToValueObjectList(List<Map<String, Object>> list) {
		List<HostGroupBean> list2 = new ArrayList<>();

		for (Map<String, Object> map : list) {
			HostGroupBean cb = new HostGroupBean();
			SSMBeanUtils.setSSMBeanProperty(cb, map);
			list2.add(cb);
		}

		return list2;
	}

	/**
	 * Returns hostgroupType 0 groups of the instance whose object id appears as a child in no link
	 * row; the subquery is not limited to the instance.
	 */
	@Override
	public List<HostGroupBean> getFirstLevelHostGroup(int aInstanceId) {
		String subHql = "select distinct(C.hostgroupObjectId) as ids from SsmHostgroupHostgroups C";
		String hql = "select new Map(A.objectId as objectId,A.name1 as hostgroupName,B.alias as alias,B.hostgroupId as hostgroupId,B.hostgroupObjectId as hostgroupObjectId,B.hostgroupType as hostgroupType,B.granularity as granularity,B.instanceId as instanceId) from SsmObjects A,SsmHostgroups B where A.objectId=B.hostgroupObjectId and A.instanceId=:instanceId and B.hostgroupType=0 and A.objectId not in (" +
								subHql + ")";

		Map<String, Object> map = new HashMap<String, Object>();
		map.put(INSTANCE_ID, aInstanceId);
		List<Map<String, Object>> list = this.getSsmDao().find(hql, map);
		return convertToValueObjectList(list);
	}

	/**
	 * Returns hostgroupType 1 groups that sit under no type 1 parent; a type 1 group placed only
	 * under other groups still counts as first level.
	 */
	@Override
	public List<HostGroupBean> getFirstLevelPhysicalHostGroup(int aInstanceId) {
		String subHql = "select distinct(C.hostgroupObjectId) as ids from SsmHostgroupHostgroups C, SsmHostgroups D where C.hostgroupId=D.hostgroupId and D.hostgroupType=1";
		String hql = "select new Map(A.objectId as objectId,A.name1 as hostgroupName,B.alias as alias,B.hostgroupId as hostgroupId,B.hostgroupObjectId as hostgroupObjectId,B.hostgroupType as hostgroupType,B.granularity as granularity,B.instanceId as instanceId) from SsmObjects A,SsmHostgroups B where A.objectId=B.hostgroupObjectId and A.instanceId=:instanceId and B.hostgroupType=1 and A.objectId not in (" +
							subHql + ")";

		Map<String, Object> map = new HashMap<>();
		map.put(INSTANCE_ID, aInstanceId);
		List<Map<String, Object>> list = this.getSsmDao().find(hql, map);
		return convertToValueObjectList(list);
	}

	/**
	 * Returns host rows of the instance whose object is active with objecttypeId 1 and that appear
	 * in no host link of the instance. ROOT_ENTITY makes each result the host entity itself.
	 */
	@Override
	public List<HostBean> getUndefinedHosts(int aInstanceId) throws DAOCheckException {
		DetachedCriteria ids = DetachedCriteria.forClass(SsmHostgroupMembers.class,"member");
		ids.setProjection(Property.forName(HOST_OBJECT_ID));
		ids.add(Restrictions.eq(INSTANCE_ID, aInstanceId));
		DetachedCriteria activeId = DetachedCriteria.forClass(SsmObjects.class,"object");
		activeId.setProjection(Property.forName(OBJECT_ID));
		activeId.add(Restrictions.eq(INSTANCE_ID, aInstanceId));
		activeId.add(Restrictions.eq("objecttypeId", 1));
		activeId.add(Restrictions.eq("isActive", 1));
		DetachedCriteria hostCriteria = DetachedCriteria.forClass(SsmHosts.class,"host");
		hostCriteria.add(Subqueries.propertyIn("host.hostObjectId", activeId));
		hostCriteria.add(Subqueries.propertyNotIn("host.hostObjectId", ids));
		hostCriteria.add(Restrictions.eq(INSTANCE_ID, aInstanceId));
		hostCriteria.setResultTransformer( Criteria.ROOT_ENTITY);
		return getVoObjects(hostCriteria, HostBean.class, SsmHosts.class);
	}

	/**
	 * Uses -1 as the group to exclude; unless -1 has ancestors, the exclusion list is just [-1].
	 */
	@Override
	public List<HostGroupBean> find(int aInstanceId, String aQueryString) {
		return find(aInstanceId, -1, aQueryString);
	}

	/**
	 * Same search as find but limited to hostgroupType 1 and without excluding any group.
	 */
	@Override
	public List<HostGroupBean> findPhysical(int aInstanceId, String aQueryString) {
		String hql = "select new Map(A.objectId as objectId,B.hostgroupObjectId as hostgroupObjectId, A.name1 as hostgroupName,B.alias as alias,B.hostgroupId as hostgroupId,B.hostgroupType as hostgroupType,B.granularity as granularity,B.instanceId as instanceId) from SsmObjects A,SsmHostgroups B where A.objectId=B.hostgroupObjectId and B.hostgroupType=1 and A.instanceId=:instanceId and (A.name1 like :queryString or B.alias like :queryString)";
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(INSTANCE_ID, aInstanceId);
		map.put("queryString", "%" + aQueryString + "%");
		List<Map<String, Object>> list = this.getSsmDao().find(hql, map);
		return convertToValueObjectList(list);
	}

	/**
	 * Runs sql with the given parameter and takes each result's hostgroupObjectId as a child, then
	 * repeats for each child with a fresh parameter map. aSet is the shared accumulator. The query
	 * passed in only expands type 1 parents.
	 */
	private void getPhysicalHostGroupIds(Set<Integer> aSet, String sql, Map<String, Object> aParameter) {
		// find all child sub group id
		List<Map<String, Object>> groupIdList = this.getSsmDao().find(sql,aParameter);
		Set<Integer> groupObjIds = groupIdList.stream()
				                              .map(groupObjectMap -> (Integer)groupObjectMap.get(HOSTGROUP_OBJECT_ID))
				                              .collect(Collectors.toSet());

		// recursion this method for each group to find  all child sub group id
		groupObjIds.stream().forEach((id)-> {
			Map<String, Object> map = new HashMap<>();
			map.put(HOSTGROUP_OBJECT_ID,id);
			if (aSet.add(id)) {
				getPhysicalHostGroupIds(aSet,sql,map);
			}
		});
		// Each id is added before its children are visited, so a group already in aSet is not
		// walked again.
		aSet.addAll(groupObjIds);
	}

	/**
	 * Collects the group and all groups below it, then reads the direct host links of each. The
	 * members query also requires hostgroupType 1, so other groups add no hosts. The set removes
	 * hosts found in several groups. Example: 5 holds group 6 and hosts 100, 101, and 6 holds 101,
	 * 102, which gives {100, 101, 102}.
	 */
	@Override
	public List<HostBean> getHostsByPhysicalHostGroup(int aHostGroupObjectId) {
		Map<String, Object> map = new HashMap<String, Object>();
		map.put(HOSTGROUP_OBJECT_ID,aHostGroupObjectId);
		String groupsHql = "select new Map( C.hostgroupObjectId as hostgroupObjectId) from SsmHostgroups B, SsmHostgroupHostgroups C where B.hostgroupType=1 and B.hostgroupId=C.hostgroupId  and B.hostgroupObjectId=:hostgroupObjectId";

		Set<Integer> groupIdSet = new HashSet<>();
		// The root is added before the walk, so a link back to it is not walked again.
		groupIdSet.add(aHostGroupObjectId);
		getPhysicalHostGroupIds(groupIdSet,groupsHql,map);

		Set<Integer> hostOidSet = groupIdSet.stream().map(groupObjId -> {
				Map<String, Object> param = new HashMap<>();
				param.put(HOSTGROUP_OBJECT_ID,groupObjId);
				String membersHql = "select new Map( C.hostObjectId as hostObjectId) from SsmHostgroups B, SsmHostgroupMembers C where B.hostgroupType=1 and B.hostgroupId=C.hostgroupId  and B.hostgroupObjectId=:hostgroupObjectId";
				List<Map<String, Object>> hostIdList = this.getSsmDao().find(membersHql,param);
				return hostIdList.stream().map(hostMap ->  hostMap.get(HOST_OBJECT_ID))
										  .collect(Collectors.toList());
		})
		.flatMap(idList-> idList.stream())
        .map(id-> (Integer)id)
        .collect(Collectors.toSet());

		// With no hosts found, the host DAO is not called.
		if (hostOidSet.size() == 0) {
			return new ArrayList<HostBean>();
		}

		return getDaoFactory().getDaoObject(IHostDao.class).getHostsWithObjectIds(hostOidSet.toArray(new Integer[0]));
	}
}
