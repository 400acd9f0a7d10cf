/*
 * Adds, deletes and updates service configurations, keeping the service rows (through
 * IServiceDao), the in-memory server model (through ServerModelContextAdapter) and the stored
 * configuration in step, and writing a change-log entry for each change. Most mutating methods
 * build an adapter for the service's instance, apply the change to the model, write the model back
 * to the configuration store, log the change and clear the adapter's dirty state in a finally
 * block. The schedule-period update also creates or rewrites the service's notification
 * timeperiod. Failures inside the main try blocks are logged and rethrown as DAOCheckException
 * with a retry message.
 */
package com.velvera.ssm.dao.internal.service;

import com.velvera.ssm.common.UniqueIdUtil;
import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.common.scheduleperiod.SchedulePeriod;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.config.server.ITimeperiodConfig;
import com.velvera.ssm.config.server.internal.ServiceConfigImp;
import com.velvera.ssm.config.server.internal.TimeperiodConfigImp;
import com.velvera.ssm.dao.IDBBuilder;
import com.velvera.ssm.dao.ObjectTypeEnum;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.config.vo.ConfigBean;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.exception.ExceptionTypeEnum;
import com.velvera.ssm.dao.host.IHostDao;
import com.velvera.ssm.dao.host.vo.HostBean;
import com.velvera.ssm.dao.internal.BaseConfigDaoSupport;
import com.velvera.ssm.dao.persistent.po.SsmObjects;
import com.velvera.ssm.dao.service.IServiceConfigDao;
import com.velvera.ssm.dao.service.IServiceDao;
import com.velvera.ssm.dao.service.vo.ServiceBean;
import com.velvera.ssm.dao.timeperiods.ITimePeriodConfigDao;
import com.velvera.ssm.dao.util.ConverterUtils;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IHostObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.model.server.ITimeperiodObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Relies on inherited helpers (getDaoFactory, getConfigDao, createAdapter, getPoObject,
 * updateConfigToDB, getMappingConfigVarName) for DAO lookup, model adapters and key mapping.
 */
public class ServiceConfigDaoImp extends BaseConfigDaoSupport implements IServiceConfigDao {

    @Override
    public String[] getConfigProperties() {
        // Exposes the full property list declared on ServiceConfigImp.
        return ServiceConfigImp.ALL_PROPERTIES;
    }

    @Override
    public String getCustomConfigProperty(String aKey) {
        // Matches by substring, so any key containing "notifyOn" maps to the one variable
        // notification_options; every other key yields null, and a null key throws.
        if (aKey.contains("notifyOn")) {
            return "notification_options";
        }
        return null;
    }

    private static Logger logger = LoggerFactory.getLogger(ServiceConfigDaoImp.class);
    /**
     * Used only by save, so it must be set through setDbBuilder before save is called.
     */
    private IDBBuilder mDbBuilder;

    public IDBBuilder getDbBuilder() {
        return mDbBuilder;
    }

    public void setDbBuilder(IDBBuilder aDbBuilder) {
        this.mDbBuilder = aDbBuilder;
    }

