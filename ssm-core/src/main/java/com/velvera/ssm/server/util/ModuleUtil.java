package com.velvera.ssm.server.util;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.config.server.internal.ServiceConfigImp;
import com.velvera.ssm.dao.IDaoFactory;
import com.velvera.ssm.dao.service.IServiceConfigDao;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.model.ServerModelContextAdapter;
import com.velvera.ssm.model.server.IInstanceObject;
import com.velvera.ssm.model.server.IServiceObject;
import com.velvera.ssm.server.ServerExecutionContext;
import com.velvera.ssm.server.monitor.IMonitorItem;
import com.velvera.ssm.server.monitor.IMonitorItemContext;
import com.velvera.ssm.server.scheduling.SchedulingUtil;
import com.velvera.ssm.tool.innoutconfig.InNOutConfig;

import java.io.File;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.quartz.Scheduler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Utility class for load/unload SUM program
 * 
 */
public class ModuleUtil {
	private static final Logger logger = LoggerFactory
			.getLogger(ModuleUtil.class);

	/**
	 * All state is static and replaced by each init call, so concurrent enable and disable calls
	 * share and overwrite it.
	 */
	private static IServiceConfigDao mServiceConfigDao = null;
	/* Map for backup disabled services for revert */
	private static Map<Integer, String> mDisabledServices = new HashMap<Integer, String>();
	private static final String MODULE_DIR = "cfg_dir=modules_linux";
	protected static final String LINUX_MAIN_CONFIG_FILE = "../shared/config/ssm_linux.cfg";
	private static IMonitorItemContext mMonitorItemContext = null;
	private static Scheduler mScheduler = null;
	private static ServerModelContextAdapter mAdapter = null;
	private static ServerExecutionContext mSSMServerContext = null;
	private static IInstanceObject mInstanceObj = null;

	private static void init(ServerExecutionContext aSSMServerContext) {
		mSSMServerContext = aSSMServerContext;
		mMonitorItemContext = aSSMServerContext.getMonitorItemContext();
		mScheduler = aSSMServerContext.getMonitorItemScheduler();
		IDaoFactory ssmModel = (IDaoFactory) ServiceLocator
				.getService("ssmDataModel");
		mServiceConfigDao = ssmModel
				.getDaoObject(IServiceConfigDao.class);
		mAdapter = mSSMServerContext.getServerModelContextAdapter();
		String instanceName = mSSMServerContext.getInitInstance()
				.getInstanceName();
		mInstanceObj = mAdapter.getInstance(instanceName);
	}

	/**
	 * Deletes services before editing configuration; enableSum reverses the order. Any exception
	 * is logged, and steps already done are not rolled back.
	 */
	public static void disableSum(ServerExecutionContext aSSMServerContext) {
		init(aSSMServerContext);

		logger.info("Waiting for disable SUM moudle...");

		try {
			disableServices();
			disableConfiguration();
		} catch (Exception e) {
			logger.error("Fails to disable SUM module, exception = {}", e);
			e.printStackTrace();
		}
	}

	public static void enableSum(ServerExecutionContext aSSMServerContext) {
		init(aSSMServerContext);

		logger.info("Waiting for enable SUM moudle...");

		try {
			enableConfiguration();
			enableServices();
		} catch (Exception e) {
			logger.error("Fails to enable SUM module, exception = {}", e);
			e.printStackTrace();
		}
	}

	/**
	 * Disable all the related SUM services from database
	 * 
	 * @throws Exception
	 */
	private static void disableServices() throws Exception {
		// Backups live only in memory; a new disable discards earlier backups, and after a restart
		// enableSum has nothing to restore.
		mDisabledServices = new HashMap<Integer, String>();

		List<IServiceObject> oobServices = mAdapter
				.getServiceByServiceTemplate("check_oob_support");
		for (IServiceObject service : oobServices) {
			deleteService(service);
		}

		List<IServiceObject> sysinfoServices = mAdapter
				.getServiceByServiceTemplate("systeminfo_oob");
		for (IServiceObject service : sysinfoServices) {
			deleteService(service);
		}
	}

