/*
 * Hibernate-backed storage for monitored hosts, where each host spans three rows: an SsmObjects
 * row (name1, isActive, objecttypeId), an SsmHosts row linked by hostObjectId, and an
 * SsmHoststatus row for its state. Saving writes these rows in that order, because the host and
 * status rows need the object id produced by the first save. Deleting is soft: the object and host
 * rows are renamed with a shared "-INO-" plus timestamp suffix and marked inactive, and the host's
 * links to contacts, groups, classifications, policies and licenses are removed. Lookups join host
 * rows with status and recent state history, and two in-memory filters narrow bean lists by text.
 * The service, policy, license and history DAOs come from mDaoFactory, which must be set before
 * the methods that use them.
 */
package com.velvera.ssm.dao.internal.host;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.enums.StateTypeEnum;
import com.velvera.ssm.common.license.SSMLicenseUtil;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.ISQLDefinition;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.history.IHistoryDao;
import com.velvera.ssm.dao.history.vo.StateHistoryBean;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.host.vo.HostStatusBean;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.monitor.vo.HostDetailBean;
import com.velvera.ssm.dao.persistent.po.SsmClassificationObject;
import com.velvera.ssm.dao.persistent.po.SsmHostContactgroups;
import com.velvera.ssm.dao.persistent.po.SsmHostContacts;
import com.velvera.ssm.dao.persistent.po.SsmHostgroupMembers;
import com.velvera.ssm.dao.persistent.po.SsmHostgroups;
import com.velvera.ssm.dao.persistent.po.SsmHosts;
import com.velvera.ssm.dao.persistent.po.SsmHoststatus;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.persistent.po.SsmPolicyObject;
import com.velvera.ssm.dao.policy.IPolicyDao;
import com.velvera.ssm.dao.policy.vo.PolicyBean;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.dao.util.DBUtils;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.model.server.IInstanceObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * Queries go through the inherited getPoObject(s)/getVoObject(s) helpers. Here they are given
 * either a map of entity property names to values or a DetachedCriteria, and the Vo variants name
 * the bean class first and the persistent class second.
 */
public class HostDaoImpForDB extends SSMDaoSupport implements IHostDao, ISQLDefinition {
	/**
	 * Passed to Objects.requireNonNull in getHostGroups, so a group without an active object row
	 * fails with a NullPointerException carrying this text.
	 */
	private static final String FAILED_TO_GET_HOST_GROUP_OBJECT = "Failed to get Host group object.";
	private static Logger logger = LoggerFactory.getLogger(HostDaoImpForDB.class);

	/**
	 * These are Hibernate property names, used as map keys and criteria paths. Several methods
	 * repeat the same names as string literals ("instanceId", "objectId", "objecttypeId"), so
	 * renaming an entity property means changing both.
	 */
	private static String INSTANCE_ID = "instanceId";
	private static String NAME1 = "name1";
	private static String OBJECTTYPE_ID = "objecttypeId";

	private static String HOST_ID = "hostId";
	private static String HOST_NAME = "hostName";
	private static String HOST_OBJECT_ID = "hostObjectId";

	private static String OBJECT_ID = "objectId";
	private static String HOSTGROUP_ID = "hostgroupId";

	/**
	 * Supplies the service, policy, license and history DAOs. It is only assigned through
	 * setDaoFactory, so delete, getActivatedHostsSize and the getHostStatus methods need it set
	 * first.
	 */
	private IDaoFactory mDaoFactory;

	public IDaoFactory getDaoFactory() {
		return mDaoFactory;
	}

	public void setDaoFactory(IDaoFactory aDaoFactory) {
		this.mDaoFactory = aDaoFactory;
	}

	public HostDaoImpForDB() {
	}

	@Override
	public int delete(int aInstanceId, String aHostName) {
		HostBean hb = this.getHost(aInstanceId, aHostName);
		if (hb != null) {
			return this.delete(hb.getHostObjectId().intValue());
		} else {
			return -1;
		}
	}

