/*
 * Builds the motherboard health model that the monitor works on, either from the sensor list of an
 * IPMI link or from a parsed board configuration stream, and attaches power supply and smart
 * battery objects to it. The create methods choose the path: an IPMI board name goes straight to
 * the IPMI builder, while other boards are parsed, assembled by part builders and bindings, given
 * an initialized bus, and then extended with detected power supplies and batteries. Results of
 * power supply and battery detection are written as properties to a MotherboardEntityInfoCache,
 * and the load methods copy them back onto a model, detecting first when the cache is empty. The
 * built model and the IPMI link are kept in static fields shared by all callers, so the creating
 * methods are synchronized on the class, and the setters let tests inject replacements.
 */
package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.sensor.SensorSource;
import com.velvera.ssm.bmc.utilities.SensorUtility;
import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.enums.UnitEnum;
import com.velvera.ssm.common.health.fru.FRU_Exception;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.ipmi.PowerSupplyCategoryEnum;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.FRUDeviceDetector;
import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.PMBusPowerSupplyHWFactory;
import com.velvera.ssm.tmhealth.chip.AbstractChipPower;
import com.velvera.ssm.tmhealth.chip.ChipEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.ChipPWSPMBus;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.config.IMonitorItemConfig;
import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.config.IParameterConfig;
import com.velvera.ssm.tmhealth.config.MBConfigFactory;
import com.velvera.ssm.tmhealth.config.internal.MonitorItemConfigImpl;
import com.velvera.ssm.tmhealth.config.internal.MotherboardConfigImpl;
import com.velvera.ssm.tmhealth.config.internal.ParameterConfigImpl;
import com.velvera.ssm.tmhealth.ipmi.HealthInfoConfigHelper;
import com.velvera.ssm.tmhealth.ipmi.IPMIMotherboard;
import com.velvera.ssm.tmhealth.mbversionhistory.MBVersion;
import com.velvera.ssm.tmhealth.mbversionhistory.MBVersionFactory;
import com.velvera.ssm.tmhealth.mbversionhistory.MBVersionHistoryDefinitionException;
import com.velvera.ssm.tmhealth.model.binding.ChipBinding;
import com.velvera.ssm.tmhealth.model.binding.MemDIMMBinding;
import com.velvera.ssm.tmhealth.model.binding.MonitorItemBinding;
import com.velvera.ssm.tmhealth.model.builder.ChipPartBuilder;
import com.velvera.ssm.tmhealth.model.builder.MonitorItemPartBuilder;
import com.velvera.ssm.tmhealth.model.builder.ParameterPartBuilder;
import com.velvera.ssm.tmhealth.model.internal.ChipObjectImpl;
import com.velvera.ssm.tmhealth.model.internal.MonitorItemObjectImpl;
import com.velvera.ssm.tmhealth.model.internal.MotherboardObjectImpl;
import com.velvera.ssm.tmhealth.model.internal.ParameterObjectImpl;
import com.velvera.ssm.tmhealth.monitoritem.IFanObject;
import com.velvera.ssm.tmhealth.monitoritem.IMonitorItemOperator;
import com.velvera.ssm.tmhealth.monitoritem.ITemperatureObject;
import com.velvera.ssm.tmhealth.monitoritem.IVoltageObject;
import com.velvera.ssm.tmhealth.monitoritem.MonitorItemOperatorEnum;
import com.velvera.ssm.tmhealth.monitoritem.SwitchFunc;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MBObjectFactory {
	static Logger logger = LoggerFactory.getLogger(MBObjectFactory.class);

	/**
	 * Model stored by create(..., true) and initSuperD; while it is non-null every cached create
	 * call returns it whatever model name is passed, until disableTestingMode or
	 * setMotherboardObject replaces it.
	 */
	private static IMotherboardObject mMBObj = null;
	/**
	 * Detectors for FRU/SMBus power supplies, smart batteries and PMBus power supplies; the
	 * setters below can replace them, and detection reads whichever instance is set at call time.
	 */
	private static FRUDeviceDetector psHWFactory = FRUDeviceDetector.getInstance();
	private static PMBusPowerSupplyHWFactory pmBusPWHWFactory = PMBusPowerSupplyHWFactory.getInstance();
	/**
	 * Stays null until initSSMIpmi runs or a setter injects a link; getSSMIPMI and
	 * createIPMIMotherboard() create it on first use.
	 */
	private static SsmIPMI mSSMIpmi = null;
	/**
	 * Only enableTestingMode and disableTestingMode change this flag and only isTestingMode reads
	 * it; bus initialization checks HWFactory.isTestingMode instead.
	 */
	private static boolean mTestingMode = false;

	/**
	 * Creates the link on first call, so later callers get the same instance until
	 * disableTestingMode clears it.
	 */
	public static SsmIPMI getSSMIPMI() {
		if (mSSMIpmi == null) {
			initSSMIpmi();
		}
		return mSSMIpmi;
	}

	public static void setSsmIPMI(SsmIPMI ssmi) {
		mSSMIpmi = ssmi;
	}

	public static void setPowerSupplyHWFactory(FRUDeviceDetector hwFactory) {
		psHWFactory = hwFactory;
	}

	public static void setPMBusPowerSupplyHWFactory(PMBusPowerSupplyHWFactory hwFactory) {
		pmBusPWHWFactory = hwFactory;
	}

	/**
	 * Returns true only when the board configuration stream exists and the parser finds an entry
	 * for the trimmed, upper-cased model; a bad history definition gives false instead of an
	 * exception.
	 */
	public static boolean isSupprtMotherboard(ClassLoader classLoader, String mbModel) {
		IMotherboardConfig mbCfg = null;
		ResourceCreator resourceCreator = new ResourceCreator(classLoader, mbModel);
		InputStream is = null;
		try {
			is = resourceCreator.getSuperDInputStream();

			if (is != null) {
				// The English locale keeps the upper-casing independent of the default locale, so
				// names containing an "i" are matched consistently.
				mbCfg = MBConfigFactory.read(is, mbModel.trim().toUpperCase(Locale.ENGLISH));
			}
		} catch (MBVersionHistoryDefinitionException e) {
			return false;
		}
		return (mbCfg != null) && (is != null);
	}

	/**
	 * Returns the history INI file name chosen by MBVersionFactory for the model, or null when
	 * either argument is null or no version is resolved.
	 */
	public static String createHistoryIni(String mbModel, InputStream historyInputStream)
			throws MBVersionHistoryDefinitionException {
		if (null != historyInputStream && mbModel != null) {
			MBVersion mbVersion = MBVersionFactory.create(mbModel, historyInputStream);
			if (null != mbVersion) {
				return mbVersion.getHistoryINIFile();
			}
		}

		return null;
	}

	/**
	 * Builds the model entirely from IPMI sensors: one IPMI chip, one monitor item per kept sensor
	 * with its two limit parameters, then cached power supply and battery info, and finally the
	 * item and chip bindings. The bindings run last, after every item, parameter and cached value
	 * is in place.
	 */
	public static synchronized IMotherboardObject createIPMIMotherboard(SsmIPMI ssmi) {
		IMotherboardObject mbObj = new IPMIMotherboard(new MotherboardConfigImpl(), ssmi);
		mbObj.setName("SMC_IPMI_MB");
		INativeChip ipmiChip = HWFactory.newIPMIChip(ssmi);
		ChipObjectImpl ipmiChipObj = new ChipObjectImpl(ipmiChip, ChipEnum.IPMI_CHIP.getName(), mbObj);
		mbObj.addHealthChip(ChipEnum.IPMI_CHIP.getName(), ipmiChipObj);
		boolean pwsExist = false;
		for (IMonitorItemObject mi : getMonitorItemByIPMI(ssmi)) {
			// Once any sensor reports itself as a power supply sensor the flag stays true; later
			// sensors cannot reset it.
			pwsExist = (mi.isPSSensor()) ? true : pwsExist;
			mbObj.addMonitorItemObject(mi);
			// Each item brings the high-limit and low-limit parameter objects created for it in
			// getMonitorItemByIPMI, so the board holds two parameters per item.
			mbObj.addParameterObject(mi.getParaIndex1());
			mbObj.addParameterObject(mi.getParaIndex2());
		}
		
		if (pwsExist) {
			// Power supply info is loaded only when a power supply sensor exists; with true, an
			// empty cache triggers detection before the values are copied.
			loadPWSInfo(mbObj, true);
		}
		
		// Battery info is always loaded, and is detected first when the cache has no detection
		// flag yet.
		loadSBInfo(mbObj,true);

		// FRU data already read over IPMI is given to the FRUDeviceDetector singleton.
		FRUDeviceDetector.getInstance().addFRUDataCache(ssmi.getFRUDataCache());
		MonitorItemBinding monitorItemBinding = new MonitorItemBinding();
		// The IPMI model has no parsed configuration, so the bindings get null for it.
		monitorItemBinding.bind(null, mbObj, null);
		ChipBinding chipBinding = new ChipBinding();
		chipBinding.bind(null, mbObj, null);

		logger.debug("ipmi item size={}", mbObj.getMonitorItemObjects().size());
		return mbObj;
	}

	/**
	 * Saves the power supply model and per-slave revisions read over IPMI. A null name map is
	 * treated as empty, which leaves the model null; savePWSInfo then stores the NA short name.
	 * With several supplies the model is the name of the last map entry visited.
	 */
	private static void detectPowerSupplyByIPMI() {
		SsmIPMI ipmi = getSSMIPMI();
		Map<Byte, String> slaveMap = ipmi.getAllPWSNameMap();
		if (slaveMap == null) {
			slaveMap = new HashMap<Byte, String>();
		}
		String model = null;
		Map<Byte, String> revMap = new HashMap<Byte, String>();
		for (Map.Entry<Byte, String> entry : slaveMap.entrySet()) {
			byte slave = entry.getKey();
			model = entry.getValue();
			String revStr = ipmi.getPWSRevision(slave);
			// Revisions are keyed by the slave shifted right one bit, e.g. 0x58 becomes 0x2C and
			// is later stored as "ps_revision_2c".
			revMap.put((byte) (slave >> 1), revStr);
		}

		savePWSInfo(model, ipmi.getPWSDetectionType(), revMap);
	}

	private static void detectSmartbatteryByIPMI() {
		SsmIPMI ipmi = getSSMIPMI();
		// When the slave list has not been filled yet, the battery sensors are read first, and the
		// list is fetched again afterwards.
		if (ipmi.getSBSlaveList() == null) {
			ipmi.getSmartBatterySensors();
		}

		List<Byte> slaveList = ipmi.getSBSlaveList();
		Map<Byte, String> nameMap = new HashMap<Byte, String>();
		Map<Byte, String> revMap = new HashMap<Byte, String>();
		for (Byte slaveAddr : slaveList) {
			// The same one-bit right shift is used as for power supplies, so cache keys match the
			// shifted slave values that getMonitorItemByIPMI stores on items.
			byte shiftedAddr = (byte) (slaveAddr >> 1);
			String name = ipmi.getSBProductName(slaveAddr);
			nameMap.put(shiftedAddr, name);

			String revStr = ipmi.getSBRevision(slaveAddr);
			revMap.put(shiftedAddr, revStr);
		}
		saveSBInfo(nameMap, revMap);
	}

	public static synchronized IMotherboardObject createIPMIMotherboard() {
		if (mSSMIpmi == null) {
			initSSMIpmi();
		}

		return createIPMIMotherboard(mSSMIpmi);
	}

	/**
	 * Always replaces the current link: an RMCP+ network link with the configured address and
	 * credentials when that is enabled, otherwise a default local link. Detection type comes from
	 * the cached "ps_type" when present, else from the configuration for the native board model.
	 */
	public static synchronized void initSSMIpmi() {
		if (HealthInfoConfigHelper.isUseRmcpIPMI()) {
			BmcInterfaceConfig config = BmcInterfaceConfig.custom()
					.withIp(HealthInfoConfigHelper.getIPMIAddress())
					.withId(HealthInfoConfigHelper.getIPMIUsername())
					.withPasswd(HealthInfoConfigHelper.getIPMIPassword())
					.withProtocol(BmcProtocol.RMCPPLUS)
					.build();
			mSSMIpmi = new SsmIPMI(config);
		} else {
			mSSMIpmi = new SsmIPMI();
		}

		// A type stored by an earlier detection is preferred, so the same detection method is
		// reused rather than looked up again.
		String psTypeStr = new MotherboardEntityInfoCache().getProperty("ps_type");
		if (psTypeStr != null) {
			mSSMIpmi.setPWSDetection(PowerSupplyCategoryEnum.parse(psTypeStr));
		} else {
			mSSMIpmi.setPWSDetection(
					HealthInfoConfigHelper.getPWSDetectionType(HWFactory.getNativeMBModel(true)));
		}
	}

	/**
	 * Writes the FRU data cache file only when none exists yet; an existing file is kept as it is
	 * and is not refreshed.
	 */
	private static void createFRUDataFileCache() {
		FRUDataCache cache = new FRUDataCache();
		if (!cache.exist()) {
			cache.addFRUData(FRUDeviceDetector.getInstance().getAllFRUData());
			cache.createCacheFile();
		}
	}
	
	/**
	 * With cache false, or nothing cached, a new model is built and stored only when cache is
	 * true; otherwise the cached model is returned even when mbModel names another board. Non-IPMI
	 * boards listed under "not.supported.motherboards" are rejected before any parsing.
	 */
	public static synchronized IMotherboardObject create(ClassLoader classLoader, String mbModel,
			boolean cache)
			throws MotherboardModelNotExistException, BusInitializationException,
			MBVersionHistoryDefinitionException {
		logger.debug("mbObject={}", mMBObj);
		IMotherboardObject mbObj = null;
		if (!cache || null == mMBObj) {
			if (mbModel.equals("SMC_IPMI_MB")) {
				mbObj = createIPMIMotherboard();
				createFRUDataFileCache();
				// Detector device caches are cleared after each build, once the FRU file cache has
				// been written from them.
				FRUDeviceDetector.clearFRUDeviceCache();
			} else {// i2c chip MB
				Properties prop = HealthInfoConfigHelper.getConfig();
				if (prop.containsKey("not.supported.motherboards")) {
					String notSupportedMB = prop.getProperty("not.supported.motherboards");
					logger.info("Not Supported Motherboards={}", notSupportedMB);
					// The list is split on commas without trimming, so an entry written as "A, B"
					// yields " B", which does not match "B".
					String[] mbList = notSupportedMB.split(",");
					for (String mb : mbList) {
						if (mb.equals(mbModel)) {
							throw new MotherboardModelNotExistException("", mbModel);
						}
					}
				}
				mbObj = create(new ResourceCreator(classLoader, mbModel));
				// The FRU file cache is written only for boards whose model reports an I2C
				// connector.
				if (mbObj.getI2CConnector()) {
					createFRUDataFileCache();
				}
				FRUDeviceDetector.clearFRUDeviceCache();
				FRUDeviceDetector.clearPMBusDeviceCache();
			}

			if (cache) {
				mMBObj = mbObj;
			}
		} else {
			mbObj = mMBObj;
		}
		return mbObj;
	}

	/**
	 * Tries the board ID first and falls back to the native model name only when no configuration
	 * exists for that ID or the ID is null; other exceptions from the first attempt propagate.
	 */
	private static synchronized IMotherboardObject createMBObjectFromConfig(ClassLoader classLoader)
			throws MotherboardModelNotExistException, BusInitializationException,
			MBVersionHistoryDefinitionException {
		String svid_ssid = HWFactory.getBoardID();
		try {
			if (svid_ssid != null) {
				logger.info("Load health config with SVID&SSID [{}].", svid_ssid);
				return create(classLoader, svid_ssid);
			}
		} catch (MotherboardModelNotExistException e) {
			logger.info("Can't find the model config with SVID&SSID [{}].", svid_ssid);
		}

		String model = HWFactory.getNativeMBModel();
		logger.info("Load health config with model [{}].", model);
		return create(classLoader, model);
	}

	/**
	 * Create the motherboard object for the motherboard model detected on
	 * the running system.
	 * <p/>
	 * Or use <code>create(ClassLoader, String)</code> to construct the
	 * motherboard instance if you know its real motherboard model.
	 *
	 * @return MotherboardObject
	 * @throws MotherboardModelNotExistException
	 * @throws BusInitializationException
	 */
	public static synchronized IMotherboardObject create(ClassLoader classLoader)
			throws MotherboardModelNotExistException, BusInitializationException,
			MBVersionHistoryDefinitionException {
		// The IPMI board name bypasses the board-ID lookup and goes straight to the IPMI path.
		String mbModel = HWFactory.getMBModel();

		if ("SMC_IPMI_MB".equals(mbModel)) {
			return create(classLoader, mbModel);
		} else {
			return createMBObjectFromConfig(classLoader);
		}

	}

	/**
	 * Create the motherboard object for the given model and cache it.
	 *
	 * @param mbModel
	 *            The motherboard model name.
	 * @return
	 * @throws MotherboardModelNotExistException
	 * @throws BusInitializationException
	 */
	public static synchronized IMotherboardObject create(ClassLoader classLoader, String mbModel)
			throws MotherboardModelNotExistException, BusInitializationException,
			MBVersionHistoryDefinitionException {
		return create(classLoader, mbModel, true);
	}

	/**
	 * Builds and stores the model when none is cached. Only when no SuperD file exists yet are the
	 * item settings derived from live readings and written out, which avoids overwriting a saved
	 * file.
	 */
	public static synchronized void initSuperD(ClassLoader classLoader, String mbModel)
			throws MotherboardModelNotExistException, BusInitializationException,
			MBVersionHistoryDefinitionException {
		if (mMBObj == null) {
			mMBObj = createMBObjectFromConfig(classLoader);
		}

		if (ResourceCreator.isSuperDExist()) {
			return;
		}
		setupMonitoredItems(mMBObj);
		saveSuperDINI(mMBObj);
	}

	/**
	 * Requires all four resource streams and parses only the board configuration stream here; the
	 * other three are closed unread in finally. A missing stream raises a RuntimeException, which
	 * the generic catch wraps in another RuntimeException. The three checked exceptions propagate
	 * unchanged.
	 */
	private static synchronized IMotherboardObject create(ResourceCreator resourceCreator)
			throws MBVersionHistoryDefinitionException, MotherboardModelNotExistException,
			BusInitializationException {
		InputStream superDIS = null;
		InputStream powerSupplyIS = null;
		InputStream pmBusPowerSupplyIS = null;
		InputStream smartbatteryIS = null;

		IMotherboardObject mbObject = null;
		try {
			superDIS = resourceCreator.getSuperDInputStream();
			powerSupplyIS = resourceCreator.getPowerSupplyInputStream();
			pmBusPowerSupplyIS = resourceCreator.getPMBusPowerSupplyInputStream();
			smartbatteryIS = resourceCreator.getSmartBatteryInputStream();
			logger.debug("superD={},powerSupply={},pmBusPowerSupply={}", superDIS, powerSupplyIS,
					pmBusPowerSupplyIS);
			if ((null == superDIS || null == powerSupplyIS || null == pmBusPowerSupplyIS
					|| null == smartbatteryIS)) {
				throw new RuntimeException(
						"Cannot find AllSuperD.ini, SuperD.ini, SuperDOpt.ini, SuperDPMBus.ini, SmartBattery.ini, or MB-History.properties");
			}

			mbObject = create(superDIS, resourceCreator.getProductName(), resourceCreator);
			if (logger.isDebugEnabled()) {
				for (IMonitorItemObject item : mbObject.getMonitorItemObjects()) {
					logger.debug("item name={}", item.getName());
				}
			}

		} catch (MBVersionHistoryDefinitionException mbe) {
			throw mbe;
		} catch (MotherboardModelNotExistException pm) {
			// Before an unknown-board exception propagates, an empty "powersupply" entry is filled
			// with the NA short name through savePSModelName("").
			MotherboardEntityInfoCache cache = new MotherboardEntityInfoCache();
			String model = cache.getProperty("powersupply");
			if ((model == null) || model.isEmpty()) {
				savePSModelName("");
			}
			throw pm;
		} catch (BusInitializationException bi) {
			throw bi;
		} catch (Exception e) {
			throw new RuntimeException(e);
		} finally {
			Cleaner.close(superDIS);
			Cleaner.close(powerSupplyIS);
			Cleaner.close(pmBusPowerSupplyIS);
			Cleaner.close(smartbatteryIS);
		}

		return mbObject;
	}

	/**
	 * Sensors whose source is PWS are recorded as BUILTIN when the power supply sensors were
	 * classified as SDR type; every other sensor keeps its own source.
	 */
	private static void setupSource(IMonitorItemConfig mic, SensorBean sb,
			SensorUtility.PSSensorType psSensorType) {
		if (sb.getSource() == SensorSource.PWS.getValue()
				&& psSensorType.equals(SensorUtility.PSSensorType.SDR)) {
			mic.setSource(SensorSource.BUILTIN.getValue());
		} else {
			mic.setSource(sb.getSource());
		}

	}

	/**
	 * Turns the IPMI sensor list into monitor items. The global index counts every kept sensor,
	 * while the local index counts within each operator category: TEMP, FAN, TEMP gives global 0,
	 * 1, 2 and local 0, 0, 1. Unknown and HDD sensors are skipped and use no index.
	 */
	private static List<IMonitorItemObject> getMonitorItemByIPMI(SsmIPMI ipmi) {
		List<IMonitorItemObject> items = new ArrayList<IMonitorItemObject>();
		List<SensorBean> sensorBeans = ipmi.getIPMICfgList();
		SensorUtility.PSSensorType pSSensorType = SensorUtility.indentifyPSSensorType(sensorBeans);
		int globalIndex = 0;
		Map<MonitorItemOperatorEnum, Integer> localIndexs = new HashMap<MonitorItemOperatorEnum, Integer>();
		for (SensorBean sb : sensorBeans) {
			SensorTypeEnum type = SensorTypeEnum.valueOf(sb.getSensorType());
			logger.debug("type {}={}", sb.getName(), type);
			if ((type != null) && !type.equals(SensorTypeEnum.HDD)) {
				MonitorItemOperatorEnum moe = MonitorItemOperatorEnum.valueOf(type);
				if (!localIndexs.containsKey(moe)) {
					localIndexs.put(moe, 0);
				}
				int localIndex = localIndexs.get(moe);

				IMonitorItemConfig mic = new MonitorItemConfigImpl();
				mic.setID(String.valueOf(sb.getIndex()));
				mic.setName(sb.getName());
				mic.setLocalIndex(localIndex);
				mic.setGlobalIndex(globalIndex);
				setupSource(mic, sb, pSSensorType);
				mic.setCategory(moe.toString());
				mic.setChipCode(-2);
				mic.setBusType((byte) 0);
				mic.setMonitor(sb.isMonitored());
				// The slave is stored shifted right one bit, matching the keys written to the
				// power supply and battery cache entries.
				mic.setSlave(sb.getSlave() >> 1);
				mic.setSwitchFunc(SwitchFunc.valueOf(type));
				MonitorItemObjectImpl itemObject = new MonitorItemObjectImpl(mic);
				if (type == SensorTypeEnum.THERMALTEXT) {
					itemObject.setThermalText(true);
				}

				items.add(itemObject);

				globalIndex++;
				localIndex++;
				localIndexs.put(moe, localIndex);
				// The parameter names are built from the sensor index plus a suffix; the config
				// keeps these names while the item holds the parameter objects themselves.
				String highParamName = StringUtil.apendStrings(sb.getIndex(), "_HIGHLIMIT");
				String lowParamName = StringUtil.apendStrings(sb.getIndex(), "_LOWLIMIT");
				IParameterObject paramIndex1 = createIPMIParameterObject(sb.getHiLimit(),
						sb.getFactoryHiLimit(), highParamName, moe);
				IParameterObject paramIndex2 = createIPMIParameterObject(sb.getLowLimit(),
						sb.getFactoryLowLimit(), lowParamName, moe);
				mic.setParaIndex1(highParamName);
				mic.setParaIndex2(lowParamName);
				itemObject.setParaIndex1(paramIndex1);
				itemObject.setParaIndex2(paramIndex2);
			}
		}
		logger.debug("size={}", items.size());
		return items;
	}

	/**
	 * Limits of power, voltage and current items are multiplied by 1000, e.g. 12.2 becomes 12200;
	 * limits of other categories are stored unchanged. The factory limit gets the same scaling.
	 */
	public static IParameterObject createIPMIParameterObject(double limit, double factoryLimit, String name,
			MonitorItemOperatorEnum moe) {
		IParameterConfig parameterConfig = new ParameterConfigImpl();
		parameterConfig.setName(name);
		double mult = 1;
		if (moe.equals(MonitorItemOperatorEnum.POWER)
				|| moe.equals(MonitorItemOperatorEnum.VOLTAGE)
				|| moe.equals(MonitorItemOperatorEnum.CURRENT)) {
			mult = 1000;
		}
		parameterConfig.setThreshold(limit * mult);
		parameterConfig.setFactoryThreshold(factoryLimit * mult);

		return new ParameterObjectImpl(parameterConfig);
	}

	/**
	 * Looks up the trimmed, upper-cased product name, builds the model, and only then adds power
	 * supplies and batteries, because both steps read the I2C connector flag and name of the built
	 * model.
	 */
	private static IMotherboardObject create(InputStream superDIS, String productName,
			ResourceCreator resourceCreator)
			throws MotherboardModelNotExistException, BusInitializationException {
		IMotherboardConfig mbConfig = MBConfigFactory.read(superDIS,
				productName.trim().toUpperCase(Locale.ENGLISH));

		if (null == mbConfig) {
			throw new MotherboardModelNotExistException(
					"Cannot find motherboard '" + productName + "'", productName);
		}

		IMotherboardObject mbObject = null;
		mbObject = applyProxyAndBuildModel(mbConfig, resourceCreator);

		createPowerSupplyMBObjct(resourceCreator, mbObject);
		detectSmartBatteryObject(resourceCreator, mbObject);

		return mbObject;
	}

	/**
	 * A failed write is logged and not propagated, so initSuperD finishes even without a SuperD
	 * file.
	 */
	private static void saveSuperDINI(IMotherboardObject mbObject) {
		try {
			logger.debug("Initial save superD.ini.....");
			mbObject.saveToSuperD(false);
		} catch (IOException e) {
			logger.error("Cannot create SuperD.ini", e);
		}
		if (logger.isDebugEnabled()) {
			for (IMonitorItemObject item : mbObject.getMonitorItemObjects()) {
				logger.debug("item name={}", item.getName());
			}
		}
	}

	public static boolean isNeedToDetectPWS(String mbName) {
		return HealthInfoConfigHelper.isNeedToDetectPWS(mbName);
	}

	/**
	 * Power supply detection needs both the configuration to allow it for this board name and the
	 * model to have an I2C connector.
	 */
	private static boolean isNeedToDetectPWS(IMotherboardObject mbObj) {
		return isNeedToDetectPWS(mbObj.getName()) && mbObj.getI2CConnector();
	}

	/**
	 * Returns the detector's map of slave to name and revision, which can be null, and saves it to
	 * the cache first when save is true.
	 */
	private static Map<Byte, Pair<String, String>> getSmartBatteryInfo(boolean save) {
		Map<Byte, Pair<String, String>> resultMap = psHWFactory.detectSmartBattery();
		if (save) {
			saveSBInfo(resultMap);
		}

		return resultMap;
	}

	/**
	 * Boards without an I2C connector get no battery objects. With a SuperD file present, names
	 * and revisions come from the cache; otherwise batteries are detected live, saved, and built
	 * from the default "SmartBattery" configuration.
	 */
	private static void detectSmartBatteryObject(ResourceCreator resourceCreator,
			IMotherboardObject mbObject) {
		if (!mbObject.getI2CConnector()) {
			return;
		}
		boolean isSuperDExist = ResourceCreator.isSuperDExist();
		logger.debug("isSuperDExist={}", isSuperDExist);
		if (isSuperDExist) {
			loadSBInfo(mbObject, true);
		} else {
			Map<Byte, Pair<String, String>> sbInfoMap = getSmartBatteryInfo(true);

			if (sbInfoMap == null) {
				return;
			}

			IMotherboardConfig config = null;

			// The default configuration is read only when at least one battery was found; for an
			// empty map the loop below does not run, so config is never used while null.
			if (!sbInfoMap.isEmpty()) {
				// load default config
				InputStream is = null;

				try {
					is = resourceCreator.getSmartBatteryInputStream();
					config = MBConfigFactory.read(is, "SmartBattery");
				} finally {
					Cleaner.close(is);
				}
			}

			for (Map.Entry<Byte, Pair<String, String>> entry : sbInfoMap.entrySet()) {
				String sbName = entry.getValue().getFirst();
				String sbRevision = entry.getValue().getSecond();
				Byte slave = entry.getKey();
				logger.debug("BBP Info: {},{},{}", sbName, sbRevision, slave);
				// One configuration object is reused and renamed for each battery before its
				// objects are created.
				config.setName(sbName);
				mbObject.addAll(SmartBatteryObjectFactory.create(config,
						new Byte[] { slave }, new String[] { sbRevision }));
				mbObject.setSBName(slave, sbName);
				mbObject.setSBRevision(slave, sbRevision);
			}
		}
	}

	/**
	 * When detection is not needed the names are cleared and the NA short name is cached. With a
	 * SuperD file present, cached values are loaded; otherwise supplies are detected and added,
	 * and the values detectPowerSupply just saved are loaded without detecting again.
	 */
	private static void createPowerSupplyMBObjct(ResourceCreator resourceCreator,
			IMotherboardObject mbObject) {
		if (!isNeedToDetectPWS(mbObject)) {
			mbObject.setPSModelName("");
			mbObject.setPSCategory("");
			savePSModelName("");
			return;
		}
		boolean isSuperDExist = ResourceCreator.isSuperDExist();
		logger.debug("isSuperDExist={}", isSuperDExist);

		if (isSuperDExist) {
			loadPWSInfo(mbObject, true);
		} else {
			List<IMotherboardObject> psMBObjects = detectPowerSupply(resourceCreator);

			if (psMBObjects != null && psMBObjects.size() > 0) {
				mbObject.addAll(psMBObjects);
				loadPWSInfo(mbObject, false);
			} else {
				mbObject.setPSModelName("");
				mbObject.setPSCategory("");
			}
		}
	}

	/**
	 * Walks every item of every chip, collecting names and slaves for debug output, and applies
	 * live-reading setup only to items whose source is 0.
	 */
	public static void setupMonitoredItems(IMotherboardObject mbObject) {
		logger.debug("disable Items....{}", mbObject.getHealthChips());
		List<String> itemNameList = new ArrayList<String>();
		List<Integer> slaveList = new ArrayList<>();
		for (IChipObject chip : mbObject.getHealthChips()) {

			for (IMonitorItemOperator item : chip.getAllItems()) {
				itemNameList.add(item.getMonitorItemObject().getName());
				slaveList.add(item.getMonitorItemObject().getSlave());
				// Only items with source 0 are set up here.
				if(item.getMonitorItemObject().getSource() == 0){
					setupMonitoredItem(item);
				}
				
			}

		}

		if (logger.isDebugEnabled()) {
			int i = 0;
			for (String name : itemNameList) {
				int s = slaveList.get(i);
				logger.debug("name={}, slave={}", name, s);
				i++;
			}
		}
	}

	/**
	 * Adjusts the monitor flag and thresholds from one live reading; switch and power items are
	 * left unchanged. A ChipException at any step turns monitoring off for the item.
	 */
	private static void setupMonitoredItem(IMonitorItemOperator monitorItem) {
		try {
			if ((monitorItem.getType() == MonitorItemOperatorEnum.SWITCH)
					|| (monitorItem.getType() == MonitorItemOperatorEnum.POWER)) {
				return;
			}
			int readingValue = monitorItem.getReading();

			IParameterObject paramIndex1 = monitorItem.getMonitorItemObject().getParaIndex1();
			IParameterObject paramIndex2 = monitorItem.getMonitorItemObject().getParaIndex2();

			switch (monitorItem.getType()) {
			case TEMP:
				if (((ITemperatureObject) monitorItem).getThermalText().equals("")) {// digital
					// A digital sensor with a reading of zero or less stops being monitored, but
					// its high limit is still copied into the first parameter.
					if (readingValue <= 0) {
						monitorItem.getMonitorItemObject().setMonitor(false);
					}
					paramIndex1.setThreshold(((ITemperatureObject) monitorItem).getHighLimit());
				} else {// thermal text
					// A thermal-text reading keeps monitoring only when it lies between 1 and 4;
					// no threshold is copied.
					if ((readingValue <= 0) || (readingValue > 4)) {
						monitorItem.getMonitorItemObject().setMonitor(false);
					}
				}
				break;
			case FAN:
				// A fan reading of 0 or -1 turns monitoring off; the fan's low limit becomes the
				// second parameter's threshold either way.
				if ((readingValue == 0) || (readingValue == -1)) {
					monitorItem.getMonitorItemObject().setMonitor(false);
				}
				paramIndex2.setThreshold(((IFanObject) monitorItem).getLowLimit());
				break;
			case VOLTAGE:
				int lowLimit = ((IVoltageObject) monitorItem).getLowLimit();
				int highLimit = ((IVoltageObject) monitorItem).getHighLimit();
				// A zero voltage reading counts as valid when the limits describe a one-sided
				// range. With low 0 and high 500 the item stays monitored, but with low -100 and
				// high 50 it is turned off.
				if ((readingValue == 0) && (highLimit > 0) && (lowLimit == 0)) {
					monitorItem.getMonitorItemObject().setMonitor(true);
				} else if ((readingValue == 0) && (lowLimit < 0) && (highLimit == 0)) {
					monitorItem.getMonitorItemObject().setMonitor(true);
				} else if ((readingValue == 0) || (readingValue == -1)) {
					monitorItem.getMonitorItemObject().setMonitor(false);
				}
				paramIndex1.setThreshold(highLimit);
				paramIndex2.setThreshold(lowLimit);
				break;
			default:
				break;
			}
		} catch (ChipException e) {
			logger.warn("Disable monitor item fail:", e);
			monitorItem.getMonitorItemObject().setMonitor(false);
		}
	}

	/**
	 * Builds a model from files for tests. MB-History.properties must be in the folder of the
	 * given history path, and a resolved history INI replaces superDFilePath. Power supply objects
	 * are added only when no SuperD.ini exists in the working directory, and the model is then
	 * written out.
	 */
	public static IMotherboardObject createForTesting(String superDFilePath,String defaultMBHistoryPropertiesPath, String historyINIPath, String mbModel)
			throws MotherboardModelNotExistException, BusInitializationException,
			MBVersionHistoryDefinitionException, FileNotFoundException {

		// This path appears only in the error message logged when saving fails.
		String appendMBHistoryPropertiesPath = "./SuperD.ini";
		String mbRootPath = null;
		String historyIniFile = null;
		mbRootPath = FileUtil.getFolderFromFile(defaultMBHistoryPropertiesPath);
		InputStream mbHistoryInputStream = null;
		try {
			mbHistoryInputStream = new FileInputStream(
					StringUtil.appendFileName(mbRootPath, "MB-History.properties"));
			historyIniFile = MBObjectFactory.createHistoryIni(mbModel, mbHistoryInputStream);
		} finally {
			Cleaner.close(mbHistoryInputStream);
		}

		if (null != historyIniFile) {
			superDFilePath = StringUtil.appendFileName(mbRootPath, historyIniFile);
		}
		try {
			logger.info("Read mother board ini file from : " + new File(superDFilePath).getCanonicalPath());
		} catch (IOException e) {
			logger.error("Cannot get canonical path from : " + superDFilePath, e);
		}
		IMotherboardConfig config = MBConfigFactory.read(superDFilePath, mbModel);

		if (null == config) {
			throw new MotherboardModelNotExistException("Cannot find motherboard '" + mbModel + "'", mbModel);
		}

		// No ResourceCreator is available here, so the DIMM binding receives null.
		IMotherboardObject mbObj = applyProxyAndBuildModel(config, null);
		mbObj.setMBReadFrom(superDFilePath);

		if (!FileUtil.isExist("SuperD.ini")) {
			createPowerSupplyMBObjct(new ResourceCreator(), mbObj);
		}

		try {
			mbObj.saveToSuperD(false);
		} catch (IOException e) {
			logger.error("Cannot create " + appendMBHistoryPropertiesPath, e);
		}
		return mbObj;
	}

	/**
	 * Builds the model from the configuration, then initializes the bus unless HWFactory is in
	 * testing mode; a failed initialization throws BusInitializationException.
	 */
	private static IMotherboardObject applyProxyAndBuildModel(IMotherboardConfig config,
			ResourceCreator resourceCreator) throws BusInitializationException {
		logger.debug("Create motherboard object... {}", config.getName());

		IMotherboardObject mbObj = null;
		mbObj = new MotherboardObjectImpl(config);
		building(config, mbObj, resourceCreator);

		logger.debug("Before calling HWFactory.getTesting().....");
		if (!HWFactory.isTestingMode() && !initializeBus(mbObj)) {
			throw new BusInitializationException("Can not initialize bus.");
		}
		logger.debug("After calling HWFactory.getTesting().....");
		return mbObj;
	}

	/**
	 * Builds chips, then monitor items, then parameters, and runs the three bindings only after
	 * all parts exist. The ResourceCreator is passed only to the DIMM binding.
	 */
	static void building(IMotherboardConfig config, IMotherboardObject mbObject,
			ResourceCreator resourceCreator) {
		new ChipPartBuilder().build(config, mbObject);
		new MonitorItemPartBuilder().build(config, mbObject);
		new ParameterPartBuilder().build(config, mbObject);
		new MonitorItemBinding().bind(config, mbObject, null);
		new MemDIMMBinding(resourceCreator).bind(config, mbObject, null);
		new ChipBinding().bind(config, mbObject, null);
	}

	/**
	 * Detects FRU power supplies and creates one group of objects with the SMBus category. Slaves
	 * and revisions are passed in the same order. The model name is the one from the last entry
	 * visited, and an empty or null detection result gives an empty list.
	 */
	public static List<IMotherboardObject> detectFRUPowerSupply(ResourceCreator resourceCreator)
			throws MotherboardModelNotExistException, FileNotFoundException, FRU_Exception {
		logger.debug("detectFRUPowerSupply...");
		List<IMotherboardObject> list = new LinkedList<IMotherboardObject>();

		Map<Byte, Pair<String, String>> psMap = psHWFactory.detectFRUPowerSupply();
		logger.debug("FRUPower Map={}", psMap);

		if (null == psMap || psMap.isEmpty()) {
			return list;
		}

		List<Byte> slaveAddressList = new ArrayList<Byte>();
		List<String> revisionList = new ArrayList<String>();
		String mbModelType = "";
		for (Map.Entry<Byte, Pair<String, String>> entry : psMap.entrySet()) {
			slaveAddressList.add(entry.getKey());
			revisionList.add(entry.getValue().getSecond());
			mbModelType = entry.getValue().getFirst();
		}

		list = PowerSupplyObjectFactory.create(resourceCreator.getPowerSupplyInputStream(),
				mbModelType, slaveAddressList.toArray(new Byte[0]), revisionList.toArray(new String[0]),
				PowerSupplyCategoryEnum.SMBUS.toString());

		logger.debug("FRUPower result={}", list);

		return list;
	}

	private static void refinePSModel(List<IMotherboardObject> mbList) {
		if (mbList == null) {
			return;
		}

		// Only the AST1400 access type changes anything: each power supply object and each of its
		// items then gets bus type 4, so initializeBus includes that bit.
		if (AbstractChipPower.getAccessType() == AbstractChipPower.PSUI2CAccessType.AST1400) {
			for (IMotherboardObject obj : mbList) {
				obj.setBusType((short) 4);
				// apply the same bus type to all monitor items
				for (IMonitorItemObject item : obj.getMonitorItemObjects()) {
					item.setBusType((byte) 4);
				}
			}
		}
	}

	/**
	 * An empty or null name is stored as the NA short name, not as an empty string.
	 */
	private static void savePSModelName(String modelName) {
		MotherboardEntityInfoCache cache = new MotherboardEntityInfoCache();
		String modifiedModelName = arrangeSensorInfo(modelName);
		
		cache.setProperty("powersupply", modifiedModelName);

		cache.save();
	}

	/**
	 * With PMBus as the default type, PMBus detection runs first and FRU detection is the
	 * fallback; with SMBus only FRU detection runs. The first non-empty result is saved and
	 * returned. Failures are logged and fall through, and if nothing is found the NA model is
	 * cached and an empty list is returned.
	 */
	public static List<IMotherboardObject> detectPowerSupply(ResourceCreator resourceCreator) {
		if (resourceCreator == null) {
			resourceCreator = new ResourceCreator();
		}
		PowerSupplyCategoryEnum psType = HealthInfoConfigHelper.getDefaultPWSDetectionType();
		logger.debug("Default PWS detectionType: {}", psType);
		List<IMotherboardObject> mbObjects = new ArrayList<>();
		if (psType == PowerSupplyCategoryEnum.PMBUS) {
			InputStream pmbusPSIS = null;
			try {
				pmbusPSIS = resourceCreator.getPMBusPowerSupplyInputStream();
				mbObjects = detectPMBusPowerSupply(pmbusPSIS);
				refinePSModel(mbObjects);
				if (mbObjects.size() > 0) {
					savePWSInfo(mbObjects, PowerSupplyCategoryEnum.PMBUS);
					return mbObjects;
				}
			} catch (Exception e) {
				logger.error("Detect PMBus PWS failure.", e);
			} finally {
				Cleaner.close(pmbusPSIS);
			}
		}

		if (psType == PowerSupplyCategoryEnum.SMBUS || psType == PowerSupplyCategoryEnum.PMBUS) {
				try {
					mbObjects = detectFRUPowerSupply(resourceCreator);
					refinePSModel(mbObjects);
					if (mbObjects.size() > 0) {
						savePWSInfo(mbObjects, PowerSupplyCategoryEnum.SMBUS);
						return mbObjects;
					}
				} catch (Exception e) {
					logger.error("Detect FRU PWS failure.", e);
				}		
		}
			
		// A null type is stored as an empty "ps_type", and the detection flag is still set, so
		// later loads do not detect again.
		savePWSInfo("", null, null);
		return mbObjects;
	}

	/**
	 * Null or empty input gives the NA short name; other input is trimmed, so a string of spaces
	 * becomes "" rather than NA.
	 */
	private static String arrangeSensorInfo(String data) {
		if ((data == null) || data.isEmpty()) {
			return UnitEnum.NA.getShortName();
		} else {
			return data.trim();
		}

	}

	/**
	 * Takes the model from the first object's name and each object's revision for its first slave.
	 * An empty or null list stores empty model and type rather than NA, but type must still be
	 * non-null because it is converted first.
	 */
	private static void savePWSInfo(List<IMotherboardObject> mbObjects, PowerSupplyCategoryEnum type) {
		MotherboardEntityInfoCache cache = new MotherboardEntityInfoCache();

		String model = "";
		String psType = type.toString();

		if ((mbObjects != null) && (mbObjects.size() > 0)) {
			model = arrangeSensorInfo(mbObjects.get(0).getName());

			for (IMotherboardObject psObj : mbObjects) {
				Byte slave = psObj.getPSModelSlaveList().get(0);
				String revStr = arrangeSensorInfo(psObj.getPSModelRevision(slave));
				// Masking with 0xff keeps a negative byte to two hex digits, e.g. (byte)0xD8 gives
				// "d8" instead of "ffffffd8".
				cache.setProperty("ps_revision_" + Integer.toHexString(slave & 0xff), revStr);
			}
		} else {// If mbObjects is null, won't set all values to unknown
			model = "";
			psType = "";
		}
		cache.setProperty("powersupply", model);
		cache.setProperty("ps_type", psType);

		cache.setProperty("ps_isdetect", "true");

		cache.save();
	}

	/**
	 * Unlike the list version, an empty or null model passes through arrangeSensorInfo and is
	 * stored as the NA short name; a null type becomes "".
	 */
	private static void savePWSInfo(String model, PowerSupplyCategoryEnum psType, Map<Byte, String> revMap) {
		MotherboardEntityInfoCache cache = new MotherboardEntityInfoCache();

		String psTypeString = psType != null ? psType.toString() : "";
		String modifiedModel = arrangeSensorInfo(model);
		cache.setProperty("powersupply", modifiedModel);
		cache.setProperty("ps_type", psTypeString);

		logger.info("PWS Info {},{}", psTypeString, modifiedModel);

		if (revMap != null) {
			for (Map.Entry<Byte, String> entry : revMap.entrySet()) {
				String str = arrangeSensorInfo(entry.getValue());
				cache.setProperty("ps_revision_" + Integer.toHexString(entry.getKey() & 0xff), str);
			}
		}

		cache.setProperty("ps_isdetect", "true");

		cache.save();
	}

	/**
	 * Writes names and revisions under hex slave keys and always sets "sb_isdetect", even with
	 * both maps empty, so loadSBInfo will not detect again.
	 */
	private static void saveSBInfo(Map<Byte, String> nameMap, Map<Byte, String> revMap) {
		MotherboardEntityInfoCache cache = new MotherboardEntityInfoCache();

		if (nameMap != null) {
			for (Map.Entry<Byte, String> entry : nameMap.entrySet()) {
				String str = arrangeSensorInfo(entry.getValue());
				cache.setProperty("sb_name_" + Integer.toHexString(entry.getKey() & 0xff), str);
			}
		}

		if (revMap != null) {
			for (Map.Entry<Byte, String> entry : revMap.entrySet()) {
				String str = arrangeSensorInfo(entry.getValue());
				cache.setProperty("sb_revision_" + Integer.toHexString(entry.getKey() & 0xff),
						str);
			}
		}

		cache.setProperty("sb_isdetect", "true");

		cache.save();
	}

	/**
	 * Splits the slave-to-pair map into name and revision maps; a null map writes only the
	 * detection flag.
	 */
	private static void saveSBInfo(Map<Byte, Pair<String, String>> map) {
		Map<Byte, String> nameMap = new HashMap<>();
		Map<Byte, String> revMap = new HashMap<>();
		if (map != null) {
			for (Map.Entry<Byte, Pair<String, String>> entry : map.entrySet()) {
				String name = entry.getValue().getFirst();
				String rev = entry.getValue().getSecond();
				Byte slave = entry.getKey();
				nameMap.put(slave, name);
				revMap.put(slave, rev);
			}
		}

		saveSBInfo(nameMap, revMap);
	}

	/**
	 * Detect power supplies with the default resources.
	 *
	 * @return The detected power supplies.
	 */
	public static List<IMotherboardObject> detectPowerSupply() {
		return detectPowerSupply(null);
	}

	/**
	 * When no model is cached, the names are cleared and, if requested, supplies are detected over
	 * IPMI when KCS is ready or over I2C otherwise, before the cache is read again. A cached
	 * "SDR_PWS" model clears name, category and revisions.
	 */
	public static void loadPWSInfo(IMotherboardObject mbobject, boolean detectIfEmpty) {
		MotherboardEntityInfoCache cache = new MotherboardEntityInfoCache();
		String model = cache.getProperty("powersupply");
		String psType = cache.getProperty("ps_type");

		logger.debug("Load PWSInfo before redetection: {}", model);

		if (model == null) {
			mbobject.setPSModelName("");
			mbobject.setPSCategory("");
			if (detectIfEmpty) {
				if (IpmiUtil.getKcsReadyConfig()) {
					detectPowerSupplyByIPMI();
				} else {
					detectPowerSupply();
				}

				// Calling again with false allows only one detection round; if detection stored
				// nothing, the names stay cleared.
				loadPWSInfo(mbobject, false);
			}
		} else {
			boolean isNA = "SDR_PWS".equals(model);
			mbobject.setPSModelName(isNA ? "" : model);
			mbobject.setPSCategory(isNA ? "" : psType);
			// a motherboard can claim more than one power supply
			for (Byte slave : mbobject.getPSModelSlaveList()) {
				// A missing revision for a slave is set as "" so every slave in the list gets a
				// value.
				String revStr = cache.getProperty("ps_revision_" + Integer.toHexString(slave & 0xff));
				if (revStr == null) {
					revStr = "";
				}
				mbobject.setPSModelRevision(slave, isNA ? "" : revStr);
			}

		}
	}

	/**
	 * Uses the "sb_isdetect" flag rather than a name to decide whether to detect. Detection goes
	 * over IPMI when KCS is ready, otherwise over I2C, and the cache is then read once more
	 * without detecting. Missing names or revisions become "".
	 */
	public static void loadSBInfo(IMotherboardObject mbobject, boolean detectIfEmpty) {
		MotherboardEntityInfoCache cache = new MotherboardEntityInfoCache();
		String isDetected = cache.getProperty("sb_isdetect");

		if (isDetected == null) {
			if (detectIfEmpty) {
				if (IpmiUtil.getKcsReadyConfig()) {
					detectSmartbatteryByIPMI();
				} else {
					getSmartBatteryInfo(true);
				}

				loadSBInfo(mbobject, false);
			}
		} else {
			// a motherboard can claim more than one smart battery
			for (Byte slave : mbobject.getSBModuleSlaveList()) {
				String slaveStr = Integer.toHexString(slave & 0xff);
				String model = cache.getProperty("sb_name_" + slaveStr);
				if (model == null) {
					model = "";
				}
				mbobject.setSBName(slave, model);
				String revStr = cache.getProperty("sb_revision_" + slaveStr);

				if (revStr == null) {
					revStr = "";
				}
				mbobject.setSBRevision(slave, revStr);
			}

		}
	}

	/**
	 * Detect the power supply units which claim PMBus devices, using the
	 * power supply definition file at the given path.
	 *
	 * @return the detected power supply objects
	 *
	 */
	public static List<IMotherboardObject> detectPMBusPowerSupply(String powerSupplyPMBusXmlPath)
			throws MotherboardModelNotExistException, FileNotFoundException {
		InputStream is = new FileInputStream(new File(powerSupplyPMBusXmlPath));
		// The stream opened here is closed after detection, whether it returns or throws.
		try {
			return detectPMBusPowerSupply(is);
		} finally {
			Cleaner.close(is);
		}
	}

	/**
	 * The support check only logs; detection runs either way. Each detected slave gets its
	 * revision read and is registered as a PMBus device before the objects are created from the
	 * definition stream.
	 */
	public static List<IMotherboardObject> detectPMBusPowerSupply(InputStream pmBusIS)
			throws MotherboardModelNotExistException {
		List<IMotherboardObject> mbModelList = new LinkedList<IMotherboardObject>();

		if (!ChipPWSPMBus.supportPMBus()) {
			logger.info("Not support PMBus powersupply on the motherboard.");
		}

		Map<String, List<Byte>> pmBusDevices = pmBusPWHWFactory.detectPMBusPowerSupply();

		if ((null == pmBusDevices) || (pmBusDevices.keySet().size() == 0)) {
			return mbModelList;
		}

		// When several models are detected, only the first in the map's key order is used and the
		// others are ignored.
		String modelName = pmBusDevices.keySet().toArray(new String[] {})[0];
		if (logger.isDebugEnabled()) {
			logger.debug("Detected power supply model:" + modelName);
		}

		if (null != modelName && modelName.length() > 0) {
			List<Byte> slaves = pmBusDevices.get(modelName);

			// Read revision number.
			String[] revisionNumbers = new String[slaves.size()];
			for (int i = 0; i < slaves.size(); i++) {
				Byte slave = slaves.get(i);
				revisionNumbers[i] = pmBusPWHWFactory.getRevisionNumber(slave);
					
				FRUDeviceDetector.addPMBusDevice(slave, modelName);
			}

			mbModelList = PowerSupplyObjectFactory.create(pmBusIS, modelName,
					slaves.toArray(new Byte[0]), revisionNumbers, PowerSupplyCategoryEnum.PMBUS.toString());
		}

		return mbModelList;
	}

	/**
	 * Combines the bus types of the board and all its items into one mask, e.g. board 0 with items
	 * of type 1 and 2 gives 3. The power supply access type adds one more bit when supplies are
	 * detected. Initialization is then tried up to three times.
	 */
	private static boolean initializeBus(IMotherboardObject mbObject) {
		byte allDeviceType = (byte) mbObject.getBusType();
		for (IMonitorItemObject item : mbObject.getMonitorItemObjects()) {
			allDeviceType = (byte) (allDeviceType | item.getBusType());
		}

		if (isNeedToDetectPWS(mbObject)) {
			if (AbstractChipPower.getAccessType() == AbstractChipPower.PSUI2CAccessType.AST1400) {
				allDeviceType |= 4;
			} else {
				allDeviceType |= 1;
			}
		}

		boolean result = false;

		// retry bus initialization up to three times
		for (int i = 0; i < 3; i++) {
			result = HWFactory.initializeMonitorItemReadWrite(allDeviceType, mbObject.getIndexReg(),
					mbObject.getDataReg());
			if (result) {
				break;
			} else {
				try {
					// The pause also follows the last failed attempt; an interrupt during it is
					// ignored and the loop goes on.
					Thread.sleep(500);// sleep 500 ms
				} catch (InterruptedException e) {
				}
				continue;
			}
		}

		// When a page register is set, the page port is initialized too, and both must succeed.
		if (mbObject.getPageReg() != -1) {
			// When a page register is set, the result is true only if both the page port and the
			// earlier bus initialization succeeded.
			result = HWFactory.initializePagePort() && result;
		}

		return result;
	}

	/**
	 * Injects a model that cached create calls return instead of building one, and sets the
	 * testing flag.
	 */
	public static void setTestingMBObj(IMotherboardObject mbobject) {
		mMBObj = mbobject;
		enableTestingMode();
	}
	
	public static void setTestingSsmIPMI(SsmIPMI ssmi) {
		mSSMIpmi = ssmi;
		enableTestingMode();
	}

	/**
	 * Replaces the cached model without touching the testing flag.
	 */
	public static void setMotherboardObject(IMotherboardObject motherboardObject) {
		mMBObj = motherboardObject;
	}

	public static void enableTestingMode() {
		mTestingMode = true;
	}

	/**
	 * Clears the flag, the IPMI link and the cached model, so the next call builds both again.
	 */
	public static void disableTestingMode() {
		mTestingMode = false;
		mSSMIpmi = null;
		mMBObj = null;
	}

	public boolean isTestingMode() {
		return mTestingMode;
	}

	/**
	 * Deletes the IPMI configuration file and clears its loaded copy when IPMI is available,
	 * otherwise deletes the AllSuperD file. A failed delete is only logged. The entity info cache,
	 * power supply configuration files and FRU cache are then removed, while the cached model
	 * object is kept.
	 */
	public synchronized static void removeConfig() {
		String configPath = "";

		if (HealthInfoConfigHelper.isIPMIAvailable()) {
			configPath = SsmIPMI.IPMI_CFG_FILEPATH;
			SsmIPMI.clearIPMICfg();
		} else {
			configPath = ResourceCreator.getAllSuperDFilePath();
		}

		try {
			FileUtil.deleteRetry(configPath);
		} catch (IOException e) {
			logger.warn("Delete config failure: {}", e.getMessage());
		}

		new MotherboardEntityInfoCache().deleteCacheFile();
		PowerSupplyObjectFactory.removeConfigFiles();
		new FRUDataCache().deleteCacheFile();
	}
}
