/*
 * Reads and writes monitored services through Hibernate criteria. Each service has a services row
 * that points by serviceObjectId to an objects row, whose name1 holds the host name and name2 the
 * service description. Name-based lookups resolve the host first, select matching object ids, then
 * load services rows whose serviceObjectId is in that set. Deletes are soft: the objects row is
 * set inactive, its names get a "-INO-" suffix so lookups by the old name stop matching, and
 * contacts, contact groups and classification rows are removed. Status reads need a history DAO
 * set through setHistoryDao, while the host DAO is created on first use.
 */
package com.velvera.ssm.dao.internal.service;

import com.google.common.collect.Lists;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.enums.StateTypeEnum;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.history.IHistoryDao;
import com.velvera.ssm.dao.history.vo.StateHistoryBean;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.internal.SSMDaoSupport;
import com.velvera.ssm.dao.internal.host.HostDaoImpForDB;
import com.velvera.ssm.dao.persistent.po.SsmClassificationObject;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.persistent.po.SsmServiceContactgroups;
import com.velvera.ssm.dao.persistent.po.SsmServiceContacts;
import com.velvera.ssm.dao.persistent.po.SsmServices;
import com.velvera.ssm.dao.persistent.po.SsmServicestatus;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.dao.service.vo.ServiceStatusBean;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.model.server.IInstanceObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.commons.lang3.StringUtils;
import org.hibernate.Criteria;
import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Property;
import org.hibernate.criterion.Restrictions;
import org.hibernate.criterion.Subqueries;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.DataIntegrityViolationException;

/**
 * DB Dao for service
 */
public class ServiceDaoImpForDB extends SSMDaoSupport implements IServiceDao {
	private static Logger logger = LoggerFactory.getLogger(ServiceDaoImpForDB.class);

	/**
	 * Property names used in criteria and parameter maps; each must match the mapped entity
	 * property exactly or the query fails.
	 */
	private static String INSTANCE_ID = "instanceId";
	private static String HOST_OBJECT_ID = "hostObjectId";
	private static String SERVICE_ID = "serviceId";
	private static String SERVICE_DESC = "serviceDescription";
	private static String SERVICE_OBJECT_ID = "serviceObjectId";
	private static String OBJECTTYPE_ID = "objecttypeId";
	private static String OBJECT_ID = "objectId";
	private static String OBJECT_NAME1 = "name1";
	private static String OBJECT_NAME2 = "name2";
	private static String IS_ACTIVE = "isActive";
	private static String STATE_TIME = "stateTime";

	/**
	 * Largest number of ids placed in one IN clause by getServicesWithIds; it is an instance field
	 * that setQueryLimit can change.
	 */
	private int QUERY_LIMIT = 20000;

	/**
	 * Filled on first call to getHostDao when nothing was injected through setHostDao.
	 */
	private IHostDao mHostDao;
	/**
	 * Has no default; getServiceStatus dereferences it directly, so it must be set before any
	 * status read.
	 */
	private IHistoryDao mHistoryDao;

	/**
	 * Builds a HostDaoImpForDB on first use that shares this DAO's session helper, then keeps
	 * returning that same instance.
	 */
	public IHostDao getHostDao() {
		if (mHostDao == null) {
			HostDaoImpForDB hostDao = new HostDaoImpForDB();
			hostDao.setSsmDao(this.getSsmDao());
			mHostDao = hostDao;
		}
		return mHostDao;
	}

	public void setHostDao(IHostDao aHostDao) {
		mHostDao = aHostDao;
	}

	@Override
	public ServiceBean getService(int aInstanceId, String aHostName, String aServiceDesc) {
		return getService(aInstanceId, aHostName, aServiceDesc, true);
	}

	@Override
	public ServiceBean getService(int aInstanceId, String aHostName, String aServiceDesc, boolean aUseIsActive) {
		HostBean hb = getHostDao().getHost(aInstanceId, aHostName);
		if (hb == null) {
			return null;
		}
		logger.debug("instanceId={}", aInstanceId);
		logger.debug("aHostName={}", aHostName);
		logger.debug("aServiceDesc={}", aServiceDesc);
		List<ServiceBean> services = getServices(hb.getHostObjectId(), aServiceDesc, aUseIsActive);
		logger.debug("services={}", services);
		if (services.size() == 1) {
			return services.get(0);
		}
		return null;
	}