	@Override
	public int delete(int aHostObjId) {
		SsmObjects obj = getSsmDao().get(SsmObjects.class, aHostObjId);
		// One suffix is built per call, so the services, the object name and the host name of this
		// deletion all end with the same text. The formatter is created locally, so no
		// SimpleDateFormat instance is shared between calls.
		SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy HH:mm:ss SSS");
		String deletePrefix = "-INO-" + sdf.format(new Date());
		// delete host's services
		IServiceDao serviceDao = mDaoFactory.getDaoObject(IServiceDao.class);
		List<ServiceBean> sbList = serviceDao.getServices(aHostObjId, false);
		if (sbList != null) {
			for (ServiceBean sb : sbList) {
				// Services whose description already contains "-INO-" are skipped, so a service
				// removed earlier is not renamed a second time.
				if (sb.getServiceDescription().indexOf("-INO-") == -1)
					serviceDao.deleteFromHost(deletePrefix, sb.getServiceObjectId());

			}
		}
		// disable host
		String dName = obj.getName1() + deletePrefix;
		// Lookups by name (getHostObjectId, isHostExist) match name1 exactly. After the suffix is
		// appended, the original name no longer finds this row.
		obj.setIsActive(0);
		obj.setName1(dName);
		getSsmDao().update(obj);

		// Read back after the update to get both keys. Contacts and contact groups are keyed by
		// hostId (the SsmHosts key), while group members, classifications, policies and licenses
		// are keyed by hostObjectId. Passing the wrong id would delete another host's rows.
		HostBean hb = this.getHost(aHostObjId);

		deleteHostContact(hb.getHostId());
		deleteHostContactGroup(hb.getHostId());
		deleteHostGroup(hb.getHostObjectId());
		deleteHostType(hb.getHostObjectId());
		deletePolicys(hb.getHostObjectId());
		deleteLicenseKey(hb.getHostObjectId());

		// rename host in ssm_hosts
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put(HOST_OBJECT_ID, aHostObjId);
		// Looks up the SsmHosts row through its hostObjectId link rather than its own hostId key.
		SsmHosts h = getPoObject(aParameter, SsmHosts.class);
		h.setHostName(dName);// avoid duplicate data in ssm_hosts table ,when
								// delete create add the same host name
		h.setLastUpdate(new Date());
		// The notification time period link is cleared to 0 along with the rename.
		h.setNotifyTimeperiodObjId(0);
		getSsmDao().update(h);
		// Returns the id that was passed in, not a row count; the name-based overload forwards
		// this value to its caller.
		return aHostObjId;
	}

	/**
	 * Delegates to the license DAO, keyed by host object id.
	 */
	private void deleteLicenseKey(int aHostObjectId) {
		ILicenseDao licDao = mDaoFactory.getDaoObject(ILicenseDao.class);
		licDao.deleteByHostId(aHostObjectId);
	}

	/**
	 * Loads the policy links whose objectId is this host and deletes the links in one batch. Then,
	 * for each link, it loads the policy by policyObjectId and deletes it through the policy DAO.
	 * The loop walks the list loaded before the batch delete, so the in-memory entities still
	 * carry their policy ids.
	 */
	private void deletePolicys(int aHostObjectId) {
		Map<String, Object> policyHG = new HashMap<String, Object>();
		policyHG.put(OBJECT_ID, aHostObjectId);
		List<SsmPolicyObject> policyObjs = getPoObjects(policyHG, SsmPolicyObject.class);
		getSsmDao().deleteAll(policyObjs);

		IPolicyDao policyDao = this.getDaoFactory().getDaoObject(IPolicyDao.class);
		for (SsmPolicyObject ssmPolicyObject : policyObjs) {
			PolicyBean pb = policyDao.get(ssmPolicyObject.getPolicyObjectId());
			policyDao.delete(pb);
		}
	}