    /**
     * Delete a service by service object id and update configuration context,
     * live object and database.
     * 
     * @param aServiceObjId service object Id.
     * @return the service object id, or -1 if the service is not found.
     */
    @Override
    public int delete(int aServiceObjId) {
        // Matches only an active object of service type with this id; when nothing matches
        // getPoObject gives null and the method returns -1 without touching anything.
        Map<String, Object> aParameter = new HashMap<>();
        aParameter.put("isActive", 1);
        aParameter.put("objectId", aServiceObjId);
        aParameter.put("objecttypeId", ObjectTypeEnum.service.getValue());
        SsmObjects obj = getPoObject(aParameter, SsmObjects.class);
        if (obj == null) {
            return -1;
        }
        // The object's instance id selects which instance's model the adapter works on.
        int iid = obj.getInstanceId();
        ServerModelContextAdapter adapter = createAdapter(iid);
        // The model key joins name1 and name2 with a dot, e.g. "a" and "b" give "a.b".
        String serviceKey = obj.getName1() + "." + obj.getName2();
        try {
            //Delete a service in db.
            IServiceDao serviceDao = getDaoFactory().getDaoObject(IServiceDao.class);
            // The bean is read before the row is deleted so its notification timeperiod id is
            // still available further down.
            ServiceBean serviceBean = serviceDao.getService(aServiceObjId);
            serviceDao.delete(aServiceObjId);
            //Delete a service in configuration context.
            IServiceObject serviceObj = adapter.getService(serviceKey);
            adapter.deleteService(serviceObj.getKey());
            //Delete a service in configuration.
            this.getConfigDao().delete(serviceObj.getId());
            //if service has timeperiod, delete this timeperiod at the same time
            if(serviceBean.getNotifyTimeperiodObjId()>0) {
                ITimePeriodConfigDao timePeriodConfigDao = getDaoFactory()
                        .getDaoObject(ITimePeriodConfigDao.class);
                timePeriodConfigDao.delete(serviceBean.getNotifyTimeperiodObjId());
            }
            //Add the change log to db.
            IChangeLogDao changeLogDao = getDaoFactory().getDaoObject(IChangeLogDao.class);
            // A delete is logged with null content, unlike add and update, which store the
            // config's file text.
            changeLogDao.addChangeLog(aServiceObjId, ModelOperationEnum.DELETE.getValue(), null);
        } catch (Exception e) {
            logger.warn("Cannot delete service '" + serviceKey + "'.", e);
            throw new DAOCheckException(
                    "Cannot delete service '" + serviceKey + "'. \nThe service might have been changed. Please try again.");
        } finally {
            // Runs whether the delete succeeded or failed, so the adapter is never left dirty.
            if (null != adapter) {
                adapter.clearDirty();
            }
        }
        return aServiceObjId;
    }

    /**
     * Add a new service configuration.
     * 
     * @param aInstanceId The id of instance.
     * @param aServiceCfg Service configuration.
     * @return Service object Id.
     */
    @Override
    public int save(int aInstanceId, IServiceConfig aServiceCfg) {
        IHostDao hostDao = getDaoFactory().getDaoObject(IHostDao.class);
        IServiceDao serviceDao = getDaoFactory().getDaoObject(IServiceDao.class);
        String hostName = aServiceCfg.getHostName();

        // The host and duplicate checks throw outside the try, so their specific messages reach
        // the caller unchanged rather than the generic retry message.
        HostBean hostBean = hostDao.getHost(aInstanceId, hostName);
        if (hostBean == null) {
            throw new DAOCheckException("The host '" + hostName + "' does not exist.");
        }
        ServiceBean serviceBean = serviceDao.getService(aInstanceId, hostName,
                aServiceCfg.getServiceDescription());
        if (serviceBean != null) {
            throw new DAOCheckException("The service '" + aServiceCfg.getServiceDescription() + "' of host '"
                    + hostName + "' already exists.");
        }
        try {
            // The builder creates the rows and returns the new object id; its adapter then holds
            // the updated model, which importConfigContext writes to the configuration store for
            // this instance.
            int serviceObjId = mDbBuilder.buildService(aInstanceId, aServiceCfg);
            ServerModelContextAdapter adapter = mDbBuilder.getAdapter();
            this.getConfigDao().importConfigContext(aInstanceId, adapter);

            IChangeLogDao changeLogDao = getDaoFactory().getDaoObject(IChangeLogDao.class);
            changeLogDao.addChangeLog(serviceObjId, ModelOperationEnum.ADD.getValue(), aServiceCfg.toFileString());

            return serviceObjId;
        } catch (Exception e) {
            logger.warn("Cannot add service '" + aServiceCfg.getKey() + "'.", e);
            throw new DAOCheckException("Cannot add service '" + aServiceCfg.getKey()
                    + "'.\nThe service might have been changed. Please try again.");
        }
    }

