/*
 * Saves the refined discovery result of one host to the database through DAOs from ServiceLocator,
 * loading a Spring XML context first if the locator cannot supply them yet. save works out a
 * per-host folder and builds service configs from the JSON array, and also a host config unless
 * the option is a ServiceGenOption. Each config gets a generated .cfg path under that folder. It
 * then stores the services alone, or the host with its services plus license beans tied to the
 * returned host object id. The helpers read the host name, folder and instance id that save sets
 * first, and setUp, tearDown and doActionOnError switch or clear the shared dbBuilder adapter.
 */
package com.velvera.ssm.tool.genconfig.saver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.config.ConfigDefinitionException;
import com.velvera.ssm.config.ConfigObjectNotFoundException;
import com.velvera.ssm.config.server.IHostConfig;
import com.velvera.ssm.config.server.IServiceConfig;
import com.velvera.ssm.config.server.internal.HostConfigImp;
import com.velvera.ssm.config.server.internal.ServiceConfigImp;
import com.velvera.ssm.dao.DaoConsts;
import com.velvera.ssm.dao.IDBBuilder;
import com.velvera.ssm.dao.host.IHostConfigDao;
import com.velvera.ssm.dao.license.ILicenseDao;
import com.velvera.ssm.dao.license.vo.LicenseBean;
import com.velvera.ssm.dao.persistent.internal.ISSMDao;
import com.velvera.ssm.dao.service.IServiceConfigDao;
import com.velvera.ssm.dao.util.ServiceLocator;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.tool.genconfig.ConfigGenOption;
import com.velvera.ssm.tool.genconfig.ConfigJsonParser;
import com.velvera.ssm.tool.genconfig.DiscoveryConfiguration;
import com.velvera.ssm.tool.genconfig.Host;
import com.velvera.ssm.tool.genconfig.ServiceGenOption;
import com.velvera.ssm.tool.genconfig.util.JsonResultUtil;
import com.velvera.ssm.tool.genconfig.util.LicenseUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.context.ApplicationContext;
import org.springframework.context.support.ClassPathXmlApplicationContext;

public class DatabaseSaver implements IDiscoveryResultSaver {
	private static Logger logger = LoggerFactory.getLogger(DatabaseSaver.class);
	/**
	 * Set on each save call; getServiceConfigs stamps it on every service config.
	 */
	private String mHostName;
	private ConfigGenOption mGenConfigObj = null;
	private DiscoveryConfiguration mDiscConf = null;
	private String mOutputFolder = null;
	private String mFileFolder = null;
	private ISSMDao mSsmDao = null;
	private IHostConfigDao mHostConfigDao = null;
	private IServiceConfigDao mServiceConfigDao = null;
	private ILicenseDao mLicenseDao = null;
	/**
	 * -1 means not set yet; save rejects it, and printDatabaseInfo queries with it if run before
	 * save.
	 */
	private int mInstanceId = -1;
	/**
	 * Non-null only when initDAO had to build its own context.
	 */
	private ApplicationContext mContext = null;

	public DatabaseSaver(DiscoveryConfiguration aDiscConf, ConfigGenOption aGenConfigObj) {
		mDiscConf = aDiscConf;
		mGenConfigObj = aGenConfigObj;
		mOutputFolder = mDiscConf.getRefinedOutputFolder();
		initDAO();
	}

