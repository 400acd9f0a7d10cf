/*
 * Keeps host records in the database and an in-memory server model (a ServerModelContextAdapter
 * for the host's instance) in step, and writes a change-log entry for each change. The public
 * operations follow one pattern: change the rows through the row-level DAOs, apply the same change
 * to the adapter, and copy the member lists of any dirty IPTPolicyObject back into its PolicyBean.
 * They then import the adapter's context into config storage, add change-log entries and clear the
 * adapter's dirty state. Adding a host goes through the injected IDBBuilder and uses that
 * builder's adapter instead of a newly created one. Failures are logged with the raw host name,
 * then either rethrown as DAOCheckException or, for host-group changes, returned as a list of
 * messages.
 */
package com.velvera.ssm.dao.internal.host;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.IHostgroupConfig;
import com.velvera.ssm.config.server.IPTPolicyConfig;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.config.server.internal.HostConfigImp;
import com.velvera.ssm.config.server.internal.TimeperiodConfigImp;
import com.velvera.ssm.dao.IDBBuilder;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.config.IConfigDao;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.exception.ExceptionTypeEnum;
import com.velvera.ssm.dao.host.IHostConfigDao;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.dao.internal.BaseConfigDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.policy.IPolicyConfigDao;
import com.velvera.ssm.dao.policy.IPolicyDao;
import com.velvera.ssm.dao.policy.vo.PolicyBean;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.dao.timeperiods.ITimePeriodConfigDao;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.dao.util.DBUtils;
import com.velvera.ssm.model.DirtyItem;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IHostgroupObject;
import com.velvera.ssm.model.server.IPTPolicyObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.ITimeperiodObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import org.hibernate.criterion.DetachedCriteria;
import org.hibernate.criterion.Restrictions;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HostConfigDaoImp extends BaseConfigDaoSupport implements IHostConfigDao {
	private static Logger logger = LoggerFactory.getLogger(HostConfigDaoImp.class);
	
	/**
	 * Must be injected through setDbBuilder before saveHostAndService is called; while it is null
	 * that method fails inside its try block and reports only the generic DAOCheckException.
	 */
	private IDBBuilder mDbBuilder;

	public HostConfigDaoImp() {
		super();
	}

	public IDBBuilder getDbBuilder() {
		return mDbBuilder;
	}

	public void setDbBuilder(IDBBuilder aDbBuilder) {
		mDbBuilder = aDbBuilder;
	}

	/**
	 * Deletes the host only if an active SsmObjects row of host type has this id, returning -1 if
	 * not and the id on success. The order matters: policy links are removed first, and services
	 * and the HostBean are read before hostDao.delete so their ids and timeperiod ids are still
	 * known. The model is updated and imported next; the host's and services' notification
	 * timeperiods are deleted afterwards.
	 */
	@Override
	public int delete(int aHostObjId) {
		Map<String, Object> aParameter = new HashMap<String, Object>();
		aParameter.put("isActive", 1);
		aParameter.put("objectId", aHostObjId);
		aParameter.put("objecttypeId", ObjectTypeEnum.host.getValue());
		SsmObjects obj = this.getPoObject(aParameter, SsmObjects.class);
		if (obj == null) {
			return -1;
		}
		int iid = obj.getInstanceId();
		ServerModelContextAdapter adapter = createAdapter(iid);
		// Captured before deletion because the adapter lookup and both error messages need the
		// name once the row is gone.
		String hostName = obj.getName1();
		try {
			// remove the policy association for host or hostgroup
			IChangeLogDao changeLogDao = getDaoFactory().getDaoObject(IChangeLogDao.class);
			IPolicyConfigDao policyConfigDao = getDaoFactory().getDaoObject(IPolicyConfigDao.class);
			IPolicyDao policyDao = getDaoFactory().getDaoObject(IPolicyDao.class);
			List<PolicyBean> policyBeans = policyDao.getPolicys(aHostObjId);
			for (PolicyBean policyBean : policyBeans) {
				policyConfigDao.delete(aHostObjId, policyBean.getPolicyObjectId());
			}

			// remove the host
			IHostDao hostDao = getDaoFactory().getDaoObject(IHostDao.class);
			IServiceDao serviceDao = getDaoFactory().getDaoObject(IServiceDao.class);
			// Read before the host row is deleted; the list feeds both the service delete log
			// entries here and the timeperiod cleanup further down.
			List<ServiceBean> sbList = serviceDao.getServices(aHostObjId);
			for (ServiceBean sb : sbList) {
				// log for delete service
				changeLogDao.addChangeLog(sb.getServiceObjectId(), ModelOperationEnum.DELETE.getValue(), null);
			}
			// Fetched while the row still exists so its notification timeperiod id is available
			// after hostDao.delete.
			HostBean hostBean = hostDao.getHost(aHostObjId);
			hostDao.delete(aHostObjId);
			
			// The model is searched by name; if it has no such host, only the database rows are
			// removed.
			IHostObject hostObj = adapter.getHost(hostName);
			if (hostObj != null) {
				adapter.deleteHost(hostObj.getKey());
			}
			// Removing the host can leave policy objects in the adapter dirty; their priority
			// member lists are written to the policy rows before the context is imported.
			updatePTPolicyPriorityWhenPolicyDirtys(adapter);
			this.getConfigDao().importConfigContext(iid, adapter);
			// Delete related timeperiod_definition
			ITimePeriodConfigDao timePeriodConfigDao = getDaoFactory().getDaoObject(ITimePeriodConfigDao.class);
			// A timeperiod id of 0 or below means none was assigned, so nothing is deleted.
			if(hostBean.getNotifyTimeperiodObjId() > 0) {
				timePeriodConfigDao.delete(hostBean.getNotifyTimeperiodObjId());
			}
			sbList.forEach(s -> {
				if(s.getNotifyTimeperiodObjId() > 0) {
					timePeriodConfigDao.delete(s.getNotifyTimeperiodObjId());
				}
			});
			changeLogDao.addChangeLog(aHostObjId, ModelOperationEnum.DELETE.getValue(), null);
		} catch (Exception e) {
			logger.warn("Cannot delete host '" + obj.getName1() + "'. The host might have been deleted. Please try again.", e);
			// The message shown to callers passes the name through DBUtils.replaceHostname, while
			// the log line above keeps the raw name.
			throw new DAOCheckException("Cannot delete host '" + DBUtils.replaceHostname(obj.getName1()) + "'. \nThe host might have been changed. Please try again.");
		}finally {
			// Runs on success and on failure, so the adapter's dirty items from this delete are
			// discarded either way.
			adapter.clearDirty();
		}
		return aHostObjId;
	}

	/**
	 * Adds a host with no services by delegating with an empty list.
	 */
	@Override
	public int save(int aInstanceId, IHostConfig aHostCfg) {
		List<IServiceConfig> services = new ArrayList<IServiceConfig>();
		return saveHostAndService(aInstanceId, aHostCfg, services);
	}

	/**
	 * Synchronized on this DAO so the existence check and the build cannot interleave between two
	 * threads using this instance. A duplicate key is rejected before the try block, so that
	 * message reaches the caller unchanged. After the build, the builder's adapter is imported and
	 * cleared. The host is then found again by the key mapped from its new id, and one ADD entry
	 * is logged for it and one for each service the model holds for it.
	 */
	@Override
	public synchronized int saveHostAndService(int aInstanceId, IHostConfig aHostCfg, List<IServiceConfig> aServices) {
		int hostObjId = getActiveHostObjectId(aInstanceId, aHostCfg.getKey());
		if(hostObjId != -1) {
			throw new DAOCheckException("Cannot add host '" + aHostCfg.getKey() + "' because it already exists.");
		}
		try {
			
			hostObjId = mDbBuilder.buildHostAndService(aInstanceId, aHostCfg, aServices);
			IConfigDao configDao = getDaoFactory().getDaoObject(IConfigDao.class);
			ServerModelContextAdapter adapter = mDbBuilder.getAdapter();
			configDao.importConfigContext(aInstanceId, adapter);
			adapter.clearDirty();
			IChangeLogDao changeLogDao = getDaoFactory().getDaoObject(IChangeLogDao.class);

			// The builder returns only an object id, so the adapter maps it to the key needed to
			// look the host up.
			IHostObject host = adapter.getHost(adapter.getObjectKey(hostObjId));
			List<IServiceObject> services = host.getServices();

			changeLogDao.addChangeLog(hostObjId, ModelOperationEnum.ADD.getValue(), aHostCfg.toFileString());
			for (IServiceObject sb : services) {
				changeLogDao.addChangeLog(sb.getId(), ModelOperationEnum.ADD.getValue(),
						sb.getConfig().toFileString());
			}
		} catch (Exception e) {
			logger.warn("Cannot add host '" + aHostCfg.getKey() + "'. The host might have been added. Please try again.", e);
			throw new DAOCheckException("Cannot add host '" + DBUtils.replaceHostname(aHostCfg.getKey()) + "'. \nThe host might have been changed. Please try again.");
		} 
		return hostObjId;
	}
	
	/**
	 * Returns the objectId of the first active host row in this instance whose name1 equals the
	 * given name and whose name2 is a single space, or -1 when there is none. If several rows
	 * match, the first element of the query result wins.
	 */
	private int getActiveHostObjectId(int aInstanceId, String aHostName) {
		int id = -1;
		DetachedCriteria criteria = DetachedCriteria.forClass(SsmObjects.class);
		criteria.add(Restrictions.eq("instanceId", aInstanceId));
		criteria.add(Restrictions.eq("isActive", 1));
		criteria.add(Restrictions.eq("name1", aHostName));
		criteria.add(Restrictions.eq("name2", " "));
		criteria.add(Restrictions.eq("objecttypeId", ObjectTypeEnum.host.getValue()));
		List<SsmObjects> objList = this.getSsmDao().findByCriteria(criteria);
		if (null == objList || 0 == objList.size()) {
			return id;
		}
		logger.debug("found host size = {}", objList.size());
		return objList.get(0).getObjectId();
	}

	/**
	 * Reuses one adapter, created from the first bean's instance, for every bean, and stops at the
	 * first failure. For each bean it updates the row, rebuilds the host config from the model's
	 * current config plus the bean, and marks the properties named by the ConfigBean keys. It then
	 * updates the model under the old key, imports the context, saves the config under the new key
	 * and logs an UPDATE. With no beans it returns 0 without creating an adapter.
	 */
	@Override
	public int update(ConfigBean aConfigBean, HostBean... aHostBean) {
		ServerModelContextAdapter adapter = null;
		int hostObjId = 0;

		for (HostBean hostBean : aHostBean) {
			if (adapter == null) {
				adapter = createAdapter(hostBean.getInstanceId());
			}

			IHostDao hostDao = getDaoFactory().getDaoObject(IHostDao.class);
			int instanceId = hostBean.getInstanceId();
			hostObjId = hostBean.getHostObjectId();
			// Read before hostDao.update, because the adapter still holds the host under its old
			// key even if the bean renames it.
			String oldHostName = adapter.getObjectKey(hostObjId);

			hostDao.update(hostBean);
			try {
				IHostObject host = adapter.getHost(oldHostName);
				logger.debug("IHostObject host={}", host);

				IHostConfig hostConfig = ConverterUtils.convertToHostConfig(host.getConfig(), hostBean);

				// Each ConfigBean key is mapped to a config variable name; keys with no mapping
				// (null) are skipped, and the rest are added to the config's properties-in-source
				// set.
				for (String key : aConfigBean.getKeys()) {
					String property = getMappingConfigVarName(key);
					if (property != null) {
						hostConfig.getPropertiesInSource().add(property);
					}
				}

				adapter.updateHost(oldHostName, hostConfig);
				updatePTPolicyPriorityWhenPolicyDirtys(adapter);
				getConfigDao().importConfigContext(instanceId, adapter);

				// Looked up by the converted config's key rather than the old one, so a renamed
				// host is found.
				IHostConfig newHostConfig = adapter.getHost(hostConfig.getKey()).getConfig();
				getConfigDao().saveConfig(instanceId, newHostConfig, ModelOperationEnum.UPDATE);
				
				IChangeLogDao changeLogDao = getDaoFactory().getDaoObject(IChangeLogDao.class);
				changeLogDao.addChangeLog(hostObjId, ModelOperationEnum.UPDATE.getValue(), hostConfig.toFileString());
			} catch (Exception e) {
				logger.warn("Cannot update host to config table. The host might have been updated. Please try again.", e);
				throw new DAOCheckException("Cannot update host to config table. \nThe host might have been changed. Please try again.");
			}finally {
				adapter.clearDirty();
			}
		}
		// One bean with host id 42 returns 42; three beans return 0 even when all succeed.
		if(aHostBean.length == 1) {
			return hostObjId;
		}else {
			return 0;
		}
		
	}

	/**
	 * Works like the other update, but first syncs each host's notification timeperiod with
	 * aSchedulePeriod. With no timeperiod (id 0) a new one named "host_tp_" plus a base-62 id is
	 * saved from the "generic_ptpolicy_timeperiod" template and set on the bean. With an existing
	 * one, its config is rebuilt under the same name and updated. A null schedule leaves the
	 * timeperiod untouched.
	 */
	@Override
	public int update(ConfigBean aConfigBean, SchedulePeriod aSchedulePeriod, HostBean... aHostBean) {
		ServerModelContextAdapter adapter = null;
		int hostObjId = 0;

		for (HostBean hostBean : aHostBean) {
			int instanceId = hostBean.getInstanceId();
			hostObjId = hostBean.getHostObjectId();

			if (adapter == null) {
				adapter = createAdapter(hostBean.getInstanceId());
			}

			// create the notification timeperiod if the host has none, otherwise update it
			int notifyTimeperiodObjId = hostBean.getNotifyTimeperiodObjId();
			// Adds notificationPeriod to the changed keys on every pass, so the property is marked
			// in source even when the schedule is null.
			aConfigBean.addKey("notificationPeriod");
			ITimePeriodConfigDao timeperiodConfigDao = getDaoFactory().getDaoObject(ITimePeriodConfigDao.class);
			if (notifyTimeperiodObjId == 0) {
				if (null != aSchedulePeriod) {
					notifyTimeperiodObjId = timeperiodConfigDao.save("host_tp_" + UniqueIdUtil.getIntIdByBase62(), instanceId,
							"generic_ptpolicy_timeperiod", aSchedulePeriod);
					hostBean.setNotifyTimeperiodObjId(notifyTimeperiodObjId);
				}
			} else {
				if (null != aSchedulePeriod) {
					String tpObjKey = adapter.getObjectKey(hostBean.getNotifyTimeperiodObjId());
					ITimeperiodObject tpObj = adapter.getTimeperiod(tpObjKey);
					if (null == tpObj) {
						// Thrown outside the try block, before the host row is updated, so the
						// ObjectNotFound type reaches the caller unwrapped.
						throw new DAOCheckException("Can't find Timeperiod id=" + hostBean.getNotifyTimeperiodObjId(), ExceptionTypeEnum.ObjectNotFound);
					} else {
						String name = tpObj.getConfig().getTimeperiodName();
						ITimeperiodConfig newTpCfg = newTimeperiodCfg(aSchedulePeriod, name);
						newTpCfg.setId(notifyTimeperiodObjId);
						timeperiodConfigDao.update(newTpCfg, instanceId);
					}
				}
			}
			
			IHostDao hostDao = getDaoFactory().getDaoObject(IHostDao.class);
			String oldName = adapter.getObjectKey(hostObjId);
			hostDao.update(hostBean);
			try {
				IHostObject host = adapter.getHost(oldName);
				logger.debug("IHostObject host={}", host);
				
				IHostConfig hostConfig;
				// Still 0 only when the host had no timeperiod and no schedule was given;
				// otherwise the timeperiod object's name1 is passed to the converter.
				if (notifyTimeperiodObjId == 0) {
					hostConfig = ConverterUtils.convertToHostConfig(host.getConfig(), hostBean);
				} else {
					String uuid = adapter.getTimeperiod(adapter.getObjectKey(notifyTimeperiodObjId)).getName1();
					hostConfig = ConverterUtils.convertToHostConfig(host.getConfig(), hostBean, uuid);
				}
				for (String key : aConfigBean.getKeys()) {
					String property = getMappingConfigVarName(key);
					if (property != null) {
						hostConfig.getPropertiesInSource().add(property);
					}
				}
				adapter.updateHost(oldName, hostConfig);
				updatePTPolicyPriorityWhenPolicyDirtys(adapter);
				getConfigDao().importConfigContext(instanceId, adapter);

				IHostConfig newHostConfig = adapter.getHost(hostConfig.getKey()).getConfig();
				getConfigDao().saveConfig(instanceId, newHostConfig, ModelOperationEnum.UPDATE);
				
				IChangeLogDao changeLogDao = getDaoFactory().getDaoObject(IChangeLogDao.class);
				changeLogDao.addChangeLog(hostObjId, ModelOperationEnum.UPDATE.getValue(), hostConfig.toFileString());
			} catch (Exception e) {
				logger.warn("Cannot update host to config table. The host might have been updated. Please try again.", e);
				throw new DAOCheckException("Cannot update host to config table. \nThe host might have been changed. Please try again.");
			}finally {
				adapter.clearDirty();
			}
		}
		if(aHostBean.length == 1) {
			return hostObjId;
		}else {
			return 0;
		}
	}

	/**
	 * Builds timeperiod source lines: a timeperiod_name line and an alias line, both with the
	 * given name, then the schedule's lines. When the schedule yields no lines, or its first line
	 * is empty, only the two name lines are kept, so the timeperiod has no ranges.
	 */
	private ITimeperiodConfig newTimeperiodCfg(SchedulePeriod aSchedulePeriod, String tpName) {
		ArrayList<String> configArr = new ArrayList<String>();
		configArr.add("timeperiod_name  " + tpName);
		configArr.add("alias  " + tpName);

		if (aSchedulePeriod.toStringList().size() > 0 && !aSchedulePeriod.toStringArray()[0].equals("")) {
			configArr.addAll(aSchedulePeriod.toStringList());
		}
		return new TimeperiodConfigImp(configArr.toArray(new String[] {}));
	}

	@Override
	public String[] getConfigProperties() {
		// Returns the static array itself, not a copy.
		return HostConfigImp.ALL_PROPERTIES;
	}

	/**
	 * Any key containing "notifyOn", for example "notifyOnRecovery", maps to notification_options;
	 * every other key yields null.
	 */
	@Override
	public String getCustomConfigProperty(String aKey) {
		if (aKey.contains("notifyOn")) {
			return "notification_options";
		}
		return null;
	}

	/**
	 * Returns error messages, empty when every group was assigned. A missing host ends the call
	 * with a single message before any adapter is created; a missing group adds a message and the
	 * loop moves on. Each group is handled on its own, and an exception becomes a message rather
	 * than stopping the loop. After each assignment, the dirty host groups are logged from the
	 * model's current config.
	 */
	@Override
	public List<String> assignToHostgroup(HostBean aHostBean, List<HostGroupBean> aHostGroupBeans) {
		List<String> errs = new ArrayList<String>();
		
		int iid = aHostBean.getInstanceId();
		int hostOID = aHostBean.getHostObjectId();
		// Reused below to check each host group's object, not only the host.
		SsmObjects ssmHostobj = null;
		ssmHostobj = getActiveSSMObject(hostOID);
		
		if(null == ssmHostobj) {
			errs.add("The host of '" + aHostBean.getHostName() + "' does not exist.");
			return errs;
		}
		ServerModelContextAdapter adapter = createAdapter(iid);
		for (HostGroupBean hostgroupBean : aHostGroupBeans) {
			ssmHostobj = getActiveSSMObject(hostgroupBean.getHostgroupObjectId());
			if(null == ssmHostobj) {
				errs.add("The host group of '" + hostgroupBean.getHostgroupName() + "' does not exist.");
				continue;
			}
			try {
				
				IHostDao hostDao = getDaoFactory().getDaoObject(IHostDao.class);
				// When the target group is physical, the host is first removed from each physical
				// group it is in, so this path leaves it in at most one physical group.
				if(hostgroupBean.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex()) {
					//remove existing physical host group.
					List<HostGroupBean> hostgroups = hostDao.getHostGroups(hostOID);
					for( HostGroupBean hgb : hostgroups) {
						if(hgb.getHostgroupType() == IHostgroupObject.GroupType.PHYSICAL.getIndex()) {
							hostDao.removeFromHostGroup(aHostBean, hgb);
						}
					}
				}

				hostDao.assignToHostGroup(aHostBean, hostgroupBean);

				IHostObject host = adapter.getHost(aHostBean.getHostName());
				IHostgroupObject hostgroup = adapter.getHostgroup(hostgroupBean.getHostgroupName());
				adapter.assignHostToHostgroup(host, hostgroup);
				
				// A snapshot taken before updateConfigToDB, so the change-log loop sees the items
				// that were dirty before the save whatever updateConfigToDB does to the adapter's
				// own list.
				List<DirtyItem> dirtItems = new ArrayList<DirtyItem>(adapter.getDirtyItems());
				logger.warn("dirtItems size:{}", dirtItems.size());
				updateConfigToDB(iid, adapter);
				logger.warn("dirtItems size:{}", dirtItems.size());
				for (DirtyItem dirtyItem : dirtItems) {
					int oid = dirtyItem.getRootObject().getId();
					String cfgKey = dirtyItem.getRootObject().getKey();
					// Only dirty roots that resolve to a host group by key are logged; other dirty
					// objects, such as the host or policies, get no entry here.
					IHostgroupObject obj = adapter.getHostgroup(cfgKey);
					if (obj != null) {
						IHostgroupConfig cfg = obj.getConfig();
						getChangeLogDao().addChangeLog(oid, dirtyItem.getModelOperationEnum().getValue(),cfg.toFileString());
					}
				}

			} catch (DAOCheckException e) {
				logger.warn("The host of '" + aHostBean.getHostName() + "' cannot assign to host group of '" + hostgroupBean.getHostgroupName() + "'.", e);
				errs.add("The host of '" + DBUtils.replaceHostname(aHostBean.getHostName()) + "' cannot assign to host group of '" + hostgroupBean.getHostgroupName() + "'. \nThe host might have been changed. Please try again.");
			} catch (Exception e) {
				logger.warn("The host of '" + aHostBean.getHostName() + "' cannot assign to host group of '" + hostgroupBean.getHostgroupName() + "'.", e);
				errs.add("The host of '" + DBUtils.replaceHostname(aHostBean.getHostName()) + "' cannot assign to host group of '" + hostgroupBean.getHostgroupName() + "'. \nThe host might have been changed. Please try again.");
			}
			// Cleared after every group, including failed ones, so the next group starts with no
			// leftover dirty items.
			adapter.clearDirty();
		}

		if(null != adapter)
			adapter.clearDirty();

		return errs;
	}

	/**
	 * Removes the host from each listed group in the database and in the model, writes back dirty
	 * policy member lists and saves the config. It then logs an UPDATE of the host, not the group,
	 * with the host's config. Like assignToHostgroup, a missing host returns one message at once,
	 * while a missing group or a failure adds a message and continues.
	 */
	@Override
	public List<String> removeFromHostgroup(HostBean aHostBean, List<HostGroupBean> aHostGroupBeans) {
		List<String> errs = new ArrayList<String>();
		
		int iid = aHostBean.getInstanceId();
		int hostObjId = aHostBean.getHostObjectId();
		SsmObjects ssmHostobj = null;
		ssmHostobj = getActiveSSMObject(aHostBean.getHostObjectId());
		if(null == ssmHostobj) {
			errs.add("The host of '" + aHostBean.getHostName() + "' does not exist.");
			return errs;
		}
		ServerModelContextAdapter adapter = createAdapter(iid);
		for (HostGroupBean hostgroupBean : aHostGroupBeans) {
			ssmHostobj = getActiveSSMObject(hostgroupBean.getHostgroupObjectId());
			if(null == ssmHostobj) {
				errs.add("The host group of '" + hostgroupBean.getHostgroupName() + "' does not exist.");
				continue;
			}
			try {
				IHostDao hostDao = getDaoFactory().getDaoObject(IHostDao.class);
				hostDao.removeFromHostGroup(aHostBean, hostgroupBean);

				IHostObject host = adapter.getHost(aHostBean.getHostName());
				IHostgroupObject hostgroup = adapter.getHostgroup(hostgroupBean.getHostgroupName());
				adapter.removeHostFromHostgroup(host, hostgroup);
				updatePTPolicyPriorityWhenPolicyDirtys(adapter);
				updateConfigToDB(iid, adapter);
				
				IChangeLogDao changeLogDao = getDaoFactory().getDaoObject(IChangeLogDao.class);
				changeLogDao.addChangeLog(hostObjId, ModelOperationEnum.UPDATE.getValue(), host.getConfig().toFileString());
			} catch (DAOCheckException e) {
				logger.warn("The host ' " + aHostBean.getHostName() + "' cannot delete from host group '" + hostgroupBean.getHostgroupName() + "'.", e);
				errs.add("The host ' " + DBUtils.replaceHostname(aHostBean.getHostName()) + "' cannot delete from host group '" + hostgroupBean.getHostgroupName() + "'. \nThe host might have been changed. Please try again.");
			} catch (Exception e) {
				logger.warn("Cannot delete host '" + aHostBean.getHostName() + "' from host group '" + hostgroupBean.getHostgroupName() + "'.", e);
				errs.add("Cannot delete host '" + DBUtils.replaceHostname(aHostBean.getHostName()) + "' from host group '" + hostgroupBean.getHostgroupName() + "'. \nThe host might have been changed. Please try again.");
			}
			adapter.clearDirty();
		}
		adapter.clearDirty();
		return errs;
	}

	/**
	 * Called before each context import, because changing a host's membership can dirty policy
	 * objects whose priority member lists must reach the policy rows. Each policy's current
	 * PolicyBean is loaded and its lists overwritten from the model. Locking on the policy object
	 * keeps two callers from interleaving the read of its config with the row update.
	 */
	private void updatePTPolicyPriorityWhenPolicyDirtys(ServerModelContextAdapter adapter) {
		List<IPTPolicyObject> policyObjs = getDirtyPolicies(adapter);
		for (IPTPolicyObject iptPolicyObject : policyObjs) {
			synchronized (iptPolicyObject) {
				IPTPolicyConfig ptpConfig = iptPolicyObject.getConfig();
				IPolicyDao policyDao = getDaoFactory().getDaoObject(IPolicyDao.class);
				PolicyBean policyBean = policyDao.get(iptPolicyObject.getId());
				this.updatePTPolicyToDB(ptpConfig, policyBean);
			}
		}
	}

	/**
	 * Picks the dirty items whose root object is an IPTPolicyObject and returns those roots.
	 */
	private List<IPTPolicyObject> getDirtyPolicies(ServerModelContextAdapter adapter) {
		return adapter.getDirtyItems().stream().filter(dirtyItem -> dirtyItem.getRootObject() instanceof IPTPolicyObject)
				.map(dirtyItem -> (IPTPolicyObject) dirtyItem.getRootObject()).filter(Objects::nonNull).collect(Collectors.toList());
	}

	/**
	 * Overwrites all eight member lists (host and host group for the medium, low, high and
	 * critical priorities) with the model's values, then saves the bean, so the row follows the
	 * model exactly.
	 */
	private void updatePTPolicyToDB(IPTPolicyConfig ptpConfig, PolicyBean policyBean) {
		policyBean.setMediumHostMembers(ptpConfig.getMediumHostMembers());
		policyBean.setMediumHostgroupMembers(ptpConfig.getMediumHostgroupMembers());
		policyBean.setLowHostMembers(ptpConfig.getLowHostMembers());
		policyBean.setLowHostgroupMembers(ptpConfig.getLowHostgroupMembers());
		policyBean.setHighHostMembers(ptpConfig.getHighHostMembers());
		policyBean.setHighHostgroupMembers(ptpConfig.getHighHostgroupMembers());
		policyBean.setCriticalHostMembers(ptpConfig.getCriticalHostMembers());
		policyBean.setCriticalHostgroupMembers(ptpConfig.getCriticalHostgroupMembers());

		getDaoFactory().getDaoObject(IPolicyDao.class).update(policyBean);
	}
}