    /**
     * Update service information.
     * 
     * @param aConfigBean Configuration bean of service.
     * @param aServiceBean DAO bean of service.
     * @return the service object id;
     */
	@Override
	public int update(ConfigBean aConfigBean, ServiceBean... aServiceBean) {
		// One adapter is created lazily from the first bean's instance id and reused for every
		// later bean; the return value is the last bean's object id, or 0 for an empty array.
		ServerModelContextAdapter adapter = null;
		int serviceObjId = 0;
		for (ServiceBean serviceBean : aServiceBean) {
			int instanceId = serviceBean.getInstanceId();
			int hostObjectId = serviceBean.getHostObjectId();
			serviceObjId = serviceBean.getServiceObjectId();
			// The host is checked through the host DAO before the row is written, so a bean with
			// an unknown host changes nothing.
			HostBean hostBean = getDaoFactory().getDaoObject(IHostDao.class).getHost(hostObjectId);
            if (hostBean == null) {
                throw new DAOCheckException("The service does not exist in any hosts");
            }

            IServiceDao serviceDao = getDaoFactory().getDaoObject(IServiceDao.class);
            // This row update runs outside the try, so its exceptions propagate as they are
            // instead of as DAOCheckException.
            serviceDao.update(serviceBean);

            try {
                if (adapter == null) {
                    adapter = createAdapter(instanceId);
                }

                // The object id is resolved to the service's current key in the model;
                // ConverterUtils then merges the bean's values into that service's existing
                // config.
                String oldName = adapter.getObjectKey(serviceObjId);
                IServiceObject service = adapter.getService(oldName);
                IServiceConfig serviceConfig = ConverterUtils.convertToServiceConfig(service.getConfig(),
                        serviceBean);
                // Each changed key that maps to a config variable is added to the config's
                // propertiesInSource set; keys that map to null are skipped.
                for (String key : aConfigBean.getKeys()) {
                    String property = getMappingConfigVarName(key);
                    if (property != null) {
                        serviceConfig.getPropertiesInSource().add(property);
                    }
                }

                adapter.updateService(oldName, serviceConfig);
                // The model is written to the configuration store before the change log, so a
                // failure here leaves no log entry.
                this.updateConfigToDB(instanceId,adapter);

                IChangeLogDao changeLogDao = getDaoFactory().getDaoObject(IChangeLogDao.class);
                changeLogDao.addChangeLog(serviceObjId, ModelOperationEnum.UPDATE.getValue(),
                        serviceConfig.toFileString());

            } catch (Exception e) {
                logger.warn("Cannot update service '" + serviceBean.getServiceDescription() + "'.", e);
                throw new DAOCheckException("Cannot update service '" + serviceBean.getServiceDescription()
                        + "'. \nThe service might have been changed. Please try again.");
            } finally {
                // Inside the loop, so the adapter's dirty state is cleared after each bean, not
                // once at the end.
                if (adapter != null) {
                    adapter.clearDirty();
                }
            }
		}
		return serviceObjId;
	}

