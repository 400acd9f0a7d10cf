/*
 * Reads and writes an instance's database-maintenance settings as a string-keyed map through the
 * server model. Both methods resolve the id to a name via IInstanceDao, create a per-instance
 * adapter, look up the instance config, and clear the adapter in finally. update also pushes the
 * changed model to the database with updateConfigToDB. It then records an UPDATE change-log entry
 * holding the config's file text.
 */
package com.velvera.ssm.dao.internal.instance;

import com.velvera.ssm.common.enums.ModelOperationEnum;
import com.velvera.ssm.config.server.IInstanceConfig;
import com.velvera.ssm.dao.changelog.IChangeLogDao;
import com.velvera.ssm.dao.exception.DAOCheckException;
import com.velvera.ssm.dao.instance.IInstanceConfigDao;
import com.velvera.ssm.dao.instance.IInstanceDao;
import com.velvera.ssm.dao.internal.BaseConfigDaoSupport;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IInstanceObject;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class InstanceConfigDaoImp extends BaseConfigDaoSupport implements IInstanceConfigDao {

	private Logger logger = LoggerFactory.getLogger(InstanceConfigDaoImp.class);

	/**
	 * These map keys are shared by both methods. update expects instanceId as an Integer and the
	 * other three as Strings.
	 */
	private final String INSTANCE_ID = "instanceId";
	private final String INSTANCE_TIME = "dbMaintenanceTime";
	private final String INSTANCE_COMMAND = "dbMaintenanceCommand";
	private final String INSTANCE_COMMAND_TIMEOUT = "dbMaintenanceCommandTimeout";

	@Override
	public Map<String, Object> getInstanceConfig(int aInstanceId)
			throws DAOCheckException {
		Map<String, Object> configData = new HashMap<String, Object>();

		ServerModelContextAdapter adapter = null;
		String aInstanceName = null;
		try {
			logger.debug("aInstanceId", aInstanceId);
			aInstanceName = getDaoFactory().getDaoObject(
					IInstanceDao.class).getInstanceName(aInstanceId);
			adapter = createAdapter(aInstanceId);
			IInstanceObject instanceObj = adapter.getInstance(aInstanceName);
			IInstanceConfig instanceCfg = instanceObj.getConfig();
			configData.put(INSTANCE_TIME,
					instanceCfg.getDbMaintenanceTime());
			// The command is stored as name, "!", then args; name "backup" with args "full" gives
			// "backup!full". update passes such a combined string back to setDbMaintenanceCommand.
			configData.put(INSTANCE_COMMAND,
					instanceCfg.getDbMaintenanceCommandName() + "!"
							+ instanceCfg.getDbMaintenanceCommandArgs());
			configData.put(INSTANCE_COMMAND_TIMEOUT,
					instanceCfg.getDbMaintenanceCommandTimeout());
		} catch (Exception e) {
			// Any exception from the lookup, adapter creation or config access is wrapped in
			// DAOCheckException with the instance name, which stays null if name resolution
			// failed.
			throw new DAOCheckException("Cannot save Instance '"
					+ aInstanceName + "'.", e);
		} finally {
			// Clearing in finally releases the adapter on failure too. The null check covers
			// failures before createAdapter returned.
			if (null != adapter) {
				adapter.clear();
			}
		}

		return configData;
	}

	@Override
	public void update(Map<String, Object> aAttMap) throws DAOCheckException {

		// These casts sit outside the try, so a missing instanceId (null unboxing) or a wrongly
		// typed value propagates directly instead of as DAOCheckException.
		int iid = (Integer) aAttMap.get(INSTANCE_ID);
		String iTime = (String) aAttMap.get(INSTANCE_TIME);
		String iCommand = (String) aAttMap.get(INSTANCE_COMMAND);
		String iCommandTimeout = (String) aAttMap.get(INSTANCE_COMMAND_TIMEOUT);
		ServerModelContextAdapter adapter = null;
		String aInstanceName = null;

		try {
			logger.debug("INSTANCE_ID={}", iid);
			logger.debug("INSTANCE_TIME={}", iTime);
			logger.debug("INSTANCE_COMMAND={}", iCommand);
			logger.debug("INSTANCE_COMMAND_TIMEOUT={}", iCommandTimeout);

			aInstanceName = getDaoFactory().getDaoObject(
					IInstanceDao.class).getInstanceName(iid);
			adapter = createAdapter(iid);
			IInstanceObject instanceObj = adapter.getInstance(aInstanceName);
			IInstanceConfig instanceCfg = instanceObj.getConfig();
			instanceCfg.setDbMaintenanceTime(iTime);
			instanceCfg.setDbMaintenanceCommand(iCommand);
			instanceCfg.setDbMaintenanceCommandTimeout(iCommandTimeout);
			// Adds the config-file names of the three maintenance properties just set.
			instanceCfg.getPropertiesInSource().add(
					"db_maintenance_time");
			instanceCfg.getPropertiesInSource().add(
					"db_maintenance_command");
			instanceCfg.getPropertiesInSource().add(
					"db_maintenance_command_timeout");
			adapter.updateInstance(aInstanceName, instanceCfg);

			// The order matters: the model is updated first, then the database, and the change log
			// is written last. A failed database update therefore leaves no log entry.
			updateConfigToDB(iid, adapter);

			IChangeLogDao changeLogDao = getDaoFactory().getDaoObject(
					IChangeLogDao.class);
			changeLogDao.addInstanceChangeLog(iid, ModelOperationEnum.UPDATE
					.getValue(), instanceCfg.toFileString());
		} catch (Exception e) {
			throw new DAOCheckException("Cannot save Instance '"
					+ aInstanceName + "'.", e);
		} finally {
			if (null != adapter) {
				adapter.clear();
			}
		}
	}

	@Override
	public String[] getConfigProperties() {
		return null;
	}

	@Override
	public String getCustomConfigProperty(String aKey) {
		return null;
	}
}