	@Override
	public int save(Host aHost, JsonArray aRefinedJsonArray) throws IOException, ConfigDefinitionException, ConfigObjectNotFoundException {
		int resultCount = 0;
		IHostConfig hostCfg = null;
		List<IServiceConfig> serviceCfgList = null;
        // Falls back to the host address when no name is known; the value names the per-host
        // folder.
        mHostName = (aHost.getHostName() != null) ? aHost.getHostName() : aHost.getHostAddress();
		mFileFolder = mOutputFolder + File.separator + mHostName;
		// Makes a relative output folder absolute against the working directory, so every
		// generated path below is absolute.
		mFileFolder = new File(mFileFolder).getAbsolutePath();
		mInstanceId = mGenConfigObj.getInstanceId();
        logger.debug("aRefinedJsonArray={}", aRefinedJsonArray);
		if (-1 == mInstanceId) {
			throw new InternalErrorException("Instance id cannot be -1.");
		}
		// In the service-only branch hostCfg stays null, so the count below covers services only.
		if (mGenConfigObj instanceof ServiceGenOption) {
			logger.debug("only save service config");
			serviceCfgList = this.getServiceConfigs(aRefinedJsonArray);
			for (IServiceConfig serviceCfg : serviceCfgList) {
				mServiceConfigDao.save(mInstanceId, serviceCfg);
				print(serviceCfg.getKey() + " service is added to database.");
			}
		} else {
			logger.debug("both host and service config");
			hostCfg = this.getHostConfig(aRefinedJsonArray);
			serviceCfgList = this.getServiceConfigs(aRefinedJsonArray);
			print("found host = " + hostCfg.getKey());
			print("found service.size = " + serviceCfgList.size());
			print("instanceId = " + mInstanceId);
			// The returned host object id is needed to link license rows, so saveProductKey must
			// run after this call.
			int hostObjId = mHostConfigDao.saveHostAndService(mInstanceId ,hostCfg, serviceCfgList);
			saveProductKey(aRefinedJsonArray, hostObjId);
		}
		// Example: 3 services with a host gives 4; a service-only run with 3 services gives 3.
		resultCount = serviceCfgList.size() + (hostCfg != null ? 1 : 0);
		return resultCount;
	}

	/**
	 * Every license bean read from the host JSON gets the host object id and current instance id,
	 * and a BMC date when one parses. Each is saved on its own as a one-element array.
	 */
	private void saveProductKey(JsonArray aRefinedJsonArray, int aHostObjId) {
		JsonObject hostJsonObj = JsonResultUtil.getHostJsonObject(aRefinedJsonArray);
		Long bmcDateTime = findBmcDate(aRefinedJsonArray);
		List<LicenseBean>  licenses = LicenseUtil.getLicenseBean(hostJsonObj);
		for (LicenseBean lb : licenses) {
			lb.setHostObjectId(aHostObjId);
			lb.setInstanceId(mInstanceId);
			if(bmcDateTime != null) {
				// The parsed Long is taken as milliseconds since the epoch by the Date
				// constructor.
				lb.setBmcDate(new Date(bmcDateTime));
			}
			mLicenseDao.save(new LicenseBean[] { lb });
		}
	}

	/**
	 * Each map entry pairs a service key with its config lines; entries with null lines are
	 * skipped and produce no config.
	 */
	private List<IServiceConfig> getServiceConfigs(JsonArray aContent) {
		List<IServiceConfig> serviceList = new ArrayList<>();
		List<String> configLines = null;
		Map<String, List<String>> serviceMap = ConfigJsonParser.getServiceConfigFromJson(JsonResultUtil
				.getServiceJsonArray(aContent));
		IServiceConfig config = null;
		for (Map.Entry<String, List<String>> serviceEntry : serviceMap.entrySet()) {
			configLines = serviceEntry.getValue();
			if (null == configLines)
				continue;
			// Path shape: <folder>/service_<key>_<random UUID>.cfg; the UUID keeps names unique
			// when a key repeats across runs.
			String fileName = StringUtil.apendStrings(new Object[] { mFileFolder, File.separator, "service_", serviceEntry.getKey(),
					"_", UUID.randomUUID(), ".cfg" });
			fileName = FileUtil.escapeFileName(fileName);
			if (PlatformUtil.isWindows()) {
				// Only the first '-' in the whole path is replaced; later ones, including those
				// inside the UUID, stay.
				fileName = fileName.replaceFirst("\\-", ":");
			}
			fileName = new File(fileName).getAbsolutePath();

			config = new ServiceConfigImp(configLines.toArray(new String[configLines.size()]));
			// Only the path is assigned here; the config content comes from the JSON lines.
			config.setAbsolutePath(fileName);
			config.setHostName(mHostName);
			serviceList.add(config);
		}
		return serviceList;
	}