	/**
	 * Despite the parameter name, delete passes hb.getHostObjectId(), which is compared with
	 * SsmClassificationObject.objectId.
	 */
	private void deleteHostType(int aHostId) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put("objectId", aHostId);
		List<SsmClassificationObject> classificationObjects = getPoObjects(aParameter, SsmClassificationObject.class);
		getSsmDao().deleteAll(classificationObjects);
	}

	/**
	 * Contact links are matched on hostId and removed one entity at a time.
	 */
	private void deleteHostContact(int aHostId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmHostContacts.class);
		criteria.add(Restrictions.eq(HOST_ID, aHostId));
		List<?> list = getSsmDao().findByCriteria(criteria);
		for (Object object : list) {
			getSsmDao().delete(object);
		}
	}

	/**
	 * Contact-group links are matched on hostId and removed one entity at a time, in the same way
	 * as deleteHostContact.
	 */
	private void deleteHostContactGroup(int aHostId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmHostContactgroups.class);
		criteria.add(Restrictions.eq(HOST_ID, aHostId));
		List<?> list = getSsmDao().findByCriteria(criteria);
		for (Object object : list) {
			getSsmDao().delete(object);
		}
	}

	/**
	 * Only the membership rows are removed; the SsmHostgroups rows themselves are kept.
	 */
	private void deleteHostGroup(int aHostObjId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmHostgroupMembers.class);
		criteria.add(Restrictions.eq(HOST_OBJECT_ID, aHostObjId));
		List<?> list = getSsmDao().findByCriteria(criteria);
		for (Object object : list) {
			getSsmDao().delete(object);
		}
	}

	@Override
	public void deleteAll(int aInstanceId) {
		try {
			DetachedCriteria criteria = DetachedCriteria.forClass(SsmObjects.class);
			criteria.add(Restrictions.eq(INSTANCE_ID, aInstanceId));
			criteria.add(Restrictions.eq(OBJECTTYPE_ID, ObjectTypeEnum.host.getValue()));
			List<SsmObjects> list = getSsmDao().findByCriteria(criteria);
			for (SsmObjects ssmObjects : list) {
				this.delete(ssmObjects.getObjectId());
			}
		} catch (DataIntegrityViolationException dex) {
			throw new DAOCheckException(dex.getMessage(), dex);
		} catch (Exception e) {
			throw new UnhandledException(e);
		}
	}

	@Override
	public void disableAll(int aInstanceId) {
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy HH:mm:ss SSS");
			String deletePrefix = "-INO-" + sdf.format(new Date());
			DetachedCriteria criteria = DetachedCriteria.forClass(SsmObjects.class);
			criteria.add(Restrictions.eq(INSTANCE_ID, aInstanceId));
			criteria.add(Restrictions.eq(OBJECTTYPE_ID, ObjectTypeEnum.host.getValue()));
			// Restricting to active rows keeps a host disabled earlier from gaining a second
			// suffix.
			criteria.add(Restrictions.eq("isActive", 1));
			List<SsmObjects> list = getSsmDao().findByCriteria(criteria);
			for (SsmObjects ssmObjects : list) {
				ssmObjects.setIsActive(0);
				ssmObjects.setName1(ssmObjects.getName1() + deletePrefix);
				getSsmDao().update(ssmObjects);

			}
			// change hosts host name
			DetachedCriteria criteria2 = DetachedCriteria.forClass(SsmHosts.class);
			criteria2.add(Restrictions.eq(INSTANCE_ID, aInstanceId));
			List<SsmHosts> list2 = getSsmDao().findByCriteria(criteria2);
			Date now = new Date();
			// Each host row in the instance is matched against the objects just disabled by id.
			// The inner break stops at the first match, and host rows with no matching object keep
			// their names. The cost is hosts × objects comparisons.
			for (SsmHosts h : list2) {
				for (SsmObjects o : list) {
					if (h.getHostObjectId().intValue() == o.getObjectId()) {
						h.setHostName(h.getHostName() + deletePrefix);
						h.setLastUpdate(now);
						h.setNotifyTimeperiodObjId(0);
						getSsmDao().update(h);
						break;
					}
				}
			}
		} catch (DataIntegrityViolationException dex) {
			throw new DAOCheckException(dex.getMessage(), dex);
		} catch (Exception e) {
			throw new UnhandledException(e);
		}
	}

	@Override
	public HostBean getHost(int aInstanceId, String aHostName) {

		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put(INSTANCE_ID, aInstanceId);
		aParameter.put(HOST_NAME, aHostName);

		HostBean hb = this.getVoObject(aParameter, HostBean.class, SsmHosts.class);
		if (hb == null) {
			return null;
		}
		// set the currentState value
		Map<String, Object> aParameter2 = new HashMap<String, Object>();
		aParameter2.put(INSTANCE_ID, aInstanceId);
		aParameter2.put(HOST_OBJECT_ID, hb.getHostObjectId());
		SsmHoststatus shs = getPoObject(aParameter2, SsmHoststatus.class);
		hb.setCurrentState(shs.getCurrentState());
		return hb;
	}

	@Override
	public HostBean getHost(int hostObjectId) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put(HOST_OBJECT_ID, hostObjectId);
		HostBean hb = this.getVoObject(aParameter, HostBean.class, SsmHosts.class);
		if (hb == null) {
			return null;
		}
		// set the currentState value
		Map<String, Object> aParameter2 = new HashMap<String, Object>();
		aParameter2.put(HOST_OBJECT_ID, hostObjectId);
		SsmHoststatus shs = getPoObject(aParameter2, SsmHoststatus.class);
		if (shs == null) {
			return null;
		}
		hb.setCurrentState(shs.getCurrentState());
		return hb;
	}

	@Override
	public HostBean getHostByHostId(int aHostId) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put(HOST_ID, aHostId);
		HostBean hb = this.getVoObject(aParameter, HostBean.class, SsmHosts.class);
		if (hb == null) {
			return null;
		}
		// set the currentState value
		Map<String, Object> aParameter2 = new HashMap<String, Object>();
		aParameter2.put(INSTANCE_ID, hb.getInstanceId());
		aParameter2.put(HOST_OBJECT_ID, hb.getHostObjectId());
		SsmHoststatus shs = getPoObject(aParameter2, SsmHoststatus.class);
		hb.setCurrentState(shs.getCurrentState());
		return hb;
	}

	@Override
	public List<HostBean> getHosts(int aInstanceId) {
		Map<String, Object> args = new HashMap<String, Object>();
		args.put("instanceId", aInstanceId);
		List<Map<String, Object>> datalist = getSsmDao().findByNamedQuery("HOST_Hosts", args);
		return ConverterUtils.convertMapToHostBean(datalist);
	}

	@Override
	public List<HostBean> getHostsWithoutCurrentState(int aInstanceId) {
		DetachedCriteria objectCriteria = DetachedCriteria.forClass(SsmObjects.class);
		objectCriteria.add(Restrictions.eq("instanceId", aInstanceId));
		objectCriteria.add(Restrictions.eq("isActive", 1));
		objectCriteria.add(Restrictions.eq("objecttypeId", 1));
		List<SsmObjects> list = getPoObjects(objectCriteria);
		// Returning early avoids issuing an IN restriction with no values.
		if (list.size() <= 0)
			return new ArrayList<HostBean>();
		int i = 0;
		Integer[] ids = new Integer[list.size()];
		for (SsmObjects ssmObjects : list) {
			ids[i] = ssmObjects.getObjectId();
			i++;
		}
		DetachedCriteria hostCriteria = DetachedCriteria.forClass(SsmHosts.class);
		hostCriteria.add(Restrictions.in("hostObjectId", ids));
		return getVoObjects(hostCriteria, HostBean.class, SsmHosts.class);
	}

	@Override
	public int getHostsSize(int aInstanceId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmObjects.class);
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		criteria.add(Restrictions.eq("objecttypeId", 1));
		criteria.add(Restrictions.eq("isActive", 1));
		return getSsmDao().findByCriteria(criteria).size();
	}

	@Override
	public int getActivatedHostsSize(int aInstanceId) {
		return mDaoFactory.getDaoObject(ILicenseDao.class).getAvailableLicenseHosts(aInstanceId);
	}

	@Override
	public Pair<Integer, Integer> getActivatedHostNum(int aInstanceId) {
		int hostsSize = getHostsSize(aInstanceId);
		int activatedNum = getActivatedHostsSize(aInstanceId);
		return new Pair<Integer, Integer>(hostsSize - activatedNum, activatedNum);
	}

	@Override
	public int getLicenseHostSize() {
		return SSMLicenseUtil.getNodes();
	}

	@Override
	public int save(HostBean aHostBean) throws DAOCheckException {
		try {
			SsmHosts ssmHosts = new SsmHosts();
			SSMBeanUtils.populate(aHostBean, ssmHosts);

			SsmObjects ssmObjects = new SsmObjects();
			ssmObjects.setInstanceId(ssmHosts.getInstanceId());
			ssmObjects.setName1(ssmHosts.getHostName());
			ssmObjects.setObjecttypeId(1);
			ssmObjects.setIsActive(1);
			getSsmDao().save(ssmObjects);

			ssmHosts.setHostObjectId(ssmObjects.getObjectId());
			getSsmDao().save(ssmHosts);

			SsmHoststatus ssmHostStatus = new SsmHoststatus();
			// The id property is excluded from the defaults, so the save can assign it.
			SSMBeanUtils.setDefaultValues(ssmHostStatus, "hoststatusId");
			ssmHostStatus.setInstanceId(ssmHosts.getInstanceId());
			ssmHostStatus.setHostObjectId(ssmHosts.getHostObjectId());
			ssmHostStatus.setCurrentState(aHostBean.getCurrentState());
			ssmHostStatus.setStateType(StateTypeEnum.HARD.getValue());
			ssmHostStatus.setMaxCheckAttempts(ssmHosts.getMaxCheckAttempts());
			ssmHostStatus.setCurrentCheckAttempt(1);
			getSsmDao().save(ssmHostStatus);

			// aHostBean must set hostId and objectId.
			SSMBeanUtils.populate(ssmHosts, aHostBean);
			// The object id of the host we just add.
			return ssmObjects.getObjectId();
		} catch (DataIntegrityViolationException ex) {
			logger.warn("Cannot add host.", ex);
			throw new DAOCheckException(
					"Cannot add host '" + DBUtils.replaceHostname(aHostBean.getHostName()) + "'. "
							+ "\nThe host might have been changed. Please try again.");
		} catch (Exception e) {
			logger.warn("Cannot add host.", e);
			throw new DAOCheckException(
					"Cannot add host '" + DBUtils.replaceHostname(aHostBean.getHostName()) + "'. "
							+ "\nThe host might have been changed. Please try again.");
		}
	}

	/**
	 * Save host information to DB.
	 * 
	 * <p>
	 * 1.Save the host information to ssm_objects and ssm_hosts.
	 * </p>
	 * 
	 * <p>
	 * 2.Save the host status information to ssm_hoststatus.
	 * </p>
	 */
	@Override
	public int save(HostBean aHostBean, HostStatusBean aHostStatusBean) throws DAOCheckException {
		try {
			
			SsmHosts ssmHosts = new SsmHosts();
			SSMBeanUtils.populate(aHostBean, ssmHosts);

			SsmObjects ssmObjects = new SsmObjects();
			ssmObjects.setInstanceId(ssmHosts.getInstanceId());
			ssmObjects.setName1(ssmHosts.getHostName());
			ssmObjects.setObjecttypeId(1);
			ssmObjects.setIsActive(1);
			getSsmDao().save(ssmObjects);

			ssmHosts.setHostObjectId(ssmObjects.getObjectId());
			getSsmDao().save(ssmHosts);

			SsmHoststatus ssmHostStatus = new SsmHoststatus();
			SSMBeanUtils.populate(aHostStatusBean, ssmHostStatus);
			ssmHostStatus.setInstanceId(ssmHosts.getInstanceId());
			ssmHostStatus.setHostObjectId(ssmHosts.getHostObjectId());
			getSsmDao().save(ssmHostStatus);

			// The object id of the host we just add.
			return ssmObjects.getObjectId();
		} catch (DataIntegrityViolationException ex) {
			logger.warn("Cannot add host.", ex);
			throw new DAOCheckException(
					"Cannot add host '" + DBUtils.replaceHostname(aHostBean.getHostName()) + "'. "
							+ "\nThe host might have been changed. Please try again.");
		} catch (Exception e) {
			logger.warn("Cannot add host.", e);
			throw new DAOCheckException(
					"Cannot add host '" + DBUtils.replaceHostname(aHostBean.getHostName()) + "'. "
							+ "\nThe host might have been changed. Please try again.");
		}
	}

	@Override
	public int update(HostBean aHostBean) throws DAOCheckException {
		// for host name edit
		HostBean hb = this.getHost(aHostBean.getInstanceId().intValue(), aHostBean.getHostName());
		if (hb != null) {
			if (hb.getHostObjectId().intValue() != aHostBean.getHostObjectId().intValue())
				throw new DAOCheckException("Duplicate host name.");
		}
		try {
			// The old name must be read before any row is written, because it is the key used to
			// find the dependent service objects.
			HostBean oldHostBean = this.getHost(aHostBean.getHostObjectId().intValue());
			// update services with host name
			Map<String, Object> sqlMap = new HashMap<String, Object>();
			sqlMap.put(INSTANCE_ID, aHostBean.getInstanceId());
			sqlMap.put(NAME1, oldHostBean.getHostName());
			sqlMap.put(OBJECTTYPE_ID, ObjectTypeEnum.service.getValue());
			// Service objects carry their host's name in name1. Every service object in the
			// instance whose name1 equals the old host name is renamed to the new one.
			List<SsmObjects> services = getPoObjects(sqlMap, SsmObjects.class);
			for (SsmObjects service : services) {
				service.setName1(aHostBean.getHostName());
				getSsmDao().update(service);
			}
			// update ssm_hosts
			SsmHosts ssmHost = getSsmDao().get(SsmHosts.class, aHostBean.getHostId());
			SSMBeanUtils.populate(aHostBean, ssmHost);
			ssmHost.setLastUpdate(new Date());
			getSsmDao().update(ssmHost);
			// update ssm_obejcts
			SsmObjects obj = getSsmDao().get(SsmObjects.class, aHostBean.getHostObjectId());
			// A host that was disabled becomes active again through this update.
			obj.setIsActive(1);// Make this host is active.
			obj.setName1(aHostBean.getHostName());
			getSsmDao().update(obj);
			Map<String, Object> aParameter = new HashMap<String, Object>();
			aParameter.put(INSTANCE_ID, obj.getInstanceId());
			aParameter.put(HOST_OBJECT_ID, obj.getObjectId());
			return obj.getObjectId();
		} catch (Exception e) {
			logger.warn("Cannot update host.", e);
			e.printStackTrace();
			throw new DAOCheckException(
					"Cannot add update '" + DBUtils.replaceHostname(aHostBean.getHostName()) + "'. "
							+ "\nThe host might have been changed. Please try again.");
		}
	}

	@Override
	public int update(HostStatusBean aHostStatusBean) throws DAOCheckException {
		try {
			SsmHoststatus shs = getSsmDao().get(SsmHoststatus.class,
					aHostStatusBean.getHoststatusId());
			boolean isNew = (null == shs);
			if (isNew) {
				shs = new SsmHoststatus();
			}
			SSMBeanUtils.populate(aHostStatusBean, shs);
			if (isNew) {
				getSsmDao().save(shs);
			} else {
				getSsmDao().update(shs);
			}
			// Runs after the status save, so getHost(int), which needs a status row, finds one for
			// a newly inserted status.
			HostBean hb = this.getHost(aHostStatusBean.getHostObjectId().intValue());
			SsmHosts ssmHost = getSsmDao().get(SsmHosts.class, hb.getHostId());
			ssmHost.setLastUpdate(new Date());
			getSsmDao().update(ssmHost);
			return shs.getHostObjectId();
		} catch (DataIntegrityViolationException ex) {
			logger.warn("Cannot update host status", ex);
			throw new DAOCheckException("Cannot update host status.");
		} catch (Exception e) {
			logger.warn("Cannot update host status.", e);
			throw new DAOCheckException("Cannot update host status.");
		}
	}

	@Override
	public HostStatusBean getHostStatus(int aInstanceId, String aHostName, boolean isLike) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put(INSTANCE_ID, aInstanceId);
		aParameter.put(HOST_OBJECT_ID, getHostObjectId(aInstanceId, aHostName, isLike));
		HostStatusBean oStatus = this.getVoObject(aParameter, HostStatusBean.class,
				SsmHoststatus.class);
		if (oStatus == null) {
			return null;
		}
		IHistoryDao hostoryDao = mDaoFactory.getDaoObject(IHistoryDao.class);
		List<StateHistoryBean> lastStateHistory = hostoryDao.getLastTwoStateHistoryBean(oStatus.getInstanceId(),
				oStatus.getHostObjectId());
		oStatus.setLastTwoStateHistory(lastStateHistory);

		return oStatus;
	}

	@Override
	public HostStatusBean getHostStatus(int aInstanceId, String aHostName) {
		return getHostStatus(aInstanceId, aHostName, false);
	}

	@Override
	public HostStatusBean getHostStatus(int aHostObjectId) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put(HOST_OBJECT_ID, aHostObjectId);

		HostStatusBean oStatus = this.getVoObject(aParameter, HostStatusBean.class,
				SsmHoststatus.class);

		if (oStatus == null) {
			return null;
		}

		IHistoryDao hostoryDao = mDaoFactory.getDaoObject(IHistoryDao.class);

		List<StateHistoryBean> lastStateHistory = hostoryDao.getLastTwoStateHistoryBean(oStatus.getInstanceId(),
				oStatus.getHostObjectId());
		oStatus.setLastTwoStateHistory(lastStateHistory);

		return oStatus;
	}

	@Override
	public List<HostStatusBean> getHostStatus(IInstanceObject instanceObj) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put(INSTANCE_ID, instanceObj.getId());
		List<HostStatusBean> oStatusList = this.getVoObjects(aParameter, HostStatusBean.class, SsmHoststatus.class);

		if (oStatusList == null) {
			return Collections.emptyList();
		}

		IHistoryDao historyDao = mDaoFactory.getDaoObject(IHistoryDao.class);
		for (HostStatusBean oStatus : oStatusList) {
			List<StateHistoryBean> lastStateHistory = historyDao.getLastTwoStateHistoryBean(oStatus.getInstanceId(),
					oStatus.getHostObjectId());
			oStatus.setLastTwoStateHistory(lastStateHistory);
		}

		return oStatusList;
	}

	@Override
	public int getHostObjectId(int instanceId, String hostName) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put(INSTANCE_ID, instanceId);
		aParameter.put(NAME1, hostName);
		aParameter.put(OBJECTTYPE_ID, 1);
		SsmObjects bean = this.getVoObject(aParameter, SsmObjects.class, SsmObjects.class);
		// return the host object id, return -1 if not found
		return bean != null ? bean.getObjectId() : -1;
	}

	@Override
	public int getHostObjectId(int aInstanceId, String aHostName, boolean isLike) {
		if (isLike) {
			DetachedCriteria criteria = DetachedCriteria.forClass(SsmObjects.class);
			criteria.add(Restrictions.eq(INSTANCE_ID, aInstanceId));
			criteria.add(Restrictions.eq(OBJECTTYPE_ID, 1));
			criteria.add(Restrictions.like(NAME1, aHostName + "%"));
			List<SsmObjects> bean = getVoObjects(criteria, SsmObjects.class, SsmObjects.class);
			return bean.size() > 0 ? bean.get(0).getObjectId() : -1;
		} else {
			return getHostObjectId(aInstanceId, aHostName);
		}
	}

	@Override
	public SsmHostgroupMembers assignToHostGroup(HostBean aHostBean, HostGroupBean aHostGroupBean) {
		if (aHostBean == null) {
			throw new DAOCheckException("The host does not exist.");
		}
		if (aHostGroupBean == null) {
			throw new DAOCheckException("The host group does not exist.");
		}
		SsmHostgroupMembers ssmHostgroupMemebers = new SsmHostgroupMembers();
		ssmHostgroupMemebers.setInstanceId(aHostBean.getInstanceId());
		ssmHostgroupMemebers.setHostObjectId(aHostBean.getHostObjectId());
		ssmHostgroupMemebers.setHostgroupId(aHostGroupBean.getHostgroupId());
		try {
			getSsmDao().save(ssmHostgroupMemebers);
			return ssmHostgroupMemebers;
		} catch (InternalErrorException ex) {
			logger.warn("Cannot assign host to host group. " + "The host might have been assigned. Please try again.",
					ex);
			throw new DAOCheckException("Cannot assign host '" + DBUtils.replaceHostname(aHostBean.getHostName())
					+ "' to host group '" + aHostGroupBean.getHostgroupName() + "'." + " \nThe host might have been "
					+ "changed. Please try again.");
		}
	}

	@Override
	public List<HostGroupBean> getHostGroups(int aHostObjId) {

		DetachedCriteria ids = DetachedCriteria.forClass(SsmHostgroupMembers.class, "hgMember");
		ids.setProjection(Property.forName("hostgroupId"));
		ids.add(Restrictions.eq(HOST_OBJECT_ID, aHostObjId));

		DetachedCriteria criteria2 = DetachedCriteria.forClass(SsmHostgroups.class, "group");
		criteria2.add(Subqueries.propertyIn("group.hostgroupId", ids));
		criteria2.setResultTransformer(Criteria.ROOT_ENTITY);
		List<HostGroupBean> hostGroups = getVoObjects(criteria2, HostGroupBean.class, SsmHostgroups.class);
		for (HostGroupBean hg : hostGroups) {
			SsmObjects obj = getActiveSSMObject(hg.getHostgroupObjectId());
			Objects.requireNonNull(obj, FAILED_TO_GET_HOST_GROUP_OBJECT);
			hg.setHostgroupName(obj.getName1());
		}
		return hostGroups;
	}

	@Override
	public void removeFromHostGroup(HostBean aHostBean, HostGroupBean aHostGroupBean) {
		if (aHostBean == null) {
			throw new DAOCheckException("The host does not exist.");
		}
		if (aHostGroupBean == null) {
			throw new DAOCheckException("The host group does not exist.");
		}
		if (aHostGroupBean.getHostgroupId() < 1)
			throw new DAOCheckException("Invalid : HostgroupId");
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmHostgroupMembers.class);
		criteria.add(Restrictions.eq(HOST_OBJECT_ID, aHostBean.getHostObjectId()));
		criteria.add(Restrictions.eq(HOSTGROUP_ID, aHostGroupBean.getHostgroupId()));

		SsmHostgroupMembers ssmHostgroupMemebers = (SsmHostgroupMembers) getPoObject(criteria);
		try {
			if (ssmHostgroupMemebers != null)
				getSsmDao().delete(ssmHostgroupMemebers);
		} catch (InternalErrorException ex) {
			logger.warn("Cannot delete host from host group.", ex);
			throw new DAOCheckException("Cannot delete host '" + DBUtils.replaceHostname(aHostBean.getHostName())
					+ "' from host group '" + aHostGroupBean.getHostgroupName() + "'." + " \nThe host might have "
					+ "been changed. Please try again.");
		}
	}

	@Override
	public List<HostDetailBean> filterHostDetails(List<HostDetailBean> aList, String aFilterString) {
		List<HostDetailBean> list = new ArrayList<HostDetailBean>();
		Iterator<HostDetailBean> iter = aList.iterator();
		while (iter.hasNext()) {
			HostDetailBean hb = iter.next();
			if (checkFilter(hb, aFilterString)) {
				list.add(hb);
			}
		}
		return list;
	}

	@Override
	public List<HostBean> filterHosts(List<HostBean> aList, String aFilterString) {
		List<HostBean> list = new ArrayList<HostBean>();
		Iterator<HostBean> iter = aList.iterator();
		while (iter.hasNext()) {
			HostBean hb = iter.next();
			if (checkFilter(hb, aFilterString)) {
				list.add(hb);
			}
		}
		return list;
	}

	/**
	 * Returns on the first field that matches, and null fields are skipped.
	 */
	private boolean checkFilter(HostBean aHb, String aFilterString) {
		if ((aHb.getHostName() != null)
				&& (aHb.getHostName().toLowerCase(Locale.ENGLISH)
						.contains(aFilterString.toLowerCase(Locale.ENGLISH)))) {
			return true;
		}
		if ((aHb.getDisplayName() != null)
				&& (aHb.getDisplayName().toLowerCase(Locale.ENGLISH)
						.contains(aFilterString.toLowerCase(Locale.ENGLISH)))) {
			return true;
		}
		if ((aHb.getAlias() != null)
				&& (aHb.getAlias().toLowerCase(Locale.ENGLISH).contains(aFilterString.toLowerCase(Locale.ENGLISH)))) {
			return true;
		}
		if ((aHb.getAddress() != null)
				&& (aHb.getAddress().toLowerCase(Locale.ENGLISH).contains(aFilterString.toLowerCase(Locale.ENGLISH)))) {
			return true;
		}
		return false;
	}

	private boolean checkFilter(HostDetailBean aHb, String aFilterString) {
		if ((aHb.getHost() != null)
				&& (aHb.getHost().toLowerCase(Locale.ENGLISH).contains(aFilterString.toLowerCase(Locale.ENGLISH)))) {
			return true;
		}
		if ((aHb.getDisplayName() != null)
				&& (aHb.getDisplayName().toLowerCase(Locale.ENGLISH).contains(aFilterString.toLowerCase(Locale.ENGLISH)))) {
			return true;
		}
		if ((aHb.getAlias() != null)
				&& (aHb.getAlias().toLowerCase(Locale.ENGLISH).contains(aFilterString.toLowerCase(Locale.ENGLISH)))) {
			return true;
		}
		if ((aHb.getAddress() != null)
				&& (aHb.getAddress().toLowerCase(Locale.ENGLISH).contains(aFilterString.toLowerCase(Locale.ENGLISH)))) {
			return true;
		}
		return false;
	}

	@Override
	public List<HostBean> find(int aInstanceId, String aQueryString) {
		Map<String, Object> sqlMap = new HashMap<String, Object>();
		sqlMap.put(INSTANCE_ID, aInstanceId);
		sqlMap.put("queryString", "%" + aQueryString + "%");
		List<Map<String, Object>> datalist = getSsmDao().findByNamedQuery("HOST_HostsByFind", sqlMap);
		return ConverterUtils.convertMapToHostBean(datalist);
	}

	@Override
	public int isHostExist(int aInstanceId, String aName) {
		Map<String, Object> sqlMap = new HashMap<String, Object>();
		sqlMap.put(INSTANCE_ID, aInstanceId);
		sqlMap.put(NAME1, aName);
		sqlMap.put(OBJECTTYPE_ID, ObjectTypeEnum.host.getValue());
		SsmObjects obj = getPoObject(sqlMap, SsmObjects.class);
		if (obj == null) {
			return -1;
		}
		return obj.getIsActive();
	}

	@Override
	public List<HostBean> getHostsWithIds(Integer... aHostIds) {
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmHosts.class);
		criteria.add(Restrictions.in("hostId", aHostIds));
		try {
			List<HostBean> datalist = getVoObjects(criteria, HostBean.class, SsmHosts.class);
			return datalist;
		} catch (Exception e) {
			throw new DAOCheckException(e.getMessage());
		}
	}

	@Override
	public List<HostBean> getHostsWithObjectIds(Integer... aHostObjectIds) {
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmHosts.class);
		criteria.add(Restrictions.in("hostObjectId", aHostObjectIds));
		try {
			List<HostBean> datalist = getVoObjects(criteria, HostBean.class, SsmHosts.class);
			return datalist;
		} catch (Exception e) {
			throw new DAOCheckException(e.getMessage());
		}
	}

}
