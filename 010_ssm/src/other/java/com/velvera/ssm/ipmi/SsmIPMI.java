/*
 * Wraps a BMC connection behind a single object that reads sensors, power supplies, smart
 * batteries, LAN settings, event logs and FRU data, and issues chassis and OEM commands. Nearly
 * every public method opens its own session from the inherited mConfig, builds a command object
 * over it, and closes the session in a finally block. Sensor work flows from the SDR repository
 * (cached in memory and, for the local interface, on disk) through cook2SensorBean, which reads
 * each sensor and derives its state. A persisted per-sensor config map overlays user limits and
 * monitoring flags onto fresh readings. Power supply readings are cached per slave address and
 * refreshed when expired.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.FRU;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIFRUCommand;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMII2CPMBusCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMISDRCommand;
import com.velvera.ipmi.IPMISELCommand;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SDRInfo;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ipmi.SELRecord;
import com.velvera.ipmi.SessionControllerFactory;
import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.health.PowerSupplyConst;
import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.common.health.fru.FRUInfo;
import com.velvera.ssm.common.health.fru.FRU_Exception;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.InternalErrorException;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginInvocater;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URLDecoder;
import java.security.Permission;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import smc.ScreenCapture;

import tw.com.aten.ikvm.ui.RemoteVideo;

/**
 * Relies on the inherited mConfig, isAlive, getGUID, sendOEMCommand, openConnection,
 * closeConnection and createIPMIInterface; all per-instance caches below are filled lazily on
 * first use.
 */
public class SsmIPMI extends BaseIPMICommand {
	private static Logger logger = LoggerFactory.getLogger(SsmIPMI.class);
	/**
	 * XML file holding the SDR records, written only for the local (type 2) interface and deleted
	 * together with the config file by clearIPMICfg.
	 */
	public static final String SDR_CACHE_FILEPATH;
	/**
	 * XML file with the persisted SensorBean map keyed by sensor number; read and written through
	 * FileLockHandler.
	 */
	public static final String IPMI_CFG_FILEPATH;
	/**
	 * Maps each known PMBus or FRU slave address to its 1-based position in its constant array,
	 * used as the power supply or battery index passed to sensor readers.
	 */
	private static final Map<Byte, Integer> PWS_INDEX_MAP = new HashMap<>();

	/**
	 * Config beans keyed by sensor number; null until loaded or created, and the source of user
	 * limits and monitoring flags in setupConfigProperties.
	 */
	private volatile Map<Integer, SensorBean> mIPMICfgMap = null;
	/**
	 * SDR records keyed by sensor number in repository order; filled lazily by getSdrCacheMap.
	 */
	private Map<Integer, SDRRecord> mSdrCacheMap = null;
	/**
	 * Power supply model names keyed by slave address; created together with mPWSRevisionMap by
	 * initPWSCacheInfo, so null here means neither map exists yet.
	 */
	private Map<Byte, String> mPWSNameMap = null;
	private Map<Byte, String> mPWSRevisionMap = null;
	/**
	 * Battery names, revisions and slave list are created together by initSBCacheInfo and filled
	 * only by the first scan that finds a battery.
	 */
	private Map<Byte, String> mSBNameMap = null;
	private Map<Byte, String> mSBRevisionMap = null;
	/**
	 * Raw FRU bytes keyed by slave address shifted right by one; a null value records a slave
	 * whose FRU read returned nothing.
	 */
	private Map<Byte, byte[]> mFRUDataCache = new HashMap<>();
	/**
	 * Starts as PMBUS and is switched to SMBUS for good by getPSSensorsMap when no PMBus supply is
	 * found.
	 */
	private PowerSupplyCategoryEnum mPWSDetectionCategory = PowerSupplyCategoryEnum.PMBUS;
	private List<Byte> mSBSlaveList = null;
	/**
	 * When true, plug-in power supply sensors are dropped from fetched SDR records, leaving those
	 * sensors to the power supply readers.
	 */
	private boolean mSkipPMBusInSDR = true;
	/**
	 * -1 means the bus ID has not been detected yet.
	 */
	private byte mBusID = -1;
	/**
	 * Power supply readings per slave address; an entry is replaced when missing or expired.
	 */
	private volatile Map<Byte, PWSReadingData> mPWSReadingCache = new HashMap<>();

	static {
		// Removes every observer from the shared MessageCenter once, when the class is loaded.
		MessageCenter.getInstance().deleteObservers();

		SDR_CACHE_FILEPATH = StringUtil.apendStrings(Consts.SD5_CACHE_PATH, File.separator, "sdrRecords.xml");
		IPMI_CFG_FILEPATH = StringUtil.apendStrings(Consts.SD5_CONFIG_PATH, File.separator, "ipmicfg.xml");

		// prepare pmbus and fru slaves address index map
		for (int i = 0; i < PowerSupplyConst.SMC_PMBUS_SLAVES.length; i++) {
			// An address that appears in more than one array keeps the index from the last array
			// that holds it; for example, the second address of any array maps to 2.
			PWS_INDEX_MAP.put(PowerSupplyConst.SMC_PMBUS_SLAVES[i], i + 1);
		}
		for (int i = 0; i < PowerSupplyConst.SMC_FRU_SLAVES.length; i++) {
			PWS_INDEX_MAP.put(PowerSupplyConst.SMC_FRU_SLAVES[i], i + 1);
		}
		for (int i = 0; i < PowerSupplyConst.STANDARD_PMBUS_SLAVES.length; i++) {
			PWS_INDEX_MAP.put(PowerSupplyConst.STANDARD_PMBUS_SLAVES[i], i + 1);
		}
		for (int i = 0; i < PowerSupplyConst.STANDARD_FRU_SLAVES.length; i++) {
			PWS_INDEX_MAP.put(PowerSupplyConst.STANDARD_FRU_SLAVES[i], i + 1);
		}
	}

	/**
	 * Constructor. Initiate instance by given ipmi configuration.
	 * 
	 * @param _ip
	 *            -> ip
	 * @param userName
	 *            -> user name
	 * @param password
	 *            -> password
	 * @param type
	 *            -> 1=OOB, 2=SOB
	 */
	public SsmIPMI(String _ip, String userName, String password, int type) {
		// Only stores the settings in mConfig; no connection is made until a method needs one.
		init(_ip, userName, password, type);
	}

	public SsmIPMI() {
		// Type 2 with no credentials: the local interface.
		this(null, null, null, 2);
	}

	public SsmIPMI(String ip, String userName, String password) {
		// Type 1 is the remote interface.
		this(ip, userName, password, 1);
		if (logger.isDebugEnabled()) {
			// These are global static flags, so a debug logger on any remote instance changes
			// behaviour for every instance in the process.
			GlobalDefine.OOB_PROJECT = true;
			GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = 2;
		}
	}

	private void init(String _ip, String userName, String password, int type) {
		mConfig.setIp(_ip);
		mConfig.setUserName(userName);
		mConfig.setPassword(password);
		// Privilege level 4 is requested for every session; timeout is 20.
		mConfig.setPrivilege((byte) 4); // XXX: we always set MAX PRIV
		mConfig.setTimeout(20);
		mConfig.setType(type);
	}

	/**
	 * Initiate IPMI Configuration.
	 * 
	 * @throws IpmiConfigInitializationException
	 */
	public void initIPMICfg() throws IpmiConfigInitializationException {
		logger.debug("initIPMICfg");
		boolean isAlive = isAlive();

		// Nothing is created when the BMC does not answer; callers must handle the exception.
		if (isAlive == false) {
			throw new IpmiConfigInitializationException("IPMI is not working.");
		}

		// Initiate SensorBeans list.
		if (isAlive && !isIPMIConfigAvailable()) {
			mIPMICfgMap = createIPMICfgList();
			saveIPMICfg(mIPMICfgMap);
			logger.debug("Create IPMI Config={}", IPMI_CFG_FILEPATH);
		}
	}

	public boolean ipmiConfigExist() {
		return FileUtil.isExist(IPMI_CFG_FILEPATH);
	}

	public boolean isIPMIConfigAvailable() {
		try {
			// A missing file counts as unavailable without touching the cached map.
			if (!ipmiConfigExist()) {
				return false;
			}

			// Loading also refreshes mIPMICfgMap as a side effect.
			loadIPMICfgEx();

			return true;
		} catch (ClassCastException e) {
			// A ClassCastException means the stored object has another shape, so both the config
			// and the SDR cache files are deleted and the config will be rebuilt.
			logger.warn("Load incorrect version config. Delete the original one.");
			clearIPMICfg();
			return false;
		} catch (Exception e) {
			// Other load errors keep the file and report it as unavailable, so initIPMICfg will
			// overwrite it.
			logger.warn("Load ipmiconfig failed.", e);
			return false;
		}
	}

	public void setBusID(byte busID) {
		mBusID = busID;
	}

	/**
	 * Detects and caches the bus ID over an existing interface; any failure is wrapped in
	 * UnhandledException, and a detected value of -1 means detection runs again on the next call.
	 */
	private byte getBusID(IPMIInterface ipmi) {
		if (mBusID == -1) {
			try {
				IPMII2CPMBusCommand ipmii2cpmBusCommand = new SSMIPMII2CPMBusCommand(ipmi);
				mBusID = ipmii2cpmBusCommand.detectBusID();
			} catch (Exception e) {
				throw new UnhandledException(e);
			}
		}
		return mBusID;
	}

	/**
	 * Opens a session only when the bus ID is still unknown; later calls return the cached value
	 * without contacting the BMC.
	 */
	public byte getBusID() {
		if (mBusID == -1) {
			ISessionController session = null;
			try {
				session = openConnection(mConfig);
				getBusID(createIPMIInterface(session, mConfig, true));
			} catch (Exception e) {
				throw new UnhandledException(e);
			} finally {
				closeConnection(session);
			}
		}

		return mBusID;
	}

	public Boolean setIP(String IP) {
		return setIPMILanCommand("setIP", IP);
	}

	public Boolean setMAC(String MAC) {
		return setIPMILanCommand("setMAC", MAC);
	}

	/**
	 * Looks up a public method of IPMILanCommand by name that takes one String and calls it on a
	 * command bound to a fresh session, so commandName must match such a method returning a
	 * boolean; a missing method or any call failure is wrapped in UnhandledException.
	 */
	private Boolean setIPMILanCommand(String commandName, String arg) {
		ISessionController session = null;
		IPMIInterface ipmi = null;

		try {
			session = openConnection(mConfig);
			ipmi = createIPMIInterface(session, mConfig, true);
			IPMILanCommand lanCommand = new IPMILanCommand(ipmi);

			Class<?> lanClass = Class.forName("com.velvera.ipmi.IPMILanCommand");
			Object cmd = null;
			Method m = null;
			Class<?>[] arg1 = new Class<?>[1];
			arg1[0] = String.class;
			m = lanClass.getMethod(commandName, arg1);
			cmd = (Boolean) m.invoke(lanCommand, arg);

			return (Boolean) cmd;
		} catch (Exception e) {
			throw new UnhandledException(e);
		} finally {
			closeConnection(session);
		}
	}

	/**
	 * Returns an empty string, never null, when the BMC gives no address; connection failures are
	 * thrown as UnhandledException.
	 */
	public String getIP() {
		String ipString = "";
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMILanCommand lanCommand = new IPMILanCommand(ipmi);
			ipString = lanCommand.getIP();
		} catch (Exception e) {
			throw new UnhandledException(e);
		} finally {
			closeConnection(session);
		}

		if (ipString == null || ipString.isEmpty()) {
			logger.error("Can't get the IP. value:" + ipString);
			ipString = "";
		}