	private IHostConfig getHostConfig(JsonArray aContent) {
		List<String> hostConfigStrArr = ConfigJsonParser.getHostConfigLinesFromJson(
				JsonResultUtil.getHostJsonObject(aContent));
		// Returns null when the JSON yields no host lines.
		if (null == hostConfigStrArr)
			return null;
		String fileName = StringUtil.apendStrings(new Object[] { mFileFolder, File.separator, "host_", UUID.randomUUID(),
				".cfg" });
		fileName = FileUtil.escapeFileName(fileName);
		if (PlatformUtil.isWindows()) {
			fileName = fileName.replaceFirst("\\-", ":");
		}
		fileName = new File(fileName).getAbsolutePath();

		// Unlike service configs, the host config gets no host name set.
		IHostConfig config = new HostConfigImp(hostConfigStrArr.toArray(new String[hostConfigStrArr.size()]));
		config.setAbsolutePath(fileName);
		return config;
	}

	private void print(String aMessage) {
		// Console output is suppressed in silent mode; logger calls are not affected.
		if (!mGenConfigObj.isSilent())
			System.out.println(aMessage);
	}

	/**
	 * Returns the host's bmcDate as a long, or null when the key is absent or its text does not
	 * parse, for example a value of 1234 gives 1234L.
	 */
	private Long findBmcDate(JsonArray aContent){
		JsonObject hostJsonObj = JsonResultUtil.getHostJsonObject(aContent);
		if(hostJsonObj.has("bmcDate")) {
			try {
				return Long.parseLong(hostJsonObj.get("bmcDate").toString());
			}catch(Exception ex) {
				return null;
			}
		}
		return null;
	}


	private void initDAO() {
		// Load the DAO application context if the service locator cannot provide the services yet
		try {
			ServiceLocator.getService("corporateEventDao");
		} catch(NullPointerException npe) {
			mContext = new ClassPathXmlApplicationContext(DaoConsts.DAO_CONFIG_FILES);
		}
		// Four lookups run after the context check; mSsmDao is used only by printDatabaseInfo.
		mSsmDao = (ISSMDao)ServiceLocator.getService("corporateEventDao");
		mHostConfigDao = (IHostConfigDao)ServiceLocator.getService("hostConfig");
		mServiceConfigDao = (IServiceConfigDao)ServiceLocator.getService("serviceConfig");
		mLicenseDao = (ILicenseDao)ServiceLocator.getService("licenseDao");
	}

	protected void printDatabaseInfo() {
		// Counts host and service rows for the current instance id and logs both counts.
		List<Map<String, Object>> hosts = mSsmDao.queryforList("SELECT * FROM ssm_hosts WHERE instance_id = " + mInstanceId );
		List<Map<String, Object>> services = mSsmDao.queryforList("SELECT * FROM ssm_services WHERE instance_id = " + mInstanceId);
		logger.info("There is/are {} host(s) and {} service(s) in database", hosts.size(), services.size());
	}

	@Override
	public void setUp() throws Exception {
		// dbBuilder is fetched again on every hook call, not cached in a field.
		IDBBuilder dbBuilder = (IDBBuilder)ServiceLocator.getService("dbBuilder");
		dbBuilder.turnOnReuseAdapter();
	}

	@Override
	public void tearDown() throws Exception {
    	IDBBuilder dbBuilder= (IDBBuilder)ServiceLocator.getService("dbBuilder");
    	dbBuilder.turnOffReuseAdapter();
	}

	@Override
	public void doActionOnError() throws Exception {
    	IDBBuilder dbBuilder= (IDBBuilder)ServiceLocator.getService("dbBuilder");
        // Clearing the adapter is the only step taken on error.
        dbBuilder.setAdapter(null);
	}
}