	/**
	 * Update Schedule Period information.
	 * 
	 * @param aConfigBean   Configuration bean of service.
	 * @param aSchedulePeriod   Schedule Period bean of time Period.
	 * @param aServiceBean  DAO bean of service.
	 */
	@Override
	public int update(ConfigBean aConfigBean, SchedulePeriod aSchedulePeriod, ServiceBean... aServiceBean) {
		// Unlike the other update, the host is checked in the model via the adapter, so the
		// adapter must be created before the check.
		ServerModelContextAdapter adapter = null;
		int serviceObjId = 0;
		for (ServiceBean serviceBean : aServiceBean) {
			int instanceId = serviceBean.getInstanceId();
			int hostObjectId = serviceBean.getHostObjectId();
			serviceObjId = serviceBean.getServiceObjectId();
			if (adapter == null) {
				adapter = createAdapter(instanceId);
			}
			IHostObject hostObj = adapter.getHost(adapter.getObjectKey(hostObjectId));
			if (hostObj == null) {
				throw new DAOCheckException("The service does not exist in any hosts");
			}
			int notifyTimeperiodObjId = serviceBean.getNotifyTimeperiodObjId();
			// Adding this key makes the loop below map it through getMappingConfigVarName like the
			// caller's own keys.
			aConfigBean.addKey("notificationPeriod");
			ITimePeriodConfigDao timeperiodConfigDao = getDaoFactory()
					.getDaoObject(ITimePeriodConfigDao.class);

			// Four cases: id 0 with a period creates a new timeperiod named "service_tp_" plus a
			// generated base-62 id and stores its id on the bean; id 0 without a period leaves the
			// service without one; a nonzero id with a period rewrites that timeperiod under its
			// existing name; a nonzero id without a period leaves it as it is.
			if (notifyTimeperiodObjId == 0) {
				if (aSchedulePeriod != null) {
					notifyTimeperiodObjId = timeperiodConfigDao.save(
							"service_tp_" + UniqueIdUtil.getIntIdByBase62(),
							instanceId, "generic_ptpolicy_timeperiod", aSchedulePeriod);
					// Store the new timeperiod id in the service bean
					serviceBean.setNotifyTimeperiodObjId(notifyTimeperiodObjId);
				}

			} else {
				if (aSchedulePeriod != null) {
					// update timeperiod
					String tpObjKey = adapter.getObjectKey(serviceBean.getNotifyTimeperiodObjId());
					ITimeperiodObject tpObj = adapter.getTimeperiod(tpObjKey);
					// A timeperiod id on the bean that the model cannot resolve is reported as
					// ObjectNotFound.
					if (tpObj == null) {
						throw new DAOCheckException("Can't find Timeperiod id=" + serviceBean.getNotifyTimeperiodObjId(),
								ExceptionTypeEnum.ObjectNotFound);
					}
					String name = tpObj.getConfig().getTimeperiodName();
					ITimeperiodConfig newTpCfg = newTimeperiodCfg(aSchedulePeriod, name);
					// Setting the id makes timeperiodConfigDao.update target the existing
					// timeperiod object.
					newTpCfg.setId(notifyTimeperiodObjId);
					timeperiodConfigDao.update(newTpCfg, instanceId);
				}
			}
			// The row is written only after the bean may have received a new timeperiod id, so the
			// stored service points to it.
			IServiceDao serviceDao = getDaoFactory().getDaoObject(IServiceDao.class);
			serviceDao.update(serviceBean);

			try {
				String oldName = adapter.getObjectKey(serviceObjId);
				IServiceObject service = adapter.getService(oldName);
				// The timeperiod's name1 is passed on so the service config refers to that
				// timeperiod.
				// A service without a notification timeperiod (id 0) is converted without one.
				IServiceConfig serviceConfig;
				if (notifyTimeperiodObjId == 0) {
					serviceConfig = ConverterUtils.convertToServiceConfig(service.getConfig(), serviceBean);
				} else {
					// The lookup expects the timeperiod, including one saved just above, to be
					// resolvable by its object id in this adapter; any failure here falls into the
					// catch below.
					String uuid = adapter.getTimeperiod(adapter.getObjectKey(notifyTimeperiodObjId)).getName1();
					serviceConfig = ConverterUtils.convertToServiceConfig(service.getConfig(),
							serviceBean,uuid);
				}
				for (String key : aConfigBean.getKeys()) {
					String property = getMappingConfigVarName(key);
					if (property != null) {
						serviceConfig.getPropertiesInSource().add(property);
					}
				}

				adapter.updateService(oldName, serviceConfig);
				this.updateConfigToDB(instanceId, adapter);

				IChangeLogDao changeLogDao = getDaoFactory().getDaoObject(IChangeLogDao.class);
				changeLogDao.addChangeLog(serviceObjId, ModelOperationEnum.UPDATE.getValue(),
						serviceConfig.toFileString());

			} catch (Exception e) {
				logger.warn("Cannot update service '" + serviceBean.getServiceDescription() + "'.", e);
				throw new DAOCheckException("Cannot update service '" + serviceBean.getServiceDescription()
						+ "'. \nThe service might have been changed. Please try again.");
			} finally {
				// No null check is needed because the adapter is always assigned before the try is
				// reached.
				adapter.clearDirty();
			}

		}
		return serviceObjId;
	}