	@Override
	public List<ServiceBean> getServices(int aHostObjId) {
		return getServices(aHostObjId, null);
	}

	@Override
	public List<ServiceBean> getServices(int aHostObjId, boolean aUseIsActive) {
		return getServices(aHostObjId, null, aUseIsActive);
	}

	@Override
	public List<ServiceBean> getAllServices(int instanceId) {
		DetachedCriteria ids = DetachedCriteria.forClass(SsmObjects.class, "objs");
		ids.setProjection(Property.forName("objectId"));
		ids.add(Restrictions.eq(INSTANCE_ID, instanceId));
		ids.add(Restrictions.eq(IS_ACTIVE, 1));
		DetachedCriteria criteria3 = DetachedCriteria.forClass(SsmServices.class, "var");
		criteria3.add(Subqueries.propertyIn("var." + SERVICE_OBJECT_ID, ids));
		criteria3.setResultTransformer(Criteria.ROOT_ENTITY);
		return getVoObjects(criteria3, ServiceBean.class, SsmServices.class);
	}

	private List<ServiceBean> getServices(int aHostObjId, String aServiceDes) {
		return getServices(aHostObjId, aServiceDes, true);
	}

	/**
	 * The host's objects row supplies the instance and host name. Service objects share name1 with
	 * their host, so the subquery selects every object with that name1, narrowed to active ones
	 * and to one description when asked. A null or empty description leaves name2 unfiltered.
	 */
	private List<ServiceBean> getServices(int aHostObjId, String aServiceDes, boolean aUseIsActive) {
		SsmObjects host = this.getSsmDao().get(SsmObjects.class, aHostObjId);
		DetachedCriteria ids = DetachedCriteria.forClass(SsmObjects.class, "objs");
		ids.setProjection(Property.forName("objectId"));
		ids.add(Restrictions.eq(INSTANCE_ID, host.getInstanceId()));
		ids.add(Restrictions.eq(OBJECT_NAME1, host.getName1()));

		if (aUseIsActive) {
			ids.add(Restrictions.eq(IS_ACTIVE, 1));
		}
		if (StringUtils.isNotEmpty(aServiceDes)) {
			ids.add(Restrictions.eq(OBJECT_NAME2, aServiceDes));
		}

		DetachedCriteria criteria3 = DetachedCriteria.forClass(SsmServices.class, "var");
		criteria3.add(Subqueries.propertyIn("var." + SERVICE_OBJECT_ID, ids));
		criteria3.setResultTransformer(Criteria.ROOT_ENTITY);
		return getVoObjects(criteria3, ServiceBean.class, SsmServices.class);
	}

	@Override
	public ServiceBean getService(int aServiceObjectId) {
		return getService(aServiceObjectId, true);
	}

	/**
	 * Loads the objects row by id and repeats the name-based lookup with its instance, name1 and
	 * name2. With aUseIsActive true, an inactive service id therefore yields null.
	 */
	@Override
	public ServiceBean getService(int aServiceObjectId, boolean aUseIsActive) {
		logger.debug("Service objectId={}", aServiceObjectId);
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put(OBJECT_ID, aServiceObjectId);
		SsmObjects sb = getPoObject(aParameter, SsmObjects.class);
		logger.debug("Service Object={}", sb);
		if (sb == null) {
			return null;
		}
		return getService(sb.getInstanceId(), sb.getName1(), sb.getName2(), aUseIsActive);
	}

	@Override
	public ServiceBean getService(int hostObjectId, String serviceName) {
		List<ServiceBean> services = getServices(hostObjectId, serviceName);
		if (services.size() == 1) {
			return services.get(0);
		}
		return null;
	}

	@Override
	public int delete(int aInstanceId, String aHostName, String aServiceDesc) {
		ServiceBean sb = getService(aInstanceId, aHostName, aServiceDesc);
		if (sb != null) {
			delete(sb.getServiceObjectId());
		}
		return -1;
	}