	/**
	 * Delete the service from database and quartz scheduler
	 * 
	 * @param aService
	 * @throws Exception
	 */
	private static void deleteService(IServiceObject aService) throws Exception {
		logger.debug("Waiting for deleting service = {} ", aService.getId());

		/* Delete service from DB */
		mServiceConfigDao.delete(aService.getId());
		// The backup is recorded right after the DB delete, even when no monitor item exists
		// below.
		mDisabledServices.put(aService.getId(),
				aService.getConfig().toFileString());

		/* Remove the scheduling job and MonitorItem */
		IMonitorItem item = mMonitorItemContext.getMonitorItem(aService
				.getKey());
		// Without a monitor item, the scheduler job and the adapter's service are left untouched.
		if (null == item) {
			return;
		}

		SchedulingUtil.removeJob(mScheduler, item.getKey(),
				"SERVICE_JOB_GROUP");
		mMonitorItemContext.removeMonitorItem(item);
		mAdapter.deleteService(aService.getKey());
	}

	/**
	 * Backup the configuration file from DB to cfg folder and remove the
	 * cfg_dir=modules_linux line
	 * 
	 * @throws Exception
	 */
	private static void disableConfiguration() throws Exception {

		InNOutConfig inNoutconfig = new InNOutConfig(ServiceLocator
				.getInstance().getApplicationContext());

		/* Backup configuration files from DB to cfg folder */
		inNoutconfig.dbToFile(mSSMServerContext.getInitInstance()
				.getInstanceName(), null);

		/* remove the module directory line from ssm_linux.cfg file */
		File f = new File(LINUX_MAIN_CONFIG_FILE);
		// Without the main config file, only the DB-to-file backup happens.
		if (!f.exists()) {
			return;
		}

		// Removes every occurrence of the directive text, leaving its line break behind.
		String newContent = FileUtil.getContent(f)
				.replaceAll(MODULE_DIR, "");
		FileUtil.create(newContent, f.getAbsolutePath());

		inNoutconfig.fileToDB(LINUX_MAIN_CONFIG_FILE);
	}

	/**
	 * Reload the services to database
	 * 
	 * @throws Exception
	 */
	private static void enableServices() throws Exception {
		IServiceConfig serviceConfig = null;
		String configData = null;
		int oid = -1;

		/* Insert back the disabled services to DB */
		Iterator<Map.Entry<Integer, String>> i = mDisabledServices.entrySet()
				.iterator();
		while (i.hasNext()) {
			Map.Entry<Integer, String> entry = i.next();
			oid = entry.getKey();
			if (-1 == oid) {
				continue;
			}

			configData = entry.getValue();
			serviceConfig = new ServiceConfigImp(configData);
			serviceConfig.setId(oid);
			// The saved id overwrites oid and is used only for the log line.
			oid = mServiceConfigDao.save(mInstanceObj.getId(), serviceConfig);
			logger.debug("Enabling service = {} ", oid);
		}
	}

	/**
	 * Update the configuration file from cfg folder to DB and append the
	 * cfg_dir=modules_linux line
	 * 
	 * @throws Exception
	 */
	private static void enableConfiguration() throws Exception {
		InNOutConfig inNoutconfig = new InNOutConfig(ServiceLocator
				.getInstance().getApplicationContext());

		/* Backup configuration files from DB to cfg folder */
		inNoutconfig.dbToFile(mSSMServerContext.getInitInstance()
				.getInstanceName(), null);

		/* add the module directory line to ssm linux main configuration file */
		File f = new File(LINUX_MAIN_CONFIG_FILE);
		if (f.exists()) {
			// The directive is appended only when absent, so repeated enables do not duplicate it;
			// the file is then pushed back into the DB.
			if (-1 == FileUtil.getContent(f).indexOf(MODULE_DIR)) {
				StringBuilder newContent = new StringBuilder(
						FileUtil.getContent(f));
				
				newContent.append("\n");
				newContent.append(MODULE_DIR);

				FileUtil.create(newContent.toString(), f.getAbsolutePath());

				inNoutconfig.fileToDB(LINUX_MAIN_CONFIG_FILE);
			}
		}
	}
}