	private ITimeperiodConfig newTimeperiodCfg(SchedulePeriod aSchedulePeriod, String tpName) {
		// Builds text config lines; e.g. tpName "tp1" gives "timeperiod_name  tp1" and "alias
		// tp1" followed by the schedule's own lines.
		ArrayList<String> configArr = new ArrayList<>();
		// add tpName and alias
		configArr.add("timeperiod_name  " + tpName);
		configArr.add("alias  " + tpName);
		// Schedule lines are skipped when the list is empty or its first entry is an empty string,
		// so a blank period yields only the name and alias.
		if (aSchedulePeriod.toStringList().size() > 0 && !aSchedulePeriod.toStringArray()[0].equals("")) {
			configArr.addAll(aSchedulePeriod.toStringList());
		}

		String[] ss = configArr.toArray(new String[] {});

		return new TimeperiodConfigImp(ss);
	}

	/**
	 * Update multiple service information.
	 * 
	 * @param aServiceBean DAO bean of service.
	 */
	@Override
	public List<ServiceBean> multiUpdate(ServiceBean... aServiceBean) {
		// Returns the beans whose update failed; an empty list means every bean succeeded.
		List<ServiceBean> rows = new ArrayList<>();
		for (ServiceBean serviceBean : aServiceBean) {
			try {
				// Each bean is handled independently: an exception is caught and the bean
				// recorded, so one failure does not stop the rest, but the error itself is not
				// kept.
				this.updateService(serviceBean);
			} catch (Exception e) {
				rows.add(serviceBean);
			}
		}
		return rows;
	}

	/**
	 * Update one service.
	 * 
	 * @param aServiceBean the service bean contains new data.
	 */
	@Override
	public void updateService(ServiceBean aServiceBean) {
		// Unlike update(ConfigBean, ...), no keys are added to propertiesInSource, a fresh adapter
		// is made per call, and the row update sits inside the try, so its failure also becomes
		// DAOCheckException.
		int serviceObjId = 0;
		IServiceDao serviceDao = getDaoFactory().getDaoObject(IServiceDao.class);
		IChangeLogDao changeLogDao = getDaoFactory().getDaoObject(IChangeLogDao.class);
		int hostObjectId = aServiceBean.getHostObjectId();
		serviceObjId = aServiceBean.getServiceObjectId();
		HostBean hostBean = getDaoFactory().getDaoObject(IHostDao.class).getHost(hostObjectId);
		if (hostBean == null) {
			throw new DAOCheckException("The service does not exist in any hosts");
		}
		ServerModelContextAdapter adapter = null;
		try {
			serviceDao.update(aServiceBean);
			// The adapter is created after the row update, so the finally block's null check
			// covers a failure in the row update itself.
			adapter = createAdapter(aServiceBean.getInstanceId());
			String oldName = adapter.getObjectKey(serviceObjId);
			IServiceObject service = adapter.getService(oldName);
			IServiceConfig serviceConfig = ConverterUtils.convertToServiceConfig(service.getConfig(), aServiceBean);

			int instanceId = aServiceBean.getInstanceId();

			adapter.updateService(oldName, serviceConfig);

			this.updateConfigToDB(instanceId, adapter);

			changeLogDao.addChangeLog(serviceObjId, ModelOperationEnum.UPDATE.getValue(),
					serviceConfig.toFileString());
		} catch (Exception e) {
			logger.warn("Cannot update service '" + aServiceBean.getServiceDescription() + "'.", e);
			throw new DAOCheckException("Cannot update service '" + aServiceBean.getServiceDescription()
					+ "'. \nThe service might have been changed. Please try again.");
		} finally {
			if (adapter != null) {
				adapter.clearDirty();
			}
		}
	}

}