	@Override
	public int delete(int aServiceObjectId) {
		logger.debug("delete aServiceObjectId={}", aServiceObjectId);
		ServiceBean sb = getService(aServiceObjectId);
		if (sb == null) {
			return aServiceObjectId;
		}
		// serviceId keys the contact and contact group rows, while the object id keys the
		// classification and services rows.
		int serviceId = sb.getServiceId();
		SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy HH:mm:ss SSS");
		SsmObjects obj = this.getSsmDao().get(SsmObjects.class, aServiceObjectId);
		if (obj == null) {
			return aServiceObjectId;
		}
		// The suffix is "-INO-" plus month, day, year, time and milliseconds, so "cpu" becomes
		// "cpu-INO-" followed by that timestamp.
		String dName = obj.getName2() + "-INO-" + sdf.format(new Date());
		if (obj != null) {
			obj.setIsActive(0);
			obj.setName2(dName);
			this.getSsmDao().save(obj);
		}
		deleteServiceContact(serviceId);
		deleteServiceContactgroup(serviceId);
		deleteServiceType(aServiceObjectId);
		// Keeps the services row description equal to the renamed name2.
		updateServiceDescription(aServiceObjectId, dName);
		return aServiceObjectId;
	}

	/**
	 * Expects a services row for the object id. Besides the description, it stamps lastUpdate and
	 * sets the notify timeperiod object id to 0.
	 */
	private void updateServiceDescription(int aServiceObjectId, String aDName) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put(SERVICE_OBJECT_ID, aServiceObjectId);
		SsmServices h = getPoObject(aParameter, SsmServices.class);
		h.setServiceDescription(aDName);
		h.setLastUpdate(new Date());
		h.setNotifyTimeperiodObjId(0);
		this.getSsmDao().update(h);
	}

	@Override
	public int deleteFromHost(String aDeletePrefix, int aServiceObjectId) {
		logger.debug("delete aServiceObjectId={}", aServiceObjectId);
		ServiceBean sb = getService(aServiceObjectId, false);
		if (sb == null) {
			return aServiceObjectId;
		}
		int serviceId = sb.getServiceId();

		SsmObjects obj = this.getSsmDao().get(SsmObjects.class, aServiceObjectId);
		if (obj == null) {
			return aServiceObjectId;
		}
		String dName = obj.getName2() + aDeletePrefix;
		obj.setIsActive(0);
		obj.setName1(obj.getName1() + aDeletePrefix);
		if (obj.getName2().indexOf("-INO-") == -1) {
			obj.setName2(dName);
		}
		this.getSsmDao().save(obj);
		deleteServiceContact(serviceId);
		deleteServiceContactgroup(serviceId);
		deleteServiceType(aServiceObjectId);
		// Passes the possibly unchanged name2 so the services description matches the objects row.
		updateServiceDescription(aServiceObjectId, obj.getName2());
		return aServiceObjectId;
	}

	/**
	 * Hard-deletes classification rows whose objectId equals the argument, which callers pass as
	 * the service object id.
	 */
	private void deleteServiceType(int aServiceId) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put(OBJECT_ID, aServiceId);
		List<SsmClassificationObject> classificationObjects = getPoObjects(aParameter, SsmClassificationObject.class);
		this.getSsmDao().deleteAll(classificationObjects);
	}

	/**
	 * Hard-deletes each contact row for the service id, one delete call per row.
	 */
	private void deleteServiceContact(int aServiceId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmServiceContacts.class);
		criteria.add(Restrictions.eq("serviceId", aServiceId));
		List<?> list = this.getSsmDao().findByCriteria(criteria);
		for (Object object : list) {
			this.getSsmDao().delete(object);
		}
	}

	/**
	 * Same as deleteServiceContact, for contact group rows.
	 */
	private void deleteServiceContactgroup(int aServiceId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmServiceContactgroups.class);
		criteria.add(Restrictions.eq("serviceId", aServiceId));
		List<?> list = this.getSsmDao().findByCriteria(criteria);
		for (Object object : list) {
			this.getSsmDao().delete(object);
		}
	}

	@Override
	public void deleteAll(int aInstanceId) {
		try {
			DetachedCriteria criteria = DetachedCriteria.forClass(SsmObjects.class);
			criteria.add(Restrictions.eq(INSTANCE_ID, aInstanceId));
			criteria.add(Restrictions.eq(OBJECTTYPE_ID, ObjectTypeEnum.service.getValue()));
			List<SsmObjects> list = this.getSsmDao().findByCriteria(criteria);
			for (SsmObjects ssmObjects : list) {
				ssmObjects.setIsActive(0);
				this.getSsmDao().save(ssmObjects);
			}
		} catch (DataIntegrityViolationException e) {
			logger.warn("Cannot delete all service.", e);
			throw new DAOCheckException("Cannot delete all service.");
		} catch (Exception e) {
			logger.warn("Cannot delete all service.", e);
			throw new DAOCheckException("Cannot delete all service.");
		}

	}

	@Override
	public void disableAll(int aInstanceId) {
		try {
			// Mark the active service to inActive.
			SimpleDateFormat sdf = new SimpleDateFormat("MMddyyyy HH:mm:ss SSS");
			String deletePrefix = "-INO-" + sdf.format(new Date());
			DetachedCriteria active_service_obj_criteria = DetachedCriteria.forClass(SsmObjects.class);
			active_service_obj_criteria.add(Restrictions.eq(INSTANCE_ID, aInstanceId));
			active_service_obj_criteria.add(Restrictions.eq(OBJECTTYPE_ID, ObjectTypeEnum.service.getValue()));
			active_service_obj_criteria.add(Restrictions.eq(IS_ACTIVE, 1));
			List<SsmObjects> service_object_list = this.getSsmDao().findByCriteria(active_service_obj_criteria);
			Map<String, String> name1Temp = new HashMap<String, String>();
			for (SsmObjects service_object : service_object_list) {
				if (!name1Temp.containsKey(service_object.getName1())) {
					DetachedCriteria non_active_host_obj_criteria = DetachedCriteria.forClass(SsmObjects.class);
					non_active_host_obj_criteria.add(Restrictions.eq(INSTANCE_ID, aInstanceId));
					non_active_host_obj_criteria.add(Restrictions.eq(OBJECTTYPE_ID, ObjectTypeEnum.host.getValue()));
					non_active_host_obj_criteria.add(Restrictions.eq(IS_ACTIVE, 0));
					// Example: a service on host "web" is matched with the inactive host
					// "web-INO-" plus its timestamp, and takes that full name as its name1.
					non_active_host_obj_criteria.add(Restrictions.like(OBJECT_NAME1, service_object.getName1() + "-INO-%"));
					SsmObjects ssmHostObjects = (SsmObjects) getPoObject(non_active_host_obj_criteria);
					service_object.setName1(ssmHostObjects.getName1());
					name1Temp.put(service_object.getName1(), ssmHostObjects.getName1());
				} else {
					service_object.setName1(name1Temp.get(service_object.getName1()));
				}
				service_object.setIsActive(0);
				service_object.setName2(service_object.getName2() + deletePrefix);
				this.getSsmDao().update(service_object);
			}
			// Second pass over every services row of the instance. Only rows whose object was
			// disabled above get the same suffix, so description and name2 stay equal. The nested
			// loop compares every services row with every disabled object.
			DetachedCriteria all_service_criteria = DetachedCriteria.forClass(SsmServices.class);
			all_service_criteria.add(Restrictions.eq(INSTANCE_ID, aInstanceId));
			List<SsmServices> service_list = this.getSsmDao().findByCriteria(all_service_criteria);
			Date now = new Date();
			for (SsmServices s : service_list) {
				for (SsmObjects object : service_object_list) {
					if (s.getServiceObjectId().intValue() == object.getObjectId()) {
						// Mark the active service to inActive.
						s.setServiceDescription(s.getServiceDescription() + deletePrefix);
						s.setLastUpdate(now);
						s.setNotifyTimeperiodObjId(0);
						this.getSsmDao().update(s);
					}
				}
			}
		} catch (DataIntegrityViolationException e) {
			logger.warn("Cannot disable all service.", e);
			throw new DAOCheckException("Cannot disable all service.");
		} catch (Exception e) {
			logger.warn("Cannot disable all service.", e);
			throw new DAOCheckException("Cannot disable all service.");
		}

	}

	@Override
	public int getServiceObjectId(int aServiceId) {
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmServices.class);
		criteria.add(Restrictions.eq(SERVICE_ID, aServiceId));
		SsmServices service = (SsmServices) getPoObject(criteria);
		return service.getServiceObjectId();
	}

	@Override
	public int getServiceObjectId(int hostObjectId, String serviceName) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put(HOST_OBJECT_ID, hostObjectId);
		aParameter.put(SERVICE_DESC, serviceName);
		SsmServices bean = getPoObject(aParameter, SsmServices.class);
		return bean != null ? bean.getServiceObjectId() : -1;
	}

	@Override
	public int getServiceObjectId(int hostObjectId, String serviceName, boolean isLike) {
		if (isLike) {
			DetachedCriteria criteria = DetachedCriteria.forClass(SsmServices.class);
			criteria.add(Restrictions.eq(HOST_OBJECT_ID, hostObjectId));
			criteria.add(Restrictions.like(SERVICE_DESC, serviceName + "%"));
			SsmServices bean = (SsmServices) getPoObject(criteria);
			return bean != null ? bean.getServiceObjectId() : -1;
		} else {
			return getServiceObjectId(hostObjectId, serviceName);
		}
	}

	@Override
	public ServiceStatusBean getServiceStatus(int aServiceObjectId) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put(SERVICE_OBJECT_ID, aServiceObjectId);
		ServiceStatusBean oStatus = this.getVoObject(aParameter, ServiceStatusBean.class, SsmServicestatus.class);
		if (oStatus == null) {
			return null;
		}
		List<StateHistoryBean> lastStateHistory = mHistoryDao.getLastTwoStateHistoryBean(oStatus.getInstanceId(), oStatus.getServiceObjectId());
		oStatus.setLastTwoStateHistory(lastStateHistory);
		return oStatus;
	}

	@Override
	public List<ServiceStatusBean> getServiceStatus(IInstanceObject instance) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put(INSTANCE_ID, instance.getId());
		List<ServiceStatusBean> oStatusList = this.getVoObjects(aParameter, ServiceStatusBean.class, SsmServicestatus.class);
		if (oStatusList == null) {
			return Collections.emptyList();
		}
		for (ServiceStatusBean sBean : oStatusList) {
			List<StateHistoryBean> lastStateHistory = mHistoryDao.getLastTwoStateHistoryBean(sBean.getInstanceId(), sBean.getServiceObjectId());
			sBean.setLastTwoStateHistory(lastStateHistory);
		}

		return oStatusList;
	}

	@Override
	public int save(ServiceBean aServiceBean) throws DAOCheckException {
		try {
			SsmServices ssmServices = new SsmServices();
			// The bean's hostObjectId must reference an existing objects row, because that row's
			// name1 becomes the new service's name1.
			SSMBeanUtils.populate(aServiceBean, ssmServices);

			// add to objects
			SsmObjects ssmObjectsHost = this.getSsmDao().get(SsmObjects.class, ssmServices.getHostObjectId());
			SsmObjects ssmObjects = new SsmObjects();
			ssmObjects.setInstanceId(ssmServices.getInstanceId());
			ssmObjects.setName1(ssmObjectsHost.getName1());
			ssmObjects.setName2(ssmServices.getServiceDescription());
			ssmObjects.setObjecttypeId(2);
			ssmObjects.setIsActive(1);
			this.getSsmDao().save(ssmObjects);

			// add to Services
			ssmServices.setServiceObjectId(ssmObjects.getObjectId());
			this.getSsmDao().save(ssmServices);

			// add to Services Status
			SsmServicestatus ssmServicestatus = new SsmServicestatus();
			SSMBeanUtils.setDefaultValues(ssmServicestatus, "servicestatusId");
			ssmServicestatus.setStateType(StateTypeEnum.HARD.getValue());
			ssmServicestatus.setMaxCheckAttempts(aServiceBean.getMaxCheckAttempts());
			ssmServicestatus.setCurrentCheckAttempt(1);
			ssmServicestatus.setInstanceId(ssmServices.getInstanceId());
			ssmServicestatus.setServiceObjectId(ssmServices.getServiceObjectId());
			ssmServicestatus.setCurrentState(0);
			this.getSsmDao().save(ssmServicestatus);

			// reget vo.
			SSMBeanUtils.populate(ssmServices, aServiceBean);
			return ssmObjects.getObjectId();

		} catch (DataIntegrityViolationException e) {
			logger.warn("Cannot add service.", e);
			throw new DAOCheckException("Cannot add service '" + aServiceBean.getServiceDescription() + "'. \n"
					+ "The service might have been changed. Please try again.");
		} catch (Exception e) {
			logger.warn("Cannot add service", e);
			throw new DAOCheckException("Cannot add service '" + aServiceBean.getServiceDescription() + "'. \n"
					+ "The service might have been changed. Please try again.");
		}

	}

	@Override
	public int update(ServiceBean aServiceBean) throws DAOCheckException {
		ServiceBean sb = getService(aServiceBean.getHostObjectId(), aServiceBean.getServiceDescription());
		if (sb != null) {
			if (sb.getServiceObjectId().intValue() != aServiceBean.getServiceObjectId().intValue()) {
				throw new DAOCheckException("Duplicate service name.");
			}
		}
		sb = null;
		try {
			Map<String, Object> aParameter = new HashMap<String, Object>();
			aParameter.put("serviceObjectId", aServiceBean.getServiceObjectId());
			SsmServices sis = getPoObject(aParameter, SsmServices.class);
			SSMBeanUtils.populate(aServiceBean, sis);
			sis.setLastUpdate(new Date());
			this.getSsmDao().update(sis);
			SsmObjects obj = this.getSsmDao().get(SsmObjects.class, aServiceBean.getServiceObjectId());
			obj.setIsActive(1);
			// Cuts name1 at the last "-INO-", so "web-INO-T" becomes "web" again.
			if (obj.getName1() != null && obj.getName1().contains("-INO-")) {
				obj.setName1(obj.getName1().substring(0, obj.getName1().lastIndexOf("-INO-")));
			}
			obj.setName2(aServiceBean.getServiceDescription());
			this.getSsmDao().update(obj);
			return obj.getObjectId();
		} catch (Exception e) {
			logger.warn("Cannot update service. The service might have been updated. Please try again.", e);
			throw new DAOCheckException("Cannot update service '" + aServiceBean.getServiceDescription() + "'. \n"
					+ "The service might have been changed. Please try again.");
		}
	}

	@Override
	public int update(ServiceStatusBean serviceStatusBean) throws DAOCheckException {
		try {
			SsmServicestatus sis = this.getSsmDao().get(SsmServicestatus.class, serviceStatusBean.getServicestatusId());
			boolean isNew = (null == sis);
			if (isNew) {
				sis = new SsmServicestatus();
			}
			SSMBeanUtils.populate(serviceStatusBean, sis);
			if (isNew) {
				this.getSsmDao().save(sis);
			} else {
				this.getSsmDao().update(sis);
			}

			// Uses the active-only lookup, and its serviceId is the primary key for loading the
			// services row.
			ServiceBean hb = this.getService(serviceStatusBean.getServiceObjectId());
			SsmServices ssmService = this.getSsmDao().get(SsmServices.class, hb.getServiceId());
			ssmService.setLastUpdate(new Date());
			this.getSsmDao().update(ssmService);
			return sis.getServiceObjectId();
		} catch (DataIntegrityViolationException e) {
			logger.warn("Cannot update service status.", e);
			throw new DAOCheckException("Cannot update service status.");
		} catch (Exception e) {
			logger.warn("Cannot update service status.", e);
			throw new DAOCheckException("Cannot update service status.");
		}
	}

	public IHistoryDao getHistoryDao() {
		return mHistoryDao;
	}

	public void setHistoryDao(IHistoryDao aHistoryDao) {
		mHistoryDao = aHistoryDao;
	}

	@Override
	public List<ServiceBean> getServicesWithIds(Integer... aServiceIds) {
		// Guava's partition rejects a size below 1, and this call sits outside the try.
		List<List<Integer>> serviceIds = Lists.partition(Arrays.stream(aServiceIds).collect(Collectors.toList()), getQueryLimit());
		List<ServiceBean> datalist = new ArrayList<>();
		try {
			datalist = serviceIds.stream().map(ids -> {
				DetachedCriteria criteria = DetachedCriteria.forClass(SsmServices.class);
				criteria.add(Restrictions.in(SERVICE_ID, ids));
				return criteria;
			}).map(criteria -> {
				List<SsmServices> list = this.getSsmDao().findByCriteria(criteria);
				return list.stream().map(ele -> {
					return ConverterUtils.convertToServiceBean(ele);
				}).collect(Collectors.toList());
			}).flatMap(beanList -> {
				return beanList.stream();
			}).collect(Collectors.toList());

		} catch (Exception e) {
			logger.error("", e);
			throw new DAOCheckException("Cannot get services.");
		}
		return datalist;
	}

	public int getQueryLimit() {
		return QUERY_LIMIT;
	}

	/**
	 * The value must be at least 1 or getServicesWithIds fails when partitioning.
	 */
	public void setQueryLimit(int queryLimit) {
		QUERY_LIMIT = queryLimit;
	}
}