		return ipString;
	}

	/**
	 * Same pattern as getIP: empty result is logged and returned as "".
	 */
	public String getMask() {
		String maskString = "";
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMILanCommand lanCommand = new IPMILanCommand(ipmi);
			maskString = lanCommand.getSubnetMask();
		} catch (Exception e) {
			throw new UnhandledException(e);
		} finally {
			closeConnection(session);
		}

		if (maskString == null || maskString.isEmpty()) {
			logger.error("Can't get the Subnet Mask. value:" + maskString);
			maskString = "";
		}

		return maskString;
	}

	/**
	 * Same pattern as getIP: empty result is logged and returned as "".
	 */
	public String getMac() {
		String macString = "";
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMILanCommand lanCommand = new IPMILanCommand(ipmi);
			macString = lanCommand.getMAC();
		} catch (Exception e) {
			throw new UnhandledException(e);
		} finally {
			closeConnection(session);
		}

		if (macString == null || macString.isEmpty()) {
			logger.error("Can't get the Mac Address. value:" + macString);
			macString = "";
		}

		return macString;
	}

	/**
	 * Same pattern as getIP: empty result is logged and returned as "".
	 */
	public String getGatewayIP() {
		String ipString = "";
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMILanCommand lanCommand = new IPMILanCommand(ipmi);
			ipString = lanCommand.getGatewayIP();
		} catch (Exception e) {
			throw new UnhandledException(e);
		} finally {
			closeConnection(session);
		}

		if (ipString == null || ipString.isEmpty()) {
			logger.error("Can't get the Gateway IP. value:" + ipString);
			ipString = "";
		}

		return ipString;
	}

	/**
	 * Reads all four values over one session; unlike the single getters, null or empty values are
	 * only logged and left in the bean as returned.
	 */
	public LanConfiguration getLanConfiguration() {
		ISessionController session = null;
		LanConfiguration bean = new LanConfiguration();

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMILanCommand command = new IPMILanCommand(ipmi);
			String ipString = command.getIP();
			String subnetMaskString = command.getSubnetMask();
			String macString = command.getMAC();
			String gatewayIP = command.getGatewayIP();

			bean.setIP(ipString);
			bean.setMask(subnetMaskString);
			bean.setMac(macString);
			bean.setGatewayIP(gatewayIP);
		} catch (Exception e) {
			throw new UnhandledException(e);
		} finally {
			closeConnection(session);
		}

		if (bean.getIP() == null || bean.getIP().isEmpty()) {
			logger.error("Can't get the Lan configuration IP: " + bean.getIP());
		}

		if (bean.getMask() == null || bean.getMask().isEmpty()) {
			logger.error("Can't get the Lan configuration Subnet Mask: " + bean.getMask());
		}

		if (bean.getMac() == null || bean.getMac().isEmpty()) {
			logger.error("Can't get the Lan configuration Mac Address: " + bean.getMac());
		}

		if (bean.getGatewayIP() == null || bean.getGatewayIP().isEmpty()) {
			logger.error("Can't get the Lan configuration Gateway IP: " + bean.getGatewayIP());
		}

		return bean;
	}

	public File getIPMIDB() {
		return new File(IPMI_CFG_FILEPATH);
	}

	/**
	 * Static synchronized, so it locks the class object rather than the instance that
	 * instance-level synchronized methods lock. Delete errors are only logged.
	 */
	synchronized public static void clearIPMICfg() {
		try {
			logger.debug("Clear IPMI configs.");
			FileUtil.deleteRetry(IPMI_CFG_FILEPATH);
			FileUtil.deleteRetry(SDR_CACHE_FILEPATH);
		} catch (IOException e) {
			logger.debug("Clear IPMI CFG Error ={}", e.getMessage());
		}
	}

	/**
	 * Never throws: a failed load yields an empty map, which callers then hold as mIPMICfgMap, so
	 * later lookups of any sensor number miss rather than falling back to SDR data.
	 */
	private Map<Integer, SensorBean> loadIPMICfg() {
		try {
			return loadIPMICfgEx();
		} catch (Exception e) {
			logger.error("Load ipmi config failed: " + e.getMessage());
			return new HashMap<>();
		}
	}

	/**
	 * Last-modified time of the config file when it was last read; -1 forces the first read.
	 */
	private long mCfg_file_timestamp = -1;

	@SuppressWarnings("unchecked")
	private Map<Integer, SensorBean> loadIPMICfgEx() throws Exception {
		try {
			File file = new File(IPMI_CFG_FILEPATH);
			long timestamp = file.lastModified();

			// If the file is missing, the held map is returned as is, possibly null. This method
			// stores what it reads in mIPMICfgMap, so the cache hits until the file changes.
			if ((mIPMICfgMap != null) && (mCfg_file_timestamp == timestamp) || !file.exists()) {
				return mIPMICfgMap;
			}
			FileLockHandler fileLock = new FileLockHandler(new IPMIConfigHandler(), IPMI_CFG_FILEPATH);
			mIPMICfgMap = (Map<Integer, SensorBean>) fileLock.read();
			mCfg_file_timestamp = timestamp;
			return mIPMICfgMap;
		} catch (Exception e) {
			throw e;
		}
	}

	/**
	 * @param dataMap
	 */
	synchronized private void saveIPMICfg(Map<Integer, SensorBean> dataMap) {
		if (logger.isDebugEnabled()) {
			logger.debug("Save ipmi cfg data size={}", dataMap.size());
			for (SensorBean s : dataMap.values()) {
				logger.debug("{}, sensorNum={}, monitored={}, hl/fhl={}/{},ll/fll={}/{},", s.getName(), s.getIndex(),
						s.isMonitored(), s.getHiLimit(), s.getFactoryHiLimit(), s.getLowLimit(),
						s.getFactoryLowLimit());
			}
		}

		FileLockHandler file = new FileLockHandler(new IPMIConfigHandler(), IPMI_CFG_FILEPATH);
		boolean isSuccess = false;
		int maxRetry = 4;
		int retry = 0;

		while (!isSuccess) {
			try {
				file.write(dataMap);
				isSuccess = true;
			} catch (Throwable t) {
				retry++;
				if (retry > maxRetry) {
					logger.error("Init ipmi config failed:", t);
					isSuccess = true;
					continue;
				}
				clearIPMICfg();
				logger.warn("Init ipmi config failed, and retry at {}th time.", retry);
				ThreadUtil.sleep(1000);
			}
		}
	}

	/**
	 * Update the sensor beans with the given parameter list.
	 * 
	 * @param beanlist
	 *            list of sensor bean.
	 */
	synchronized public void updateSensors(List<SensorBean> beanlist) {
		boolean isChanged = false;
		for (SensorBean updatedBean : beanlist) {
			if (mIPMICfgMap != null && mIPMICfgMap.containsKey(updatedBean.getIndex())) {
				SensorBean configBean = mIPMICfgMap.get(updatedBean.getIndex());
				configBean.setMonitored(updatedBean.isMonitored());
				configBean.setHiLimit(updatedBean.getHiLimit());
				configBean.setLowLimit(updatedBean.getLowLimit());
				configBean.setFactoryHiLimit(updatedBean.getFactoryHiLimit());
				configBean.setFactoryLowLimit(updatedBean.getFactoryLowLimit());
				isChanged = true;
			}
		}
		if (isChanged) {
			saveIPMICfg(mIPMICfgMap);
		}
	}

	/**
	 * Update the sensor bean by the given sensorBean parameter.
	 * 
	 * @param sensorBean
	 *            sensor bean.
	 */
	public void updateSensor(SensorBean sensorBean) {
		if (mIPMICfgMap != null && mIPMICfgMap.containsKey(sensorBean.getIndex())) {
			SensorBean bean = mIPMICfgMap.get(sensorBean.getIndex());
			bean.setMonitored(sensorBean.isMonitored());
			bean.setHiLimit(sensorBean.getHiLimit());
			bean.setLowLimit(sensorBean.getLowLimit());
			bean.setFactoryHiLimit(sensorBean.getFactoryHiLimit());
			bean.setFactoryLowLimit(sensorBean.getFactoryLowLimit());
			saveIPMICfg(mIPMICfgMap);
		}
	}

	@SuppressWarnings("unchecked")
	public void setupSDRRecordCacheList() {
		if (isAlive() == false) {
			return;
		}

		if (FileUtil.isExist(SDR_CACHE_FILEPATH) && getType() == 2) {
			try {
				logger.debug("read sdr cache file = {}", SDR_CACHE_FILEPATH);
				// A missing cache file here is surfaced as InternalErrorException.
				mSdrCacheMap = (Map<Integer, SDRRecord>) BeanUtil.readObjectFromXML(Map.class, SDR_CACHE_FILEPATH);
			} catch (FileNotFoundException e) {
				throw new InternalErrorException(e);
			}
			return;
		}

		logger.debug("initSDRRecordList");
		mSdrCacheMap = fetchSDRRecordMap();

		dumpSDRRecordList();

		logger.debug("Write SDR cache to file.");

		// Cache the SDR records to file only for the local (type 2) interface
		if (getType() == 2) {
			BeanUtil.writeToXML(mSdrCacheMap, SDR_CACHE_FILEPATH);
		}
	}

	/**
	 * Logs each record only when debug is enabled.
	 */
	private void dumpSDRRecordList() {
		if (!logger.isDebugEnabled()) {
			return;
		}

		if (mSdrCacheMap == null || mSdrCacheMap.isEmpty()) {
			logger.debug("SDRRocrds is empty!");
			return;
		}
		for (SDRRecord record : mSdrCacheMap.values()) {
			logger.debug("SDRRecord Name={}, HL={}, LL={}, ID={}, NUM={}", record.getSensorName(),
					record.getHiLimit(), record.getLowLimit(), record.getRecordID(), record.getSensorNumber());
		}
	}

	/**
	 * With isNew true the config is created first if absent; failures are logged and the method
	 * still returns whatever loadIPMICfg yields.
	 */
	public List<SensorBean> getIPMICfgList(boolean isNew) {
		if (isNew) {
			try {
				initIPMICfg();
			} catch (Exception e1) {
				logger.error("Init ipmi config failed.", e1);
			}
		}

		mIPMICfgMap = loadIPMICfg();

		List<SensorBean> dataList = new ArrayList<SensorBean>();
		if (mIPMICfgMap != null) {
			dataList.addAll(mIPMICfgMap.values());
		}

		return dataList;
	}

	public List<SensorBean> getIPMICfgList() {
		return getIPMICfgList(false);
	}

	/**
	 * Reads repository info to get the record count, then walks that many records; a null map from
	 * getSDRs means no reservation ID was granted. Filtering keeps repository order because both
	 * maps are LinkedHashMaps.
	 */
	private Map<Integer, SDRRecord> fetchSDRRecordMap() {
		Map<Integer, SDRRecord> sdrRecordMap = new LinkedHashMap<Integer, SDRRecord>();
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMISDRCommand sdrCommand = buildIPMISDRCommand(session, mConfig);
			SDRInfo repositoryInfo = getSDRInfo(sdrCommand);
			sdrRecordMap = getSDRs(sdrCommand, repositoryInfo.getRecordCount());
			if (sdrRecordMap == null) {
				throw new UnhandledException("Get SDR reservation ID failed.");
			}
		} catch (UnhandledException e) {
			throw e;
		} catch (Exception e) {
			throw new UnhandledException(e);
		} finally {
			closeConnection(session);
		}

		Map<Integer, SDRRecord> filtedRecords;
		if (mSkipPMBusInSDR) {
			filtedRecords = new LinkedHashMap<>();
			for (Map.Entry<Integer, SDRRecord> entry : sdrRecordMap.entrySet()) {
				if (SensorNameUtil.isPluginPSSensor(entry.getValue().getSensorName())) {
					// ignore
				} else {
					filtedRecords.put(entry.getKey(), entry.getValue());
				}
			}
		} else {
			filtedRecords = sdrRecordMap;
		}
		return filtedRecords;
	}

	/**
	 * Sends the repository info command again only to describe its raw reply for an error message.
	 */
	private String etSDRRepositoryInfoCommandInfo(IPMISDRCommand sdrCommand) {
		IPMIMessage message = sdrCommand.getSDRRepositoryInfoCommand();
		StringBuilder sb = new StringBuilder();
		sb.append("Send 0x0a 0x20: ");
		if (message == null) {
			sb.append("IPMIMessage is null.");
			logger.warn(sb.toString());
			return sb.toString();
		}

		sb.append("completion code= ").append(ByteUtil.getHexStr(message.completionCode));
		sb.append(", data= ");
		if (message.data != null) {
			sb.append(ByteUtil.getHexStr(message.data));
		} else {
			sb.append("empty");
		}
		return sb.toString();
	}

	/**
	 * Tries three times, sleeping 1, 2 and 5 seconds after each failure, so a BMC that never
	 * answers costs about 8 seconds before the last error is rethrown as UnhandledException.
	 */
	private SDRInfo getSDRInfo(IPMISDRCommand sdrCommand) {
		SDRInfo repositoryInfo = null;
		int[] intervalTimes = new int[] { 1000, 2000, 5000 };
		int maxAttempts = intervalTimes.length;
		boolean errorOccur = true;
		int i = 0;

		while (errorOccur) {
			try {
				repositoryInfo = sdrCommand.getSDRRepositoryInfoModal();
				logger.debug("SDRInfo={}", repositoryInfo);
				if (repositoryInfo == null) {
					throw new UnhandledException("Get null SDRInfo. " + etSDRRepositoryInfoCommandInfo(sdrCommand));
				}
				errorOccur = false;
			} catch (Exception e) {
				logger.error("Inistial SDR excpetion...", e);
				ThreadUtil.sleep(intervalTimes[i]);
				i++;
				if (i == maxAttempts) {
					errorOccur = false;
					// rethrow exception
					if (e instanceof UnhandledException) {
						throw (UnhandledException) e;
					}
					throw new UnhandledException(e);
				}
				if (i < maxAttempts && errorOccur) {
					continue;
				}

			}
		}
		return repositoryInfo;
	}

	/**
	 * Read a whole SDR record chunk by chunk, starting with the first chunk
	 * already contained in the given message.
	 * 
	 * @param sdrCommand
	 * @param message
	 * @param readChunk
	 * @param reservationID
	 * @param recordID
	 * @return raw record data.
	 * @throws IPMIException
	 */
	private byte[] readSDRRecord(IPMISDRCommand sdrCommand, IPMIMessage message, byte readChunk, byte[] reservationID,
			byte[] recordID) throws IPMIException {
		// record length from the record header plus the header size
		byte dataLen = (byte) (message.data[6] + 5);
		// For example, a record length byte of 41 gives dataLen 46 and a 51-byte buffer; the first
		// 8-byte chunk is copied, then reads of 8 bytes at offsets 8, 16, 24 and 32 and a final
		// read of 6 bytes at offset 40 fill the 46 bytes, leaving the last five bytes zero.
		byte[] rawSDR = new byte[dataLen + 5];
		int currentLen = 0;
		byte byteReading = readChunk;
		int sequence = 1;

		// Copy the first chunk, skipping the two bytes of the next record id.
		System.arraycopy(message.data, 2, rawSDR, 0, byteReading);
		currentLen += byteReading;

		while (dataLen - currentLen > 0) {
			if ((dataLen - currentLen) > byteReading) {
				currentLen += byteReading;
			} else {
				byteReading = (byte) (dataLen - currentLen);
				currentLen += byteReading;
			}

			// The offset grows by the full chunk size each time, even for the shorter final read.
			message = sdrCommand.getSDRCommand(reservationID, recordID, (byte) (sequence * readChunk), byteReading);

			if (message == null || message.completionCode != 0) {
				String errorMsg;
				if (message == null) {
					errorMsg = "Get SDR error: Unknown complete code.";
				} else {
					errorMsg = "Get SDR error:"
							+ GlobalDefine.completionCodeString.get(ByteUtility.byteToHex(message.completionCode));
				}
				throw new IPMIException(errorMsg);
			}

			System.arraycopy(message.data, 2, rawSDR, sequence * readChunk, byteReading);
			sequence++;
		}
		return rawSDR;
	}

	/**
	 * sdrRetryCount is the repository record count; the outer loop advances one record per pass,
	 * counting skipped records too. Each attempt asks for a new reservation ID and rereads the
	 * record header at offset 0. An IPMIException sleeps 50 ms and retries the same record ID, and
	 * after 60 failures of one record it is thrown as UnhandledException.
	 */
	private Map<Integer, SDRRecord> getSDRs(IPMISDRCommand sdrCommand, int sdrRetryCount) {
		Map<Integer, SDRRecord> sdrRecordMap = new LinkedHashMap<Integer, SDRRecord>();
		byte[] recordID = new byte[2];
		byte[] nextRecordID = new byte[2];
		IPMIMessage message = null;
		byte[] reservationID = null;

		byte bytesReaded = (byte) 0x08;
		int offset = 0x00;

		int count = 0;
		while (count < sdrRetryCount) {
			int maxRetry = 60;
			int retVal = 0;
			boolean error = true;
			while (true) {
				try {
					reservationID = sdrCommand.getSDRReservationID();

					// Returning null tells fetchSDRRecordMap that no reservation was granted.
					if (reservationID == null) {
						return null;
					}

					// nextRecordID starts as two zero bytes, so the walk begins with the first
					// record.
					recordID[0] = nextRecordID[0];
					recordID[1] = nextRecordID[1];

					message = sdrCommand.getSDRCommand(reservationID, recordID, (byte) offset, bytesReaded);

					if (message == null || message.completionCode != 0) {
						String errorMsg;
						if (message != null) {
							errorMsg = GlobalDefine.getCompletionCodeString(message.completionCode);
						} else {
							errorMsg = "Can't execute Get SDR";
						}
						throw new IPMIException(errorMsg);
					}

					// only full sensor records (type 0x01) are parsed, others are skipped
					if (message.data[5] != 1) {
						System.arraycopy(message.data, 0, nextRecordID, 0, 2);
					} else {
						SDRRecord sdrRecord = SDRRecord
								.fromRaw(readSDRRecord(sdrCommand, message, bytesReaded, reservationID, recordID));
						// A later record with the same sensor number replaces the earlier one but
						// keeps its position in the map.
						sdrRecordMap.put((int) sdrRecord.getSensorNumber(), sdrRecord);
						System.arraycopy(message.data, 0, nextRecordID, 0, 2);
						error = false;
					}
				} catch (IPMIException e) {
					ThreadUtil.sleep(50);
					retVal++;

					// throw exception if reach the max retry
					if (retVal == maxRetry) {
						logger.warn("Fetch SDR {} failed: {}", recordID, e.getMessage());
						throw new UnhandledException(e);
					}
					logger.warn("Retry to fetch SDR {} for {}", recordID, e.getMessage());
					if (error && retVal < maxRetry) {
						continue;
					}
				}
				count++;
				break;
			}
		}
		return sdrRecordMap;
	}

	/**
	 * Builds the full config map from fresh readings of every SDR sensor, then adds power supply
	 * and battery sensors, which replace any SDR bean with the same index. When no SDR map is
	 * available, an empty map is returned without power supply or battery sensors.
	 */
	private Map<Integer, SensorBean> createIPMICfgList() {
		logger.debug("createSchemaSensorBeans");
		Map<Integer, SensorBean> dataList = new LinkedHashMap<Integer, SensorBean>();
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMISDRCommand sdrCommand = buildIPMISDRCommand(session, mConfig);
			Map<Integer, SDRRecord> sdrRecordMap = getSdrCacheMap();

			if (sdrRecordMap == null) {
				return dataList;
			}

			for (SDRRecord sdrRecord : sdrRecordMap.values()) {
				SensorBean sensorBean = cook2SensorBean(sdrCommand, sdrRecord);
				if (sensorBean != null) {
					dataList.put(sensorBean.getIndex(), sensorBean);
				}
			}
			logger.debug("fetch SDR success");
		} finally {
			closeConnection(session);
		}

		for (SensorBean sb : getPSSensors()) {
			dataList.put(sb.getIndex(), sb);
		}

		for (SensorBean sb : getSmartBatterySensors()) {
			dataList.put(sb.getIndex(), sb);
		}

		return dataList;
	}

	/**
	 * The command is created without an interface and bound to one afterwards.
	 */
	private IPMISDRCommand buildIPMISDRCommand(ISessionController session, IPMIInterfaceConfig config) {
		IPMIInterface ipmi = createIPMIInterface(session, config, true);
		IPMISDRCommand sdrCommand = new IPMISDRCommand(null);
		sdrCommand.setIPMIInterface(ipmi);
		return sdrCommand;
	}

	public String getFirmwareName() {
		return IPMIMessagingCommand.getIPMIGUIDType(getGUID()).toString();
	}

	/**
	 * When a config map is loaded, a sensor missing from it throws; otherwise the SDR limit is
	 * used, and an unknown sensor number gives null.
	 */
	public Double getSensorHighLimit(int sensorNum) {
		if (mIPMICfgMap != null) {
			SensorBean sb = mIPMICfgMap.get(sensorNum);
			if (sb == null) {
				throw new UnhandledException("Get sensor from config failed.");
			}

			return sb.getHiLimit();
		}

		Map<Integer, SDRRecord> sdrCacheMap = getSdrCacheMap();
		if (sdrCacheMap == null) {
			throw new UnhandledException("Get sdr cache map failed.");
		}

		SDRRecord record = sdrCacheMap.get(sensorNum);

		if (record == null) {
			return null;
		}

		return record.getHiLimit();
	}

	public Double getSensorLowLimit(int sensorNum) {
		if (mIPMICfgMap != null) {
			SensorBean sb = mIPMICfgMap.get(sensorNum);
			if (sb == null) {
				throw new UnhandledException("Get sensor from config failed.");
			}

			return sb.getLowLimit();
		}

		Map<Integer, SDRRecord> sdrCacheMap = getSdrCacheMap();
		if (sdrCacheMap == null) {
			throw new UnhandledException("Get sdr cache map failed.");
		}
		SDRRecord record = sdrCacheMap.get(sensorNum);

		if (record == null) {
			return null;
		}

		return record.getLowLimit();
	}

	/**
	 * A fixed upper limit for every power supply sensor, whatever its name.
	 */
	public Double getPSSensorHighLimit(String pwsName) {
		return 10000.0;
	}

	/**
	 * pwsName must not be null; any name containing "fan" in any case gets 720, everything else 0.
	 */
	public Double getPSSensorLowLimit(String pwsName) {
		if (pwsName.toLowerCase().contains("fan")) {
			return 720.0;
		}

		return 0.0;
	}

	/**
	 * Takes a fresh reading over a new session and overlays the config limits and flags; returns
	 * null when the SDR map is unavailable, the number is unknown, or the sensor type is not
	 * recognised.
	 */
	public SensorBean getSensorBean(int sensorNum) {
		Map<Integer, SDRRecord> sdrCacheMap = getSdrCacheMap();
		if (sdrCacheMap == null) {
			return null;
		}

		SDRRecord record = sdrCacheMap.get(sensorNum);
		if (record == null) {
			return null;
		}

		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMISDRCommand sdrCommand = buildIPMISDRCommand(session, mConfig);
			SensorBean sb = cook2SensorBean(sdrCommand, record);
			setupConfigProperties(sb);
			return sb;
		} catch (Exception e) {
			throw new UnhandledException(e);
		} finally {
			closeConnection(session);
		}
	}

	/**
	 * The name must have at least two space-separated words, the second naming the battery sensor
	 * kind, and the slave must be a key of PWS_INDEX_MAP, since a missing index fails on unboxing.
	 */
	public SensorBean getSBSensorBean(String sensorName, byte slave) {
		SBSensorReader reader = new SBSensorReader(sensorName, slave);
		return reader.getReading();
	}

	public ACPIInfo getACPIInfo() {
		ACPIInfo retACPI = null;
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMIGlobalCommand command = new IPMIGlobalCommand(ipmi);
			// A null result from getACPI would fail on the log line and be wrapped like any other
			// error.
			retACPI = command.getACPI();

			logger.debug("S = {}, D = {}, System Desc: {}, Device Desc: {}", retACPI.getSystemState(),
					retACPI.getDeviceState(), retACPI.getSystemStateDescription(),
					retACPI.getDeviceStateDescription());
		} catch (Exception e) {
			throw new UnhandledException(e, "Get ACPI info failed.");
		} finally {
			closeConnection(session);
		}

		return retACPI;
	}

	public boolean isSystemHibernating() {
		// system state 4 is ACPI S4
		return (getACPIInfo().getSystemState() == 4);
	}

	/**
	 * Reports the chassis power state; failures are rethrown with the cause message.
	 */
	public boolean isSystemWorking() {
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMIChassisCommand command = new IPMIChassisCommand(ipmi);
			return command.isPowerOn();
		} catch (Exception e) {
			throw new UnhandledException(e, "Get system on/off state failed: " + e.getMessage());
		} finally {
			closeConnection(session);
		}
	}

	/**
	 * Check if Product Key is Activated.
	 * 
	 * @return true for activated / false for not activated.
	 */
	public boolean isProductKeyActivated() {
		IPMIInterface ipmi = null;
		ISessionController session = null;
		boolean bRet = true;

		try {
			session = openConnection(mConfig);
			ipmi = createIPMIInterface(session, mConfig, true);

			// Reports not activated when BIOS update is unsupported or the product is flagged not
			// activated; any communication error is thrown rather than treated as either answer.
			IPMIX9BIOSOEMCommand x9Command = new IPMIX9BIOSOEMCommand(ipmi);
			boolean isSupported = false;
			isSupported = x9Command.checkIfSupportBIOSUpdate();
			if (!isSupported) {
				return false;
			}
			// The debug argument is evaluated before the log level is checked, so this sends the
			// support query a second time.
			logger.debug("checkIfSupportBIOSUpdate = {}", x9Command.checkIfSupportBIOSUpdate());

			if (x9Command.checkIfProductNotActivated()) {
				return false;
			}
		} catch (Exception e) {
			throw new UnhandledException(e);
		} finally {
			if (session != null) {
				closeConnection(session);
			}
		}

		return bRet;
	}

	/**
	 * Served from the per-slave reading cache, refetched when missing or expired.
	 */
	public SensorBean getSensorBean(String pwsName, byte slaveAddr) {
		PWSensorReader reader = new PWSensorReader(pwsName, slaveAddr);
		return reader.getReading();
	}

	/**
	 * Reads one battery sensor by kind, parsed from the second word of its name.
	 */
	private class SBSensorReader {
		private String sensorName;
		private byte slave;
		private SBSensorEnum sensorType;

		public SBSensorReader(String sensorName, byte slave) {
			this.sensorName = sensorName;
			this.slave = slave;
			String[] n = this.sensorName.split(" ");
			sensorType = SBSensorEnum.parseString(n[1]);
		}

		public SensorBean getReading() {
			SensorBean sb = null;
			SSMSmartbatteryCommand command = new SSMSmartbatteryCommand(SsmIPMI.this);
			int index = PWS_INDEX_MAP.get(slave);

			// An unrecognised kind leaves sb null and the caller gets null.
			switch (sensorType) {
			case Temperature:
				sb = command.getTempSensor(index, slave);
				break;
			case Current:
				sb = command.getCurrentSensor(index, slave);
				break;
			case Voltage:
				sb = command.getVoltageSensor(index, slave);
				break;
			case Status:
				sb = command.getStatusSensor(index, slave);
				break;
			case Energy:
				sb = command.getEnergySensor(index, slave);
				break;
			default:
				break;
			}

			return sb;
		}
	}

	/**
	 * Looks up one named sensor in the cached readings of a power supply slave and throws when
	 * that name is absent.
	 */
	private class PWSensorReader {
		private String sensorName;
		private byte slave;

		public PWSensorReader(String pwsName, byte slaveAddr) {
			this.sensorName = pwsName;
			this.slave = slaveAddr;
		}

		public SensorBean getReading() {
			SensorBean ret = null;
			PWSReadingData data = getAvailablePWSReadingData(slave);

			ret = data.getSensor(sensorName);

			if (ret == null) {
				throw new UnhandledException(
						String.format("Get %s reading failed. [slave=%s]", sensorName, ByteUtil.getHexStr(slave)));
			}

			return ret;
		}
	}

	/**
	 * Makes up to three passes; each returns the cached data if present and not expired, otherwise
	 * refetches the slave's sensors over a new session. When no pass finds fresh data an
	 * UnhandledException is thrown.
	 */
	private synchronized PWSReadingData getAvailablePWSReadingData(byte slave) {
		int retry = 0;
		int maxRetry = 3;
		PWSReadingData data = null;

		do {
			data = mPWSReadingCache.get(slave);
			boolean isRefetch = (data == null) || data.isExpired();

			if (logger.isTraceEnabled()) {
				logger.trace("PWSReadingData : isRefetch={}, {}={}", isRefetch, ByteUtil.getHexStr(slave), data);
			}

			if (!isRefetch) {
				return data;
			}

			logger.debug("PWSReadingData is not exist or expired. Re-fetch the PWSReadingData.[{}]", retry);
			getPSSesnors(slave);
			retry++;
		} while (retry < maxRetry);

		throw new UnhandledException("Get PWS reading cache failed for slave " + Integer.toHexString(slave));
	}

	/**
	 * Get the sensors with specific condition : sensorType
	 * 
	 * @param sensorTypeEnum
	 *            if sensorTypeEnum is null return all sensor type
	 * @return List<SensorBean>
	 */
	public List<SensorBean> getSensors(SensorTypeEnum sensorTypeEnum) {
		logger.debug("getSersors hashCode:{}", hashCode());
		List<SensorBean> dataList = new ArrayList<SensorBean>();
		ISessionController session = null;

		try {
			if (getSdrCacheMap() == null) {
				return dataList;
			}

			session = openConnection(mConfig);
			IPMISDRCommand sdrCommand = buildIPMISDRCommand(session, mConfig);

			for (SDRRecord sdrRecord : getSdrCacheMap().values()) {
				SensorBean sensorBean = cook2SensorBean(sdrCommand, sdrRecord);

				if (sensorBean == null) {
					continue;
				}

				setupConfigProperties(sensorBean);

				if (null == sensorTypeEnum) {
					dataList.add(sensorBean);
					continue;
				}

				if (sensorTypeEnum.getValue() == sensorBean.getSensorType()) {
					dataList.add(sensorBean);
				}
			}
		} catch (UnhandledException e) {
			throw e;
		} catch (Exception e) {
			throw new UnhandledException(e);
		} finally {
			closeConnection(session);
		}

		List<SensorBean> psSensors = getPSSensors();
		dataList.addAll(psSensors);

		dataList.addAll(getSmartBatterySensors());

		// dump psSensors
		if (logger.isDebugEnabled()) {
			logger.debug("=======================================");
			for (SensorBean bean : psSensors) {
				logger.debug("" + bean.getName() + "=" + bean.getReading() + "");
			}
			logger.debug("=======================================");
		}

		return dataList;
	}

	/**
	 * Applies the config overlay to each bean; skipped while no config map is loaded.
	 */
	private void setupConfigProperties(List<SensorBean> psSensors) {
		if (mIPMICfgMap == null || psSensors == null) {
			return;
		}
		for (SensorBean bean : psSensors) {
			setupConfigProperties(bean);
		}
	}

	/**
	 * Finds the config bean with the same index by a linear scan and copies the monitoring flag
	 * and the four limits.
	 */
	private void setupConfigProperties(SensorBean bean) {
		if (mIPMICfgMap == null || bean == null) {
			return;
		}
		for (SensorBean bCfg : mIPMICfgMap.values()) {
			if (bCfg.getIndex() == bean.getIndex()) {
				bean.setMonitored(bCfg.isMonitored());
				bean.setFactoryHiLimit(bCfg.getFactoryHiLimit());
				bean.setFactoryLowLimit(bCfg.getFactoryLowLimit());
				bean.setHiLimit(bCfg.getHiLimit());
				bean.setLowLimit(bCfg.getLowLimit());
				return;
			}
		}
	}

	public List<SensorBean> getSensors() {
		return getSensors(null);
	}

	/**
	 * The methods return the sensor current reading
	 * 
	 * @param sdrRecord
	 * @param incomingData
	 * @return current reading
	 */
	public double getCurrentReading(SDRRecord sdrRecord, byte incomingData) {
		double currentReading = 0;
		if ((SensorTypeEnum.THERMALTEXT.getValue() == sdrRecord.getSensorType()) || isSwitchTypeSensor(sdrRecord)) {
			currentReading = incomingData;
		} else {
			if (incomingData != (byte) 0xff && (incomingData != (byte) 0x00)) {
				currentReading = sdrRecord.calSensorReading(incomingData & 0xff);
			}
		}
		return currentReading;
	}

	/**
	 * get Current sensor is switch sensor or not
	 * 
	 * @param sdrRecord
	 * @return true if sensor type equal switch type
	 */
	private boolean isSwitchTypeSensor(SDRRecord sdrRecord) {
		byte sensorType = sdrRecord.getSensorType();
		return (SensorTypeEnum.POWER.getValue() == sensorType) || (SensorTypeEnum.CHASSIS.getValue() == sensorType);
	}

	/**
	 * @param message
	 * @param sdrRecord
	 * @return raw reading byte, or -1 if the message has a non-zero completion
	 *         code
	 */
	private byte processSensorReadingMsg(IPMIMessage message, SDRRecord sdrRecord) {
		byte current = -1;
		byte sensorType = sdrRecord.getSensorType();
		String name = sdrRecord.getSensorName();
		byte sensorNum = sdrRecord.getSensorNumber();

		if (message.completionCode == 0) {
			byte[] val = new byte[message.data.length];
			System.arraycopy(message.data, 0, val, 0, val.length);

			if (isSwitchTypeSensor(sdrRecord) || SensorTypeEnum.THERMALTEXT.getValue() == sensorType) {
				if (logger.isDebugEnabled()) {
					logger.debug("{}({}), value[1]={}, value[2]={}", name, Integer.toHexString(sensorNum),
							Integer.toHexString(val[1]), Integer.toHexString(val[2]));
				}

				if ((SensorTypeEnum.THERMALTEXT.getValue() == sensorType) && (val[1] & 0x20) > 0) {
					current = 7;
				} else {
					current = val[2];
				}
			} else {
				current = val[0];
				if (logger.isDebugEnabled()) {
					logger.debug("{}, value[0]={}", name, Integer.toHexString(val[0]));
				}
			}
		}

		return current;
	}

	/**
	 * Returns the cached config bean, or null when no config map is loaded.
	 */
	private SensorBean getSensorItem(int sensorNum) {
		if (mIPMICfgMap != null) {
			return mIPMICfgMap.get(sensorNum);
		}

		return null;
	}

	private boolean isMonitored(int sensorNum) {
		SensorBean sb = getSensorItem(sensorNum);
		if (sb == null) {
			return false;
		}

		return sb.isMonitored();
	}

	private double getPreviousReading(SDRRecord sdrRecord) {
		SensorBean sb = getSensorItem(sdrRecord.getSensorNumber());
		if (sb == null) {
			return 0;
		}

		return sb.getReading();
	}

	/**
	 * BMC returns 0xcb, if requested data is not present or BMC failed to
	 * retrieve from sensor 0xcb failure is recoverable error, so retry is
	 * necessary
	 * 
	 * but we still giveup from recovering that error, when sensor is not
	 * monitored or reading was 0 before.
	 * 
	 * @param message
	 * @return
	 */
	private boolean needRetryFor0xCB(IPMIMessage message, SDRRecord sdrRecord) {
		if (message != null && message.completionCode == (byte) 0xCB) {
			if (!isMonitored(sdrRecord.getSensorNumber())) {
				// does not monitor sensor
				return false;
			}

			if (getPreviousReading(sdrRecord) == 0) {
				// do not retry when previous reading was 0
				return false;
			}

			return true;
		}

		return false;
	}

	/**
	 * Monitored sensors are logged at info level so their read failures show up; unmonitored ones
	 * only at debug.
	 */
	private void logCook2SensorBeanResult(byte sensorNum, String sensorName, byte completeCode, double reading,
			int retry, int state) {
		String format = "0x04 0x2d {}, completeCode={}, reading={}, sensor={}, times={}, state={}";

		if (isMonitored(sensorNum)) {
			logger.info(format, ByteUtil.getHexStr(sensorNum), ByteUtil.getHexStr(completeCode), reading, sensorName,
					retry, state);
		} else {
			logger.debug(format, ByteUtil.getHexStr(sensorNum), ByteUtil.getHexStr(completeCode), reading, sensorName,
					retry, state);
		}
	}

	/**
	 * Prints the raw reply only at trace level; the data bytes are listed only for completion code
	 * 0.
	 */
	private void displayIPMIMessage(byte sensorNum, IPMIMessage message) {
		if (!logger.isTraceEnabled()) {
			return;
		}

		StringBuilder sbr = new StringBuilder();

		sbr.append("Num: ");
		sbr.append((int) (sensorNum & 0xFF));

		if (message == null) {
			sbr.append(" , IPMIMessage is null.");
			logger.trace(sbr.toString());
			return;
		}
		sbr.append(" CC: ").append(ByteUtil.getHexStr(message.completionCode));

		if (message.completionCode != 0) {
			logger.trace(sbr.toString());
			return;
		}

		sbr.append(" Data:");

		for (byte value : message.data) {
			sbr.append(" ").append(ByteUtil.getHexStr(value));
		}

		logger.trace(sbr.toString());
	}

	/**
	 * Reads one sensor up to four times. A reply is evaluated when its completion code is 0 or on
	 * the last try, and the loop stops early once the derived state is 0. Retryable 0xCB replies
	 * wait 500, 3500, 6500 and 9500 ms for tries 1 to 4; all other failures wait 5 ms. The last
	 * evaluated bean is returned and its state and reading are copied into the cached config bean
	 * without saving.
	 */
	private SensorBean cook2SensorBean(IPMISDRCommand sdrcommand, SDRRecord sdrRecord) {
		byte cc = 0;
		byte current = 0;
		SensorBean sensorBean = null;
		int RETRY_MAX = 4;
		int RETRY_INYERVAL = 500;
		int RETRY_ADDITIONAL_INTERVAL = 2500;
		int retry = 1;

		if (logger.isDebugEnabled()) {
			// With debug enabled this opens an extra session per sensor.
			logger.debug("Is Hibernating = {}", isSystemHibernating());
		}

		do {
			byte sensorNum = sdrRecord.getSensorNumber();

			IPMIMessage message = sdrcommand.getSensorReadingCommand(sensorNum);
			displayIPMIMessage(sensorNum, message);

			int sleepTime = 5;
			if (needRetryFor0xCB(message, sdrRecord)) {
				sleepTime = retry * RETRY_INYERVAL + (retry - 1) * RETRY_ADDITIONAL_INTERVAL;
				logCook2SensorBeanResult(sdrRecord.getSensorNumber(), sdrRecord.getSensorName(), (byte) 0xCB, -1,
						retry, -1);
			} else if (message == null || message.completionCode != 0) {
				byte completeCode = -1;
				if (message != null) {
					completeCode = message.completionCode;
				}
				logCook2SensorBeanResult(sdrRecord.getSensorNumber(), sdrRecord.getSensorName(), completeCode, -1,
						retry, -1);
			}

			// evaluate the reading on completion code 0 or at the last retry
			if ((message != null && (message.completionCode == 0)) || retry == RETRY_MAX) {
				// On the last try a null reply is evaluated as completion code -1 with raw value
				// 0.
				cc = -1;
				if (message != null) {
					cc = message.completionCode;
				}

				current = 0;
				if (message != null) {
					current = processSensorReadingMsg(message, sdrRecord);
				}
				// check sensor bean
				sensorBean = setupSensorBean(sdrRecord, cc, current);
				if (sensorBean == null) {
					// A null bean means the sensor type is unknown, so retrying cannot help.
					return null;
				}

				if (getType() != 2 && cc == (byte) 0xCB) {
					// disable sensors returning 0xCB on the remote interface
					sensorBean.setMonitored(false);
				}

				// break if ok
				if (sensorBean.getState() == 0) {
					break;
				} else {
					logCook2SensorBeanResult(sdrRecord.getSensorNumber(), sdrRecord.getSensorName(), cc, current, retry,
							sensorBean.getState());
				}
			}
			retry++;
			ThreadUtil.sleep(sleepTime);
		} while (retry <= RETRY_MAX);

		if ((mIPMICfgMap != null) && (sensorBean != null)) {
			if (mIPMICfgMap.containsKey(sensorBean.getIndex())) {
				SensorBean configBean = mIPMICfgMap.get(sensorBean.getIndex());
				configBean.setState(sensorBean.getState());
				configBean.setReading(sensorBean.getReading());
			}
		}

		return sensorBean;
	}

	/**
	 * Builds a bean from the SDR record with the SDR limits as both current and factory limits,
	 * derives the reading by sensor type, then sets the monitoring flag from the state. Power and
	 * chassis sensors always end up monitored; any other sensor with a non-zero completion code or
	 * a non-OK state ends up unmonitored.
	 */
	private SensorBean setupSensorBean(SDRRecord sdrRecord, byte cc, byte current) {
		byte sensorType = sdrRecord.getSensorType();

		// check sensor type
		SensorTypeEnum sensorTypeEnum = SensorTypeEnum.valueOf(sensorType);
		if (sensorTypeEnum == null) {
			return null;
		}

		SensorBean sensorBean = new SensorBean();
		double reading = getCurrentReading(sdrRecord, current);
		double hl = sdrRecord.getHiLimit();
		sensorBean.setName(sdrRecord.getSensorName());
		sensorBean.setMonitored(true);
		sensorBean.setReading(reading);
		sensorBean.setHiLimit(hl);
		sensorBean.setLowLimit(sdrRecord.getLowLimit());
		sensorBean.setFactoryHiLimit(hl);
		sensorBean.setFactoryLowLimit(sdrRecord.getLowLimit());
		sensorBean.setUnit(sdrRecord.getUnit());
		sensorBean.setSensorType(sdrRecord.getSensorType());
		sensorBean.setIndex(sdrRecord.getSensorNumber());

		// Set monitor and (cease) reading flag
		if (sensorTypeEnum != null) {
			switch (sensorTypeEnum) {
			case CHASSIS:
				// The raw byte, for example -1 after a failed read.
				sensorBean.setReading(current);
				break;
			case POWER:
				sensorBean.setReading(reading);
				break;
			case THERMALTEXT: {
				double reading_state = 0;

				// Raw states 0 to 3 shift up by one, 4 stays 4 and anything else becomes 0; for
				// example raw 2 becomes 3, which getSensorState reports as WARNING, and the 7 from
				// processSensorReadingMsg becomes 0 and unmonitored.
				if (reading >= 0 && reading < 4) {
					reading_state = reading + 1;
				} else if (reading == 4) {
					reading_state = reading;
				} else {
					reading_state = 0;
					// we need to make sure if temperature is out of range in
					// thermaltext mode, sensor > unmonitered.
				}

				sensorBean.setReading(reading_state);

				if (reading_state == 0) {
					sensorBean.setMonitored(false);
				} else {
					sensorBean.setMonitored(true);
				}

				break;
			}
			default:
				// Other types are monitored only when the raw byte is neither 0 nor -1.
				sensorBean.setMonitored(current != 0 && current != -1);
				break;
			}
		}

		sensorBean.setState(getSensorState(sensorBean).getValue());

		if (sensorTypeEnum.equals(SensorTypeEnum.POWER) || sensorTypeEnum.equals(SensorTypeEnum.CHASSIS)) {
			sensorBean.setMonitored(true);
		} else {
			if (cc != 0 || sensorBean.getState() != ExitCodeEnum.OK.getValue()) {
				sensorBean.setMonitored(false);
			}
		}

		return sensorBean;
	}

	/**
	 * Derives a sensor's health from its reading and limits only. Unknown types are CRITICAL. For
	 * power sensors with source 0, bits 1 to 7 of the reading decide: a plug-in power supply
	 * sensor with an even reading is WARNING, any other set high bit is CRITICAL; for example
	 * readings 1 and 0 are OK, 2 is WARNING for a plug-in sensor, and -1 is CRITICAL. Power
	 * sensors from other sources hold the exit code value itself.
	 */
	public static ExitCodeEnum getSensorState(SensorBean sensorBean) {
		double reading = sensorBean.getReading();
		double hl = sensorBean.getHiLimit();
		double low = sensorBean.getLowLimit();
		SensorTypeEnum sensorTypeEnum = SensorTypeEnum.valueOf(sensorBean.getSensorType());

		if (sensorTypeEnum == null) {
			return ExitCodeEnum.CRITICAL;
		}

		switch (sensorTypeEnum) {
		case CHASSIS:
			if (reading != 0) {
				return ExitCodeEnum.CRITICAL;
			}

			break;
		case POWER:
			if (sensorBean.getSource() == 0) {
				boolean isPluginSensor = SensorNameUtil.isPluginPSSensor(sensorBean.getName());
				boolean containsHiBits = ((int) reading & 0xFE) != 0;

				if (isPluginSensor && (reading % 2 == 0) && containsHiBits) {
					return ExitCodeEnum.WARNING;
				} else if (containsHiBits) {
					return ExitCodeEnum.CRITICAL;
				}

				break;
			}

			ExitCodeEnum code = ExitCodeEnum.valueOf((int) sensorBean.getReading());
			if (code == null) {
				return ExitCodeEnum.CRITICAL;
			}

			return code;
		case TEMPERATURE:
			if (reading >= hl) {
				return ExitCodeEnum.CRITICAL;
			}

			break;
		case VOLTAGE:
		case CURRENT:
		case WATT:
			// Both limits are inclusive: with low 10 and high 12, readings 10 and 12 are both
			// CRITICAL.
			if (low >= reading || reading >= hl) {
				return ExitCodeEnum.CRITICAL;
			}

			break;
		case FAN:
			// A fan is CRITICAL at or below its low limit, so a reading of 0 with low limit 0 is
			// CRITICAL.
			if (low >= reading) {
				return ExitCodeEnum.CRITICAL;
			}

			break;
		case THERMALTEXT:
			if (reading == 4) {
				return ExitCodeEnum.CRITICAL;
			} else if (reading == 3) {
				return ExitCodeEnum.WARNING;
			}

			break;
		default:
			break;
		}

		return ExitCodeEnum.OK;
	}

	/**
	 * Gets BMC type by ip of bmc.
	 * 
	 * @param ip
	 * @return bmc type
	 */
	private String getIPMItype(String ip) {
		logger.debug("ipmi ip={}", ip);
		byte guid[];
		String type = null;

		guid = IPMIMessagingCommand.getSystemGUIDByIP(ip);

		if ((IPMIMessagingCommand.isCMMGUID(guid) == true) || (IPMIMessagingCommand.isPepperconGUID(guid) == true)
				|| (IPMIMessagingCommand.isSIMBL(guid) == true)) {
			type = "peppercon";
		} else {
			logger.debug("ipmi guid={}", guid);
			type = IPMIMessagingCommand.getIPMIGUIDType(guid).toString();
			logger.debug("ipmi type={}", type);
		}

		return type;
	}

	/**
	 * Gets type of bmc, String is at (ipmi_ami_host, ipmi_aten_host,
	 * ipmi_peppercon_host, ipmi_host)
	 * 
	 * @return bmc type
	 */
	public String getSSMIPMItype() {
		String type = getIPMItype(mConfig.getIp());
		String returnType;

		if (type.toLowerCase().indexOf("aten") > -1 || type.toLowerCase().indexOf("ast") > -1) {
			returnType = "ipmi_aten_host";
		} else if (type.toLowerCase().indexOf("ami") > -1) {
			returnType = "ipmi_ami_host";
		} else if (type.toLowerCase().indexOf("peppercon") > -1) {
			returnType = "ipmi_peppercon_host";
		} else {
			returnType = "ipmi_host";
		}

		return returnType;
	}

	/**
	 * The SEL time is four little-endian bytes of seconds; for example bytes 0x10 0x00 0x00 0x00
	 * give 16 seconds and a Date of 16000 ms. A non-zero completion code is thrown inside the try
	 * and rewrapped with the same message prefix.
	 */
	public Date getSELTime() {
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMISELCommand selCommand = new IPMISELCommand(ipmi);
			IPMIMessage selTimeMsg = selCommand.getSELTimeCommand();

			if (selTimeMsg.completionCode != 0) {
				throw new UnhandledException(
						"Get SEL Time failed: " + GlobalDefine.getCompletionCodeString(selTimeMsg.completionCode));
			}
			long timeStamp = ByteUtility.fourBytesToLongByLSBFirst(selTimeMsg.data) * 1000;

			return new Date(timeStamp);
		} catch (Exception e) {
			throw new UnhandledException(e, "Get SEL Time failed");
		} finally {
			closeConnection(session);
		}
	}

	/**
	 * Formats the two firmware revision bytes in hex joined by a dot; returns null when the device
	 * cannot be read.
	 */
	public String getFirmwareVer() {
		String verString = null;
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMIGlobalCommand command = new IPMIGlobalCommand(ipmi);
			DeviceInfo mDevice = command.getDevice();

			System.out.println(mDevice.getFirmwareRevision1());
			System.out.println(mDevice.getFirmwareRevision2());
			verString = ByteUtility.byteToHex(mDevice.getFirmwareRevision1()) + "."
					+ ByteUtility.byteToHex(mDevice.getFirmwareRevision2());
		} catch (Exception e) {
			logger.error("Get the firmware version failed.", e);
		} finally {
			closeConnection(session);
		}

		return verString;
	}

	/**
	 * A reported value of 2 is shown as "2.0"; other values are shown in hex, and null means the
	 * read failed.
	 */
	public String getIPMIVersion() {
		String versionString = null;
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMIGlobalCommand command = new IPMIGlobalCommand(ipmi);
			DeviceInfo mDevice = command.getDevice();

			if (mDevice.getIPMIVersion() == 2) {
				versionString = "2.0";
			} else {
				versionString = ByteUtility.byteToHex(mDevice.getIPMIVersion());
			}
		} catch (Exception e) {
			logger.error("Get the ipmi version failed.", e);
		} finally {
			closeConnection(session);
		}

		return versionString;
	}

	/**
	 * On failure the exception message is returned in place of the device text, so callers get a
	 * string either way.
	 */
	public String getDeviceInfo() {
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMIGlobalCommand command = new IPMIGlobalCommand(ipmi);
			DeviceInfo mDevice = command.getDevice();

			return mDevice.toReadableString();
		} catch (Exception e) {
			return e.getMessage();
		} finally {
			closeConnection(session);
		}
	}

	/**
	 * The chassis command starts without an interface and is bound by the factory through the new
	 * session; any failure is swallowed and reported as false.
	 */
	public boolean powerDown() {
		boolean ret = false;
		ISessionController session = null;

		try {
			IPMIChassisCommand command = new IPMIChassisCommand(null);
			session = SessionControllerFactory.createSessionController(mConfig, command);

			ret = command.powerDown();
		} catch (Exception e) {
		} finally {
			closeConnection(session);
		}

		return ret;
	}

	/**
	 * Same pattern as powerDown: false on any failure.
	 */
	public boolean powerUp() {
		boolean ret = false;
		ISessionController session = null;

		try {
			IPMIChassisCommand command = new IPMIChassisCommand(null);
			session = SessionControllerFactory.createSessionController(mConfig, command);

			ret = command.powerUp();
		} catch (Exception e) {
		} finally {
			closeConnection(session);
		}

		return ret;
	}

	/**
	 * Same pattern as powerDown, sending a soft shutdown.
	 */
	public boolean gracefulPowerDown() {
		boolean ret = false;
		ISessionController session = null;

		try {
			IPMIChassisCommand command = new IPMIChassisCommand(null);
			session = SessionControllerFactory.createSessionController(mConfig, command);
			ret = command.softShutdown();
		} catch (Exception e) {
		} finally {
			closeConnection(session);
		}

		return ret;
	}

	/**
	 * Same pattern as powerDown, sending a reset.
	 */
	public boolean reset() {
		boolean ret = false;
		ISessionController session = null;

		try {
			IPMIChassisCommand command = new IPMIChassisCommand(null);
			session = SessionControllerFactory.createSessionController(mConfig, command);

			ret = command.reset();
		} catch (Exception e) {
		} finally {
			closeConnection(session);
		}

		return ret;
	}

	/**
	 * Runs a full getSensors scan, so it reads every sensor to find one index and returns null
	 * when none matches.
	 */
	public SensorBean getSensorBeanByIndex(int index) {
		for (SensorBean sb : getSensors()) {
			if (sb.getIndex() == index) {
				return sb;
			}
		}

		return null;
	}

	public boolean clearChassisIntrusion() {
		ISessionController session = null;
		boolean bRet = false;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMIOEMCommand command = new IPMIOEMCommand(ipmi);

			bRet = command.clearChassisIntrusion();
			if (!bRet) {
				// The reason for a refused clear is taken from the shared MessageCenter.
				logger.warn("Clear chassis intrusion faled: {}", MessageCenter.getInstance().getMessage());
			}
		} catch (Exception e) {
			logger.warn("Clear chassis intrusion faled.", e);
		} finally {
			closeConnection(session);
		}

		return bRet;
	}

	/**
	 * Turn the UID LED on.
	 * 
	 * @return true or false
	 */
	public boolean enableUIDLED() {
		boolean ret = false;
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMIOEMCommand omiCommand = new IPMIOEMCommand(ipmi);

			// Errors are swallowed and reported as false.
			ret = omiCommand.enableUIDLED();
		} catch (Exception e) {
		} finally {
			closeConnection(session);
		}

		return ret;
	}

	/**
	 * Turn the UID LED off.
	 * 
	 * @return true or false
	 */
	public boolean disableUIDLED() {
		boolean ret = false;
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMIOEMCommand omiCommand = new IPMIOEMCommand(ipmi);

			// Errors are swallowed and reported as false.
			ret = omiCommand.disableUIDLED();
		} catch (Exception e) {
		} finally {
			closeConnection(session);
		}

		return ret;
	}

	public boolean coldReset() {
		boolean ret = false;
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMIGlobalCommand command = new IPMIGlobalCommand(ipmi);
			// Errors are swallowed and reported as false.
			ret = command.coldReset();
		} catch (Exception e) {
		} finally {
			closeConnection(session);
		}

		return ret;
	}

	public boolean setPassword(String password) {
		boolean ret = false;
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMIMessagingCommand msgCommand = new IPMIMessagingCommand(ipmi);
			// Changes the password of the configured user by looking up that user's ID by name.
			byte uid = msgCommand.getUserIDByName(mConfig.getUserName());
			ret = msgCommand.setUserPasswordByID(uid, password);

			if (ret) {
				// The new password is kept in mConfig so later sessions log in with it.
				mConfig.setPassword(password);
			}
		} catch (Exception e) {
		} finally {
			closeConnection(session);
		}

		return ret;
	}

	/**
	 * Walks the event log from record ID 0x0000, using the next record ID returned in the first
	 * two bytes of each reply and copying the 16 record bytes after them. Exactly numOfLogEntries
	 * entries are read; 0xC5 becomes TooManyConcurrentAccessException, other non-zero codes an
	 * IPMIException.
	 */
	private List<SELRecord> getSELEntries(IPMISELCommand selCommand, int numOfLogEntries) throws IPMIException {
		List<SELRecord> dataList = new ArrayList<SELRecord>();
		byte[] recordID = new byte[2];
		int offSet = 0;

		byte[] reservationID = selCommand.getSELReservationID();

		if (reservationID == null) {
			// Without a reservation, two zero bytes are sent as the reservation ID.
			reservationID = new byte[2];
			reservationID[0] = 0;
			reservationID[1] = 0;
		}

		int count = 0;

		while (count < numOfLogEntries) {
			IPMIMessage message = selCommand.getSELEntryCommand(reservationID, recordID, (byte) offSet);

			if (message == null) {
				throw new IPMIException("Can't execute Get SEL entry");
			}

			if (message.completionCode == 0) {
				byte[] rawSEL = new byte[16];
				System.arraycopy(message.data, 2, rawSEL, 0, 16);
				dataList.add(SELRecord.fromRaw(rawSEL));

				System.arraycopy(message.data, 0, recordID, 0, 2);
				count++;
			} else if (message.completionCode == (byte) 0xC5) {
				throw new TooManyConcurrentAccessException();
			} else {
				throw new IPMIException(GlobalDefine.getCompletionCodeString(message.completionCode));
			}
		}

		return dataList;
	}

	/**
	 * Get the system event log records.
	 * 
	 * @return List<SELRecord>
	 */
	public List<SELRecord> getSEL() {
		ISessionController session = null;
		List<SELRecord> selEntries;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMISELCommand selCommand = new IPMISELCommand(ipmi);
			// The entry count comes from the SEL info reply read over the same session.
			selEntries = getSELEntries(selCommand, selCommand.getSELInfoModal().getLogEntries());
		} catch (IPMIException e) {
			throw new InternalErrorException(e.getMessage());
		} catch (Exception e) {
			throw new InternalErrorException(e);
		} finally {
			closeConnection(session);
		}

		return selEntries;
	}

	public void addSEL(List<byte[]> eventList) {
		addSEL(eventList, 0);
	}

	/**
	 * Sleeps interval milliseconds before each event, the first included; the first failure stops
	 * the remaining events and is only logged.
	 */
	public void addSEL(List<byte[]> eventList, long interval) {
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMISELCommand selCommand = new IPMISELCommand(ipmi);

			for (byte[] data : eventList) {
				Thread.sleep(interval);
				selCommand.addSEL(data);
			}
		} catch (Exception e) {
			logger.error("Add SEL failed.", e);
		} finally {
			closeConnection(session);
		}
	}

	public byte[] getProductID() {
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMIOEMCommand command = new IPMIOEMCommand(ipmi);
			byte[] productID = command.getProductID();

			// A null product ID, and any failure below, both yield a zero-filled two-byte array.
			if (productID == null) {
				productID = new byte[2];
			}

			return productID;
		} catch (Exception e) {
			logger.error("Get product ID failed.", e);
		} finally {
			closeConnection(session);
		}

		return new byte[2];
	}

	/**
	 * Read the FRU information.
	 * 
	 * @return FRU bean
	 */
	@Deprecated
	public FRUBean getFRUInformation() {
		FRUBean fruBean = new FRUBean();
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig);
			IPMIFRUCommand fruCommand = new IPMIFRUCommand(ipmi);

			FRU fru = fruCommand.getFRUData().fru;

			fruBean.setChassisType(
					fru.chassis.getChassisTypeDesc() + " (" + ByteUtility.byteToHex(fru.chassis.chassisType) + "h)");
			fruBean.setChassisPartNumber(new String(fru.chassis.partNumber));
			fruBean.setChassisSerialNumber(new String(fru.chassis.serialNumber));

			if (fru.chassis.customChassisInfo != null && (fru.chassis.customChassisInfo.length != 0)) {
				fruBean.setChassisCustomInfo(ByteUtility.bytesToHex(fru.chassis.customChassisInfo));
			}

			fruBean.setBoardManufacturerName(new String(fru.board.boardManufacturer));
			fruBean.setBoardProductName(new String(fru.board.boardProductName));
			fruBean.setBoardPartNumber(new String(fru.board.boardPartNumber));
			fruBean.setBoardSerialNumber(new String(fru.board.boardSerialNumber));

			if (fru.board.customBoardInfo != null && (fru.board.customBoardInfo.length != 0)) {
				fruBean.setBoardCustomInfo(ByteUtility.bytesToHex(fru.board.customBoardInfo));
			}

			fruBean.setProductManufacturerName(new String(fru.product.productManufacturerName));
			fruBean.setProductName(new String(fru.product.productName));
			fruBean.setProductPartModelNumber(new String(fru.product.productPartModelNumber));
			fruBean.setProductVersion(new String(fru.product.productVersion));
			fruBean.setProductSerialNumber(new String(fru.product.productSerialNumber));
			fruBean.setProductAssetTag(new String(fru.product.assetTag));

			if (fru.product.customProductInfo != null && (fru.product.customProductInfo.length != 0)) {
				fruBean.setProductCustomInfo(ByteUtility.bytesToHex(fru.product.customProductInfo));
			}

			if (fru.isInternalExist) {
				fruBean.setInternalUseArea(ByteUtility.bytesToHex(fru.internal.useData));
			}

			if (fru.isMultiRecordExist) {
				fruBean.setMultiRecord(fru.multiRecord.toString());
			}
		} catch (Exception e) {
			throw new InternalErrorException(e);
		} finally {
			closeConnection(session);
		}

		return fruBean;
	}

	/**
	 * Bytes are printed as signed decimals, so an address such as 0xB0 appears as -80.
	 */
	private void dumpDetectedPWS(byte[] pwsSlaves) {
		if (!logger.isDebugEnabled() || pwsSlaves == null) {
			return;
		}

		String str = "Detect PWS Slaves: ";
		for (Byte slave : pwsSlaves) {
			str = StringUtil.apendStrings(str, slave.toString(), ",");
		}

		logger.debug(str);
	}

	/**
	 * Flattens the per-slave map; slaves whose sensor list is null add nothing.
	 */
	public synchronized List<SensorBean> getPSSensors() {
		Map<Byte, List<SensorBean>> map = getPSSensorsMap();
		List<SensorBean> dest = new ArrayList<>();

		for (List<SensorBean> beans : map.values()) {
			if (beans != null) {
				dest.addAll(beans);
			}
		}

		return dest;
	}

	/**
	 * Both maps are created together, so a non-null name map means the revision map exists too.
	 */
	private void initPWSCacheInfo() {
		if (mPWSNameMap == null) {
			mPWSNameMap = new HashMap<>();
			mPWSRevisionMap = new HashMap<>();
		}
	}

	private void initSBCacheInfo() {
		if (mSBNameMap == null) {
			mSBNameMap = new HashMap<>();
			mSBRevisionMap = new HashMap<>();
			mSBSlaveList = new ArrayList<>();
		}
	}

	/**
	 * While no battery has been found, every call probes each FRU slave address, reads its FRU
	 * info and keeps the slaves whose product name is a valid battery module name. Once any
	 * battery is recorded, later calls only read the recorded slaves. Results get the config
	 * overlay before returning.
	 */
	public synchronized List<SensorBean> getSmartBatterySensors() {
		List<SensorBean> dest = new ArrayList<>();
		byte[] slaves = PowerSupplyConst.ALL_FRU_SLAVES;

		initSBCacheInfo();

		if (mSBSlaveList.size() == 0) {
			for (byte slave : slaves) {
				// Every address in ALL_FRU_SLAVES must be a key of PWS_INDEX_MAP or unboxing
				// fails.
				int psIndex = PWS_INDEX_MAP.get(slave);

				FRUInfo info = getFRUInfo(slave);

				if (null != info) {
					String productName = SensorNameUtil.reduceInvalidCharForPowerName(info.getProductName());

					productName = productName == null ? "" : productName;
					String version = SensorNameUtil.reduceInvalidCharForPowerRev(info.getProductVersion());
					logger.debug("FRU product name={}, ver={}", productName, version);

					if (SensorNameUtil.isValidSmartBatteryModuleName(productName)) {
						mSBNameMap.put(slave, productName == null ? "" : productName);
						mSBRevisionMap.put(slave, version == null ? "" : version);
						mSBSlaveList.add(slave);

						logger.info("Detect BBP of {}: {}.", ByteUtil.getHexStr(slave), productName);

						dest.addAll(new SSMSmartbatteryCommand(this).getSensors(psIndex, slave));
					}
				}
			}
		} else {
			for (byte slave : mSBSlaveList) {
				int psIndex = PWS_INDEX_MAP.get(slave);
				dest.addAll(new SSMSmartbatteryCommand(this).getSensors(psIndex, slave));
			}
		}

		for (SensorBean bean : dest) {
			setupConfigProperties(bean);
		}

		return dest;
	}

	/**
	 * Reads FRU info from one slave over a new session; errors are logged and give null. The raw
	 * bytes, or null, are stored in mFRUDataCache either way.
	 */
	public FRUInfo getFRUInfo(byte slave) {
		ISessionController session = null;
		FRUInfo fruInfo = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			SSMIPMII2CPMBusCommand slaveCmd = new SSMIPMII2CPMBusCommand(ipmi);
			slaveCmd.setSlaveAddrFRU(slave);
			fruInfo = slaveCmd.getFRUInfo();
			if (fruInfo != null) {
				logger.info("Found slave {} FRU info: {}", ByteUtil.getHexStr(slave), fruInfo);
			}
		} catch (Exception e) {
			logger.error("Get salve {} FRU info failed: {}", ByteUtil.getHexStr(slave), e.getMessage());
		} finally {
			closeConnection(session);
		}

		// the cache is keyed by the slave address shifted right by one
		byte smbusIndex = (byte) ((slave & 0xFF) >> 1);
		mFRUDataCache.put(smbusIndex, fruInfo != null ? fruInfo.raw() : null);

		return fruInfo;
	}

	/**
	 * Refreshes one slave's cached readings over a new session and returns them, or null after a
	 * logged failure.
	 */
	private List<SensorBean> getPSSesnors(byte slave) {
		ISessionController session = null;
		List<SensorBean> beans = null;
		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			SSMIPMII2CPMBusCommand pmbus = new SSMIPMII2CPMBusCommand(ipmi);
			pmbus.setDetectionCategory(mPWSDetectionCategory);
			beans = getPSSensors(pmbus, slave);
		} catch (Exception e) {
			logger.error("Detect power supply failed.", e);
		} finally {
			closeConnection(session);
		}

		return beans;
	}

	/**
	 * Detects power supply slaves, reads each one's sensors (cached when fresh), applies the
	 * config overlay and records each slave's model and revision once. With category NONE it
	 * clears the names and returns an empty map. A null slave array returns at once. If a PMBus
	 * pass finds nothing, the category is switched to SMBUS for this and all later calls and one
	 * more pass runs, so there are at most two passes.
	 */
	public synchronized Map<Byte, List<SensorBean>> getPSSensorsMap() {
		Map<Byte, List<SensorBean>> dest = new HashMap<>();

		initPWSCacheInfo();

		if (mPWSDetectionCategory.equals(PowerSupplyCategoryEnum.NONE)) {
			mPWSNameMap.clear();
			mPWSRevisionMap.clear();
			return dest;
		}

		while (true) {
			ISessionController session = null;
			// Auto detection
			try {
				session = openConnection(mConfig);
				IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
				SSMIPMII2CPMBusCommand pmbus = new SSMIPMII2CPMBusCommand(ipmi);
				pmbus.setDetectionCategory(mPWSDetectionCategory);
				pmbus.detectPSSlaveAddress();
				byte[] pwsSlaves = pmbus.getPWSAvailableSlaveAddrs();
				dumpDetectedPWS(pwsSlaves);
				if (pwsSlaves == null) {
					return dest;
				}

				for (int i = 0; i < pwsSlaves.length; i++) {
					byte slaveAddr = pwsSlaves[i];
					List<SensorBean> beans = getPSSensors(pmbus, slaveAddr);

					if (beans != null) {
						setupConfigProperties(beans);
					}

					// A slave is added even when its sensor list is null.
					dest.put(slaveAddr, beans);

					// Uses whichever slave address the pmbus command currently holds.
					initPWSModelAndRevision(pmbus);
				}
			} catch (Exception e) {
				logger.error("Detect power supply failed.", e);
			} finally {
				closeConnection(session);
			}

			if (!dest.isEmpty() || !mPWSDetectionCategory.equals(PowerSupplyCategoryEnum.PMBUS)) {
				break;
			}

			// force to detect smbus category if no pmbus power exists.
			logger.info("Can't detect the pmbus power supply. Change to smbus detection mode.");
			mPWSDetectionCategory = PowerSupplyCategoryEnum.SMBUS;
		}
		return dest;
	}

	/**
	 * Returns fresh cached readings for the slave, otherwise reads them and replaces the cache
	 * entry, even with a null list.
	 */
	private List<SensorBean> getPSSensors(SSMIPMII2CPMBusCommand pmbus, byte slaveAddr) {
		List<SensorBean> beans = null;
		PWSReadingData data = null;

		if (((data = mPWSReadingCache.get(slaveAddr)) == null) || data.isExpired()) {
			beans = pmbus.getPSSensorList(slaveAddr);
			mPWSReadingCache.put(slaveAddr, new PWSReadingData(beans, slaveAddr));
			return beans;
		}

		return data.getSensorList();
	}

	/**
	 * Skips slaves already named; a failed read records nothing, so that slave is tried again on
	 * the next call.
	 */
	private void initPWSModelAndRevision(SSMIPMII2CPMBusCommand pmbus) {
		byte slaveAddr = pmbus.getPSSlaveAddr();

		if (mPWSNameMap.containsKey(slaveAddr)) {
			return;
		}

		try {
			Pair<String, String> pair = pmbus.getPWSModelNRevision();

			mPWSNameMap.put(slaveAddr, pair.getFirst());
			mPWSRevisionMap.put(slaveAddr, pair.getSecond());
			logger.info("Found slave {} PWS: model={}, reiviosn={}", ByteUtil.getHexStr(slaveAddr), pair.getFirst(),
					pair.getSecond());
		} catch (Exception e) {
			logger.error("Get PWS model and revision failed: {}", e.getMessage());
		}
	}

	/**
	 * Fills model and revision for every detected slave over one session; errors are only logged,
	 * leaving the maps partly filled or empty.
	 */
	private synchronized void initPWSModelAndRevision() {
		initPWSCacheInfo();

		ISessionController session = null;
		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			SSMIPMII2CPMBusCommand pmbus = new SSMIPMII2CPMBusCommand(ipmi);
			pmbus.setDetectionCategory(mPWSDetectionCategory);
			pmbus.detectPSSlaveAddress();
			byte[] pwsSlaves = pmbus.getPWSAvailableSlaveAddrs();
			dumpDetectedPWS(pwsSlaves);

			for (byte slaveAddr : pwsSlaves) {
				pmbus.setPSSlaveAddr(slaveAddr);
				initPWSModelAndRevision(pmbus);
			}
		} catch (Exception e) {
			logger.error(e.getMessage());
		} finally {
			closeConnection(session);
		}

		return;
	}

	/**
	 * Detection runs only while the map is null; after that the same internal map is returned,
	 * even if detection found nothing.
	 */
	public synchronized Map<Byte, String> getAllPWSNameMap() {
		if (mPWSNameMap == null) {
			initPWSModelAndRevision();
		}

		return mPWSNameMap;
	}

	/**
	 * Null when the slave has no recorded name.
	 */
	public String getPWSName(byte slave) {
		return getAllPWSNameMap().get(slave);
	}

	/**
	 * Get the battery revision.
	 * 
	 * @param slave
	 * @return
	 */
	public String getSBRevision(Byte slave) {
		if (mSBRevisionMap == null) {
			getSmartBatterySensors();
		}

		if (mSBRevisionMap.containsKey(slave)) {
			return mSBRevisionMap.get(slave);
		}

		return "";
	}

	/**
	 * Get the battery Product name.
	 * 
	 * @param slave
	 * @return
	 */
	public String getSBProductName(Byte slave) {
		if (mSBNameMap == null) {
			getSmartBatterySensors();
		}

		if (mSBNameMap.containsKey(slave)) {
			return mSBNameMap.get(slave);
		}

		return "";
	}

	/**
	 * May return null when the slave has no recorded revision.
	 */
	public synchronized String getPWSRevision(Byte slave) {
		if (mPWSRevisionMap == null) {
			initPWSModelAndRevision();
		}

		return mPWSRevisionMap.get(slave);
	}

	/**
	 * Send an OEM command, retrying on failure.
	 * 
	 * @param value
	 * @return the response message
	 */
	public IPMIMessage sendOEMCommandEx(String value) {
		IPMIMessage message = null;

		int[] intervalTimes = new int[] { 1000, 2000, 5000 };
		int maxAttempts = intervalTimes.length;
		boolean exceptionOccur = true;
		int i = 0;

		while (exceptionOccur) {
			try {
				message = sendOEMCommand(value);

				if (message == null || (message.completionCode != 0 && message.data.length == 1)) {
					throw new RuntimeException("Get null IPMIMessage.");
				}
				exceptionOccur = false;
			} catch (IPMIAuthenticationException e) {
				throw new UnhandledException(e);
			} catch (Exception e) {
				// The failed execution in "bmc is not alive" case should not go
				// retry.
				String errorMSG = e.getMessage();
				if ("BMC is not alive!!".equals(errorMSG)) {
					throw new UnhandledException(e);
				}

				logger.error("IPMIMessage excpetion...", e);
				ThreadUtil.sleep(intervalTimes[i]);
				i++;
				if (i == maxAttempts) {
					exceptionOccur = false;

					// give up; rethrow only when no message was received
					if (message == null) {
						throw new UnhandledException(e);
					}
				}
			}
		}
		return message;
	}

	/**
	 * Loads the SDR records on first use; may still return null when the BMC is not alive.
	 */
	public Map<Integer, SDRRecord> getSdrCacheMap() {
		if (mSdrCacheMap != null) {
			return mSdrCacheMap;
		}

		setupSDRRecordCacheList();

		return mSdrCacheMap;
	}

	/**
	 * Clears the event log under a fresh reservation; success is the only path that returns, and
	 * every failure throws, including IPMIException unwrapped.
	 */
	public boolean clearSEL() throws IPMIException {
		IPMISELCommand command = new IPMISELCommand(null);
		ISessionController session = null;

		try {
			session = openConnection(mConfig);
			IPMIInterface bmc = createIPMIInterface(session, mConfig, true);
			command.setIPMIInterface(bmc);

			// Erase code passed with the clear request.
			byte eraseCode = (byte) 0xAA;
			byte[] reservationID = command.getSELReservationID();

			if (reservationID == null) {
				throw new IPMIException("Can't get SEL reservation id.");
			}

			IPMIMessage message = command.clearSELEntryCommand(reservationID, eraseCode);

			if (message == null) {
				throw new IPMIException("Can't execute Clear SEL");
			}

			if (message.completionCode != 0) {
				if (message.completionCode == (byte) 0xC5) {
					throw new TooManyConcurrentAccessException();
				} else {
					throw new IPMIException(GlobalDefine.getCompletionCodeString(message.completionCode));
				}
			}
		} finally {
			closeConnection(session);
		}

		return true;
	}

	public int getType() {
		return mConfig.getType();
	}

	public void setPWSDetection(PowerSupplyCategoryEnum category) {
		mPWSDetectionCategory = category;
	}

	/**
	 * Get the power detection category.
	 * 
	 * @return PWSDetectionCategory
	 */
	public PowerSupplyCategoryEnum getPWSDetectionType() {
		return mPWSDetectionCategory;
	}

	/**
	 * Builds a throwaway remote instance with no credentials just to probe the address.
	 */
	public static boolean checkAlive(String ip) {
		SsmIPMI checker = new SsmIPMI(ip, null, null);
		boolean alive = checker.isAlive();
		return alive;
	}

	/**
	 * The local type 2 interface is always reported as loginable without connecting; otherwise a
	 * session and interface must be created without error.
	 */
	public static boolean isLoginable(IPMIInterfaceConfig config) {
		if (config == null) {
			return false;
		}
		if (2 == config.getType()) {
			return true;
		}

		ISessionController session = null;
		IPMIInterface ipmi = null;
		try {
			session = openConnection(config);
			ipmi = createIPMIInterface(session, config, true);
		} catch (Exception e) {
			return false;
		} finally {
			if (session != null) {
				closeConnection(session);
			}
		}
		return true;
	}

	/**
	 * Null until the first battery scan; the internal list is returned as is.
	 */
	public List<Byte> getSBSlaveList() {
		return mSBSlaveList;
	}

	/**
	 * Takes effect on the next fetch from the BMC; an SDR map already cached in memory or on disk
	 * is not filtered again.
	 */
	public void setSkipPMBusPSInSDR(boolean skip) {
		mSkipPMBusInSDR = skip;
	}

	/**
	 * Returns the internal map; at debug level each entry is also decoded for logging, and decode
	 * errors are only logged.
	 */
	public Map<Byte, byte[]> getFRUDataCache() {
		if (logger.isDebugEnabled()) {
			logger.debug("FRU Data cache size={}", mFRUDataCache.size());

			for (Map.Entry<Byte, byte[]> entry : mFRUDataCache.entrySet()) {
				try {
					byte[] data = entry.getValue();
					logger.debug("entry slave={}, value={}", ByteUtil.getHexStr(entry.getKey()),
							data == null ? null : FRUInfo.fromRaw(data));
				} catch (FRU_Exception e) {
					logger.warn("", e);
				}
			}
		}

		return mFRUDataCache;
	}

	/**
	 * Failures are rethrown as UnhandledException with the cause message.
	 */
	public boolean setBootDeviceOption(GlobalDefine.BootDevice bootDevice) {
		ISessionController session = null;
		try {
			session = openConnection(mConfig);
			IPMIInterface ipmi = createIPMIInterface(session, mConfig, true);
			IPMIChassisCommand command = new IPMIChassisCommand(ipmi);

			return command.setBootDeviceOption(bootDevice);
		} catch (Exception e) {
			throw new UnhandledException(e, "Set boot device failed: " + e.getMessage());
		} finally {
			closeConnection(session);
		}
	}

	public void captureScreenshot(String savePath) {
		// The security manager is JVM-wide, so captures are serialised on the class lock while it
		// is replaced.
		synchronized (SsmIPMI.class) {
			SecurityManager origSM = System.getSecurityManager();

			try {
				System.setSecurityManager(new SecurityManager() {
					@Override
					public void checkPermission(Permission perm) {
						// Blocking exit permission turns an exit call inside the capture code into
						// a SecurityException; every other permission check passes.
						if (perm.getName().startsWith("exitVM")) {
							throw new SecurityException("Ignore Exit");
						}
					}
				});
				ScreenCapture sc = new SSMScreenCapture();
				sc.capture(mConfig.getIp(), mConfig.getUserName(), mConfig.getPassword(), savePath, false, false);
			} catch (Exception e) {
				throw new UnhandledException(e, "Capture screenshot failed: " + e.getMessage());
			} finally {
				// The previous manager is restored even when the capture fails.
				System.setSecurityManager(origSM);
			}
		}
	}

	/**
	 * Runs the capture in a separate JVM: it finds the java executable and the jar holding
	 * RemoteVideo, passes the connection settings, save path and a fixed token as arguments, and
	 * treats any exit code other than OK as failure.
	 */
	public void captureScreenshot_ext(String savePath) {
		try {
			String jvm = PlatformUtil.getJavaPath();
			if (!FileUtil.isExist(jvm)) {
				throw new UnhandledException("JavaPath is unavailable: " + jvm);
			}

			String jar = URLDecoder.decode(RemoteVideo.class.getProtectionDomain().getCodeSource().getLocation().getPath(),
					"UTF-8");
			// On Windows the decoded URL path has a leading slash before the drive, for example
			// "/C:/x.jar" becomes "C:/x.jar".
			if (PlatformUtil.isWindows() && jar.startsWith("/")) {
				jar = jar.replaceFirst("/", "");
			}
			if (!FileUtil.isExist(jar)) {
				throw new UnhandledException("sc.jar is unavailable: " + jar);
			}

			String libPath = System.getProperty("java.library.path");
			if (libPath == null) {
				// Falls back to ./libs/native when no library path property is set.
				libPath = new File("./libs/native").getAbsolutePath();
			}

			List<String> cmds = new ArrayList<>();
			cmds.add(jvm);
			cmds.add(StringUtil.apendStrings("-Djava.library.path=", libPath));
			cmds.add("-jar");
			cmds.add(jar);
			cmds.add(mConfig.getIp());
			cmds.add(mConfig.getUserName());
			cmds.add(mConfig.getPassword());
			cmds.add(savePath);
			cmds.add("--token95131");

			IPluginState state = PluginInvocater.execute(cmds);
			if (!state.getExitCode().equals(ExitCodeEnum.OK)) {
				throw new UnhandledException("Capture screenshot failed: " + state.getSummary());
			}
		} catch (UnhandledException e) {
			throw e;
		} catch (Exception e) {
			throw new UnhandledException(e);
		}
	}
}
