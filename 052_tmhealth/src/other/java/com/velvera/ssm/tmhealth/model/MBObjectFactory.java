/*
 * Builds the motherboard health model in one of two ways: from the IPMI sensor list, or from a
 * board config found through ResourceCreator. The result is kept in a static cache, which
 * create(loader, name, true) returns on later calls. On the config path, the config is read, the
 * chip, item and parameter builders and the bindings run, the bus is initialized, and power supply
 * and smart battery sub-objects are added. Detected power supply and smart battery names and
 * revisions go into MotherboardEntityInfoCache under keys such as powersupply, ps_type,
 * ps_revision_<hex slave> and sb_name_<hex slave>, and ps_isdetect and sb_isdetect record that
 * detection has run. The load methods read these keys back and run detection once when they are
 * missing, and removeConfig deletes these cache files.
 */
package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.common.health.fru.FRU_ProductInfoAreaException;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SensorTypeEnum;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.FRUDeviceDetector;
import com.velvera.ssm.tmhealth.HWFactory;
import com.velvera.ssm.tmhealth.PMBusPowerSupplyHWFactory;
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
import com.velvera.ssm.tmhealth.ipmi.ChipIPMI;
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
import com.velvera.ssm.tmhealth.proxy.NativeChipFileProxy;
import com.velvera.ssm.tmhealth.proxy.NativeChipProxy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MBObjectFactory
{

	static Logger logger = LoggerFactory.getLogger(MBObjectFactory.class);

	/**
	 * Cached board object returned by create(loader, name, true) without rebuilding; the testing
	 * setters and setMotherboardObject replace it, and disableTestingMode clears it.
	 */
	private static IMotherboardObject mMBObj = null;
	/**
	 * Detector used for FRU power supply and smart battery detection; setPowerSupplyHWFactory can
	 * replace it.
	 */
	private static FRUDeviceDetector psHWFactory = FRUDeviceDetector.getInstance();
	/**
	 * Detector used only by detectPMBusPowerSupply; setPMBusPowerSupplyHWFactory can replace it.
	 */
	private static PMBusPowerSupplyHWFactory pmBusPWHWFactory = PMBusPowerSupplyHWFactory.getInstance();
	/**
	 * Shared IPMI access object, created lazily by getSSMIPMI or createIPMIMotherboard() and
	 * replaced by initSSMIpmi or setTestingSsmIPMI.
	 */
	private static SsmIPMI       mSSMIpmi = null;
	/**
	 * Set and cleared by enableTestingMode and disableTestingMode and reported by isTestingMode;
	 * bus initialization in applyProxyAndBuildModel checks HWFactory.isTestingMode instead.
	 */
	private static boolean mTestingMode = false; //Determine if it is in testing mode

	/**
	 * Creates the IPMI object on first use through initSSMIpmi; later calls return that same
	 * instance until disableTestingMode or setTestingSsmIPMI changes it.
	 */
	public static SsmIPMI getSSMIPMI() {
		if (mSSMIpmi == null) {			
			initSSMIpmi();
		}
		return mSSMIpmi;
	}
	public static void setPowerSupplyHWFactory(FRUDeviceDetector psHWFactory) {
		MBObjectFactory.psHWFactory = psHWFactory;
	}

	public static void setPMBusPowerSupplyHWFactory(PMBusPowerSupplyHWFactory pmBusPWHWFactory) {
		MBObjectFactory.pmBusPWHWFactory = pmBusPWHWFactory;
	}

	/**
	 * Returns true only when the board config can be read for the trimmed, upper-cased model name
	 * from a non-null SuperD stream. A version-history definition error means false, other
	 * exceptions propagate, and modelName must not be null because trim is called on it.
	 */
	public static boolean isSupprtMotherboard (ClassLoader loader, String modelName)
	{
		ResourceCreator resourceCreator = new ResourceCreator(loader, modelName);
		InputStream in = null;
        IMotherboardConfig mbConfig = null;

		try
		{
			in = resourceCreator.getSuperDInputStream ();
			// The name is trimmed and upper-cased before lookup, so " x9abc " and "X9ABC" find the
			// same config entry.
			mbConfig = MBConfigFactory.read(in, modelName.trim().toUpperCase());
		} catch (MBVersionHistoryDefinitionException ex)
		{
			return false;
		}
				
		return (mbConfig != null && in != null);
	}
		
	/**
	 * Returns null when either argument is null or no MBVersion is created for the model;
	 * otherwise returns the history INI file name from that version. The stream is not closed
	 * here; createForTesting closes its own stream afterwards.
	 */
	public static String createHistoryIni (String modelName, InputStream historyProperite) throws MBVersionHistoryDefinitionException
	{
		if(null == historyProperite || null == modelName)		
			return null;
		MBVersion mbVer = MBVersionFactory.create(modelName, historyProperite);
		if(null != mbVer)
			return mbVer.getHistoryINIFile(); 
		
		return null;		
	}

	/**
	 * Wraps the given IPMI object in an IPMIMotherboard built on an empty config and named
	 * SMC_IPMI_MB. Every sensor becomes a monitor item under a single IPMI chip, and the item's
	 * high and low limit parameters are registered on the board too. Power supply info is loaded
	 * only when a PMBus sensor exists or FRU detection finds supplies, while smart battery info is
	 * always loaded.
	 */
	public static synchronized IMotherboardObject createIPMIMotherboard(SsmIPMI ipmi) {
		IMotherboardObject mbObject = new IPMIMotherboard(new MotherboardConfigImpl(), ipmi);
		mbObject.setName("SMC_IPMI_MB");
		boolean isNeedToDetectPWS = isNeedToDetectPWS(HWFactory.getNativeMBModel(true));
		INativeChip nativeChip;
		PowerSupplyCategoryEnum defaultPSCategory = HealthInfoConfigHelper.getDefaultPWSDetectionType();
		// IPMI-side power supply detection is switched on only when the native model needs it and
		// the default detection type is PMBus; for example, an SMBus default leaves it off even
		// for a model that needs detection.
		ipmi.setPWSDetection(isNeedToDetectPWS &&  defaultPSCategory.equals(PowerSupplyCategoryEnum.PMBUS));
		
		// The chip reader is wrapped in an in-memory cache proxy, a file cache proxy or nothing,
		// depending on the two health-config cache switches.
		if (HealthInfoConfigHelper.isUseCache()) {
			if(HealthInfoConfigHelper.isUseCacheMemory()){
				nativeChip = new NativeChipProxy(new ChipIPMI(ipmi));
			} else {
				nativeChip = new NativeChipFileProxy(new ChipIPMI(ipmi));
			}
		} else {
			nativeChip = new ChipIPMI(ipmi);
		}
		//IPMI Chip
		ChipObjectImpl chipObject = new ChipObjectImpl(nativeChip, ChipEnum.IPMI_CHIP.getName(), mbObject);
		mbObject.addHealthChip(ChipEnum.IPMI_CHIP.getName(), chipObject);			
		
		boolean hasPMBusPS = false; 
		// hasPMBusPS is ORed across the loop, so one PMBus sensor anywhere in the list is enough
		// to keep it true.
		for(IMonitorItemObject monitorItemObject : getMonitorItemByIPMI(ipmi)) {
			// source 1 marks a PMBus sensor
			hasPMBusPS = (monitorItemObject.getSource() == 1) || hasPMBusPS;						
			mbObject.addMonitorItemObject(monitorItemObject);			
			// These are the high and low limit parameters that getMonitorItemByIPMI attached to
			// the item, so they are added to the board as well.
			mbObject.addParameterObject(monitorItemObject.getParaIndex1());
			mbObject.addParameterObject(monitorItemObject.getParaIndex2());
		}
		logger.debug("Contain PMBus Sensors: {}, is need to detect powersupply: {}", hasPMBusPS, isNeedToDetectPWS);
		// FRU detection runs only when no PMBus sensor was found. Its boolean result decides
		// whether power supply info is loaded, and that load may itself trigger one more detection
		// if the cache has no power supply name.
		if(!hasPMBusPS && isNeedToDetectPWS) hasPMBusPS = detectFRUPowerSupplyByIPMI(mbObject);
		if(hasPMBusPS) loadPWSInfo(mbObject, true);
		loadSBInfo(mbObject, true);
		
		// FRU data read through IPMI is handed to the shared detector, so later FRU lookups can
		// use it.
		FRUDeviceDetector.getInstance().addFRUDataCache(ipmi.getFRUDataCache());
		
		// The bindings get a null config here because this board is built from the sensor list,
		// not from a config file.
		MonitorItemBinding monitorItemBinding = new MonitorItemBinding();
		monitorItemBinding.bind(null, mbObject, null);
		
		ChipBinding chipBinding = new ChipBinding();
		chipBinding.bind(null, mbObject, null);
		
		logger.debug("ipmi item size={}", mbObject.getMonitorItemObjects().size());

		return mbObject;
	}
	
	/**
	 * When IPMI reports PMBus power supply sensors, the PMBus name and each slave's revision are
	 * saved; otherwise it falls back to FRU detection. When FRU detection also finds nothing,
	 * empty name and type are saved, and in every outcome ps_isdetect ends up true. A fresh
	 * SsmIPMI is created as a local fallback and is never stored in the shared field.
	 */
	private static void detectPowerSupplyByIPMI() {
		SsmIPMI ssmIPMI = getSSMIPMI();
		if (ssmIPMI == null) {
			ssmIPMI = new SsmIPMI();
		}
		Map<Byte, Byte> psSensorsMap = ssmIPMI.getPSSensorsMap();
		if (psSensorsMap != null && !psSensorsMap.isEmpty()) {
			String pmBusPSName = ssmIPMI.getPMBusPWSName();
			Map<Byte, String> slaveAddressRevisionMap = new HashMap<Byte, String>();
			Set<Byte> slaveAddresses = psSensorsMap.keySet();
			for (Byte slaveAddress : slaveAddresses) {
				String revision = ssmIPMI.getPMBusPSRevision(slaveAddress);
				// The slave address is shifted right by one before it becomes the key; for example
				// 0x70 is stored as 0x38, which savePWSInfo writes as ps_revision_38.
				slaveAddressRevisionMap.put((byte)(slaveAddress >> 1), revision);
			}
			savePWSInfo(pmBusPSName, PowerSupplyCategoryEnum.PMBUS, slaveAddressRevisionMap);
			logger.debug("Load PMBus PowerSupply by IPMI: {}, {}", pmBusPSName, slaveAddresses.toString());
		} else {
			List<IMotherboardObject> fruPS = detectFRUPowerSupplyByIPMI();
			if (fruPS == null || fruPS.size() == 0) {
				savePWSInfo("", null, null);
			}
		}
	}
	
	/**
	 * Fills the IPMI smart battery slave list by calling getSmartBatterySensors when it is still
	 * null, then reads it again. The list must be non-null by then, or the loop fails. Names and
	 * revisions are keyed by slave address shifted right by one, like the power supply revisions,
	 * and saved through saveSBInfo.
	 */
	private static void detectSmartbatteryByIPMI() {
		SsmIPMI ssmIPMI = getSSMIPMI();
		if (ssmIPMI.getSBSlaveList() == null) {			
			ssmIPMI.getSmartBatterySensors();
		}
		List<Byte> slaveAddresses = ssmIPMI.getSBSlaveList();
		Map<Byte,String> productNames = new HashMap<Byte,String>();
		Map<Byte,String> revisions = new HashMap<Byte,String>();
		for (Byte slaveAddress : slaveAddresses) {
			String sbProductName = ssmIPMI.getSBProductName(slaveAddress);
			byte virtualSlave = (byte)(slaveAddress >> 1);
			productNames.put(virtualSlave, sbProductName);
			String sbRevision = ssmIPMI.getSBRevision(slaveAddress);
			revisions.put(virtualSlave, sbRevision);
		}
		saveSBInfo(productNames, revisions);
		
	}
	
	/**
	 * Uses the FRU power supply config when PowerSupplyObjectFactory has one, and live FRU
	 * detection otherwise. If detection throws, the error is only logged and the list keeps its
	 * earlier value. The name of the first supply and each supply's revision are saved with
	 * category SMBUS; with no supplies, an empty name, a null category and an empty revision map
	 * are saved. The returned list can be null, and callers check for that.
	 */
	private static List<IMotherboardObject> detectFRUPowerSupplyByIPMI() {
		ResourceCreator resourceCreator = new ResourceCreator();
		List<IMotherboardObject> fruPS = new ArrayList<IMotherboardObject>();
		String pwhModuleName = "";
		PowerSupplyCategoryEnum pscategory = null;
		if (PowerSupplyObjectFactory.containFRUPWSConfig()) {
			fruPS = PowerSupplyObjectFactory.create();
		}
		if (fruPS == null || fruPS.size() == 0) {
			try {
				fruPS = detectFRUPowerSupply(resourceCreator);
			} catch (Exception e) {
				logger.error("Detect FRU Powersupply by IPMI failure: {}", e.getMessage());			
			}
		}
		
		Map<Byte, String> revMap = new HashMap<Byte, String>();
		if (fruPS != null && fruPS.size() > 0) {
			IMotherboardObject powerSupplyObj = fruPS.get(0);
			String psName = SensorNameUtil.reduceInvalidCharForPowerName(powerSupplyObj.getName());
			// An invalid name becomes "" here, so savePWSInfo stores an empty name instead of the
			// "NA" it would store for an invalid non-empty name.
			pwhModuleName = SensorNameUtil.isValidPWSModuleName(psName) ? psName : "";
			for (IMotherboardObject motherboardObject : fruPS) {
				// Each supply's revision is keyed by the first address in its slave list, so every
				// object must carry at least one slave.
				Byte psSlaveAddress = (Byte) motherboardObject.getPSModelSlaveList().get(0);
				String rev = SensorNameUtil.reduceInvalidCharForPowerRev(motherboardObject.getPSModelRevision(psSlaveAddress));
				revMap.put(psSlaveAddress, rev);
			}
			pscategory = PowerSupplyCategoryEnum.SMBUS;
		} 
		savePWSInfo(pwhModuleName, pscategory, revMap);
		
		return fruPS;
	}
	/**
	 * Returns whether the FRU config lists any supplies when such a config exists, and false when
	 * the cache already records ps_isdetect as true. Otherwise it runs detection, adds any
	 * supplies found and saves each to SuperD, then returns true whenever no exception occurred,
	 * even when nothing was found. Any exception yields false.
	 */
	private static boolean detectFRUPowerSupplyByIPMI(IMotherboardObject mbObject) {
		String isPSExist = null;
		
		boolean fruPSExist = PowerSupplyObjectFactory.containFRUPWSConfig();
		logger.debug("Contain FRUPWS Config: {}", fruPSExist);
		if (fruPSExist) {
			List<IMotherboardObject> fruPS = PowerSupplyObjectFactory.create();
			mbObject.addAll(fruPS);
			return fruPS.size() != 0;
		}
		
		MotherboardEntityInfoCache mbCache = new MotherboardEntityInfoCache();
		isPSExist = mbCache.getProperty("ps_isdetect");
		logger.debug("PWS_ISDETECT: {}", isPSExist);
		// Boolean.valueOf accepts only "true", ignoring case. Because every savePWSInfo call
		// writes ps_isdetect=true, this detection runs at most once until removeConfig deletes the
		// cache file.
		if (isPSExist != null && Boolean.valueOf(isPSExist)) {				
			return false;
		}
		try {
			List<IMotherboardObject> fruPS = detectFRUPowerSupplyByIPMI();
			if (fruPS != null && fruPS.size() > 0) {
				mbObject.addAll(fruPS);
				for (IMotherboardObject motherboardObject : fruPS) {
					motherboardObject.saveToSuperD(false);
				}
			}
			return true;
		} catch (Exception e) {
			logger.error("Detect FRU Powersupply by IPMI failure: {}", e.getMessage());
		}
		return false;
	}
	
	/**
	 * Uses the shared IPMI object, creating it first if needed.
	 */
	public static synchronized IMotherboardObject createIPMIMotherboard() {
		if (mSSMIpmi == null){
			initSSMIpmi();
		}
		return createIPMIMotherboard(mSSMIpmi);
	}
	
	/**
	 * Always replaces any existing instance, so objects built from the old one keep using it.
	 */
	public static synchronized void initSSMIpmi() {
		mSSMIpmi = new SsmIPMI();
	}

	/**
	 * Writes the FRU data cache file from the detector's FRU data only when the file does not
	 * exist yet; an existing file is left as it is.
	 */
	private static void createFRUDataFileCache(){
		FRUDataCache cache = new FRUDataCache();
		if(!cache.exist()){
			Map<Byte,byte[]> datas = FRUDeviceDetector.getInstance().getAllFRUData();
			cache.addFRUData(datas);
			cache.createCacheFile();
		}
	}
	
	/**
	 * Use MB moduel name to create corresponding motherboard model
	 * @param modelName specific the motherboard module name
	 * @return the complete motherboard object.
	 * @throws MotherboardModelNotExistException
	 */
	public static synchronized IMotherboardObject create(ClassLoader loader, String modelName, boolean useCache)
			throws MotherboardModelNotExistException,BusInitializationException, MBVersionHistoryDefinitionException {
		// With useCache true and an object already cached, that object is returned even when
		// modelName differs from the cached board. modelName must not be null, since equals is
		// called on it.
		logger.debug("mbObject={}", mMBObj);
		IMotherboardObject mbObject = null;
		
		/* Return mMBOBj object if it exists and doesn't reset*/
		if (useCache && null != mMBObj)
			return mMBObj;
		
		if(modelName.equals("SMC_IPMI_MB")) {
			mbObject = createIPMIMotherboard();
			//IPMI mode doesn't create FRUDevice, Would like to check if the 
			//FRUDevice has created. If not, create it
			createFRUDataFileCache();
			// The detector's FRU device cache is cleared only after the FRU data file cache has
			// been written from it.
			FRUDeviceDetector.clearFRUDeviceCache();
		} else {
			Properties p = HealthInfoConfigHelper.getConfig();
			if (p.containsKey("not.supported.motherboards"))
			{
				String mbs = p.getProperty("not.supported.motherboards");
				logger.info("Not Supported Motherboards={}", mbs);
				// Entries are compared exactly, without trimming; for example, with the value "A1,
				// B2" the entry " B2" does not match the model "B2".
				String[] arrMB = mbs.split(",");
				boolean isSupport = true;
				
				for(String mbModel : arrMB)
				{
					if(mbModel.equals(modelName)) {
						isSupport = false;
						break;
					}
				}
				
				if(isSupport == false)
					throw new MotherboardModelNotExistException("", modelName);
			}
			mbObject = create(new ResourceCreator(loader, modelName));
			// The FRU data file cache is written only for boards whose config has an I2C
			// connector.
			if(mbObject.getI2CConnector()) createFRUDataFileCache();	
			FRUDeviceDetector.clearFRUDeviceCache();
			FRUDeviceDetector.clearPMBusDeviceCache();
		}
		
		// Only cached calls store the new object, so create(loader, name, false) builds a fresh
		// board each time and leaves the cache unchanged.
		if(useCache) {
			mMBObj = mbObject;
		}
		return mbObject;
	}
	
	private static synchronized IMotherboardObject createMBObjectFromConfig(ClassLoader loader) throws MotherboardModelNotExistException, BusInitializationException, MBVersionHistoryDefinitionException {
		// The board ID is tried first; if it is null or has no config, the native model name is
		// used. Other exceptions from the first attempt propagate. Both attempts go through the
		// cached create, so an already cached board is returned at once.
		String svidSsid = HWFactory.getBoardID();
		try {
			if(svidSsid != null){
				logger.info("Load health config with SVID&SSID [{}].", svidSsid);
				return create(loader, svidSsid);
			}
		} catch (MotherboardModelNotExistException e) {
			logger.info("Can't find the model config with SVID&SSID [{}].", svidSsid);
		}
		String nativeMBModel = HWFactory.getNativeMBModel();
		logger.info("Load health config with model [{}].", nativeMBModel);			
		return create(loader, nativeMBModel);
	}

	public static synchronized IMotherboardObject create(ClassLoader loader)
		throws MotherboardModelNotExistException,BusInitializationException, MBVersionHistoryDefinitionException
	{
		IMotherboardObject mbObject;
		// Only the exact model name SMC_IPMI_MB takes the IPMI path; every other name is resolved
		// through board ID or native model.
		String modelName = HWFactory.getMBModel();
		if ("SMC_IPMI_MB".equals(modelName)) {			
			mbObject = create(loader, modelName);
		} else {			
			mbObject = createMBObjectFromConfig(loader);
		}			
		return mbObject;
	}
	
	public static synchronized IMotherboardObject create(ClassLoader loader, String modelName)
			throws MotherboardModelNotExistException,BusInitializationException, MBVersionHistoryDefinitionException {
		return create(loader, modelName, true);
	}
	
	public static synchronized void initSuperD(ClassLoader loader, String modelName)
		throws MotherboardModelNotExistException,BusInitializationException, MBVersionHistoryDefinitionException {		
		// Builds and caches the board only if none is cached. When a SuperD file already exists
		// nothing else happens; otherwise default monitoring is set up before saving, so those
		// defaults are what gets written.
		if (mMBObj == null) {
			mMBObj = createMBObjectFromConfig(loader);
		}
		if(ResourceCreator.isSuperDExist()) return;
		setupMonitoredItems(mMBObj);
		saveSuperDINI(mMBObj);
	}
		
	/**
	 * Using the resource creator to create corresponding motherboard model
	 * @param resourceCreator provides the configuration input streams and product name
	 * @return complete motherboard object
	 * @throws MotherboardModelNotExistException
	 */
	private static synchronized IMotherboardObject create(ResourceCreator resourceCreator)
		throws MBVersionHistoryDefinitionException,MotherboardModelNotExistException,BusInitializationException
	{
		IMotherboardObject mbObject;
		// Of these four streams, only superD is read here. The other three only prove their
		// resources exist and are closed in finally; later steps open the power supply and smart
		// battery configs again through resourceCreator.
		InputStream superD = null, powerSupply = null, pmBusPowerSupply = null, smartBattery = null;
		String productName = null;
		try {
			superD = resourceCreator.getSuperDInputStream();
			powerSupply = resourceCreator.getPowerSupplyInputStream();
			pmBusPowerSupply = resourceCreator.getPMBusPowerSupplyInputStream();
			smartBattery = resourceCreator.getSmartBatteryInputStream();
			
			logger.debug("superD={},powerSupply={},pmBusPowerSupply={}", superD, powerSupply, pmBusPowerSupply);
			if (superD == null || powerSupply == null || pmBusPowerSupply == null || smartBattery == null) {
				// This exception is thrown inside the try, so the generic catch below wraps it in
				// another RuntimeException.
				throw new RuntimeException("Cannot find AllSuperD.ini, SuperD.ini, SuperDOpt.ini, SuperDPMBus.ini, SmartBattery.ini, or MB-History.properties");
			}
			
			productName = resourceCreator.getProductName();
			mbObject = MBObjectFactory.create(superD, productName, resourceCreator);
			
			if(logger.isDebugEnabled()){
				for(IMonitorItemObject obj : mbObject.getMonitorItemObjects()) {
					logger.debug("item name={}", obj.getName());
				}
			}
		} catch (MBVersionHistoryDefinitionException e) {
			throw e;
		} catch (MotherboardModelNotExistException e) {
			// Writes a power supply name for a board that has no model config; savePSModelName
			// maps an invalid name to "NA".
			savePSModelName("");
			throw e;
		} catch (BusInitializationException e) {
			throw e;
		} catch (Exception e) {
			throw new RuntimeException(e);			
		} finally {
			Cleaner.close(superD);
			Cleaner.close(powerSupply);
			Cleaner.close(pmBusPowerSupply);
			Cleaner.close(smartBattery);
		}
		return mbObject;		
	}

	private static List<IMonitorItemObject> getMonitorItemByIPMI(SsmIPMI sIPMI) {

		// Converts each IPMI sensor into a monitor item that has two limit parameters. The global
		// index counts every sensor kept, while the local index counts per operator type; for
		// TEMP, FAN, TEMP the global indexes are 0, 1, 2 and the local ones 0, 0, 1.
		List<IMonitorItemObject> itemObjectList = new ArrayList<IMonitorItemObject>();

		List<SensorBean> ipmiCfgList = sIPMI.getIPMICfgList();

		int index = 0;
		Map<MonitorItemOperatorEnum, Integer> typeIndex = new HashMap<MonitorItemOperatorEnum, Integer>();

		for (SensorBean sb : ipmiCfgList) {

			SensorTypeEnum type = SensorTypeEnum.valueOf(sb.getSensorType());

			logger.debug("type {}={}", sb.getName(), type);

			// Sensors whose type has no SensorTypeEnum value are skipped before any index is used,
			// so they leave no gap in the numbering.
			if (type == null)
				continue;

			MonitorItemOperatorEnum iType = MonitorItemOperatorEnum.valueOf(type);

			int localIndex = 0;

			if (typeIndex.containsKey(iType)) {
				localIndex = typeIndex.get(iType);
			} else {

				// A new type starts at local index 0; the value written back after the item is
				// built is the next one to use.
				typeIndex.put(iType, 0);
			}

			IMonitorItemConfig config = new MonitorItemConfigImpl();

			config.setID(String.valueOf(sb.getIndex()));
			config.setName(sb.getName());
			config.setLocalIndex(localIndex);
			config.setGlobalIndex(index);
			config.setSource(sb.getSource());
			config.setCategory(iType.toString());
			// IPMI items get chip code -2 and bus type 0. The slave stored is the sensor's slave
			// shifted right by one, like the power supply and battery slave keys.
			config.setChipCode(-2);
			config.setBusType((byte) 0);
			config.setMonitor(sb.isMonitored());

			int slaveAddress = sb.getSlave();
			slaveAddress = slaveAddress >> 1;
			config.setSlave(slaveAddress);

			MonitorItemObjectImpl itemObj = new MonitorItemObjectImpl(config);
			
			if ( type == SensorTypeEnum.THERMALTEXT)
				itemObj.setThermalText(true);
			itemObjectList.add(itemObj);

			++index;
			++localIndex;

			typeIndex.put(iType, localIndex);

			// Setup parameter object
			String paramName1 = StringUtil.apendStrings(sb.getName(), "_HIGHLIMIT");
			// The parameter names are built from the sensor name with _HIGHLIMIT and _LOWLIMIT
			// suffixes. They are also stored as the config's parameter indexes, so each item
			// refers to its limits by name.
			String paramName2 = StringUtil.apendStrings(sb.getName(), "_LOWLIMIT");

			IParameterObject paramObj1 = createIPMIParameterObject(sb.getHiLimit(), sb.getFactoryHiLimit(), paramName1, iType);
			IParameterObject paramObj2 = createIPMIParameterObject(sb.getLowLimit(), sb.getFactoryLowLimit(), paramName2, iType);
			config.setParaIndex1(paramName1);
			config.setParaIndex2(paramName2);

			itemObj.setParaIndex1(paramObj1);
			itemObj.setParaIndex2(paramObj2);
		}

		logger.debug("size={}", itemObjectList.size());

		return itemObjectList;
	}
	
	public static IParameterObject createIPMIParameterObject(double threshold, double factoryThreshold, String paramName, MonitorItemOperatorEnum iType) {
		IParameterConfig paramCfg = new ParameterConfigImpl();
		paramCfg.setName(paramName);
		
		// For voltage, the original threshold from sensor is v unit.
		
		double n = 1.0;
		// Only power, voltage and current limits are scaled by 1000; for example, a voltage limit
		// of 12.5 becomes 12500, while a temperature limit of 85 stays 85.
		if ( iType.equals(MonitorItemOperatorEnum.POWER) ||
			 iType.equals(MonitorItemOperatorEnum.VOLTAGE) ||
			 iType.equals(MonitorItemOperatorEnum.CURRENT)) {
			
			n = 1000.0;
		}
		
		paramCfg.setThreshold(threshold * n); // 1=>1000, 0.004=>4
		paramCfg.setFactoryThreshold(factoryThreshold * n);// 1=>1000, 0.004=>4
		
		IParameterObject paramObj = new ParameterObjectImpl(paramCfg);
		
		return paramObj;
	}
	
	private static IMotherboardObject create(InputStream baseMBInputStream, String productName, ResourceCreator resourceCreator)
		throws MotherboardModelNotExistException, BusInitializationException {
		IMotherboardObject mbObject = null;

		// The product name is trimmed and upper-cased before the config lookup, as in
		// isSupprtMotherboard.
		IMotherboardConfig baseConfig = MBConfigFactory.read(baseMBInputStream, productName.trim().toUpperCase());
		
		if (null == baseConfig) {
			throw new MotherboardModelNotExistException("Cannot find motherboard '" + productName + "'", productName);
		}
		
		mbObject = applyProxyAndBuildModel(baseConfig, resourceCreator);
		// Power supply objects are attached before smart battery objects, and both steps return
		// early for boards without an I2C connector.
		createPowerSupplyMBObjct(resourceCreator, mbObject);
		detectSmartBatteryObject(resourceCreator, mbObject);

		return mbObject;		
	}
	
	private static void saveSuperDINI(IMotherboardObject mbObject){
		// An IOException while saving is only logged, so initSuperD finishes even when no SuperD
		// file was written.
		try{
			logger.debug("Initial save superD.ini.....");
			mbObject.saveToSuperD(false);
		}catch (IOException e){
			logger.error("Cannot create SuperD.ini", e);
		}
		
		if(logger.isDebugEnabled()){
			Iterator<IMonitorItemObject> iter = mbObject.getMonitorItemObjects().iterator();
			while(iter.hasNext()) {
				IMonitorItemObject iObj = iter.next();
				logger.debug("item name={}", iObj.getName());
			}
		}
	}
	
	public static boolean isNeedToDetectPWS (String modelName) {
		return HealthInfoConfigHelper.isNeedToDetectPWS(modelName);
	}
	
	private static boolean isNeedToDetectPWS (IMotherboardObject mbObject) {
		// Detection is needed only when the health config asks for it for this board name and the
		// board also has an I2C connector.
		return isNeedToDetectPWS(mbObject.getName()) && mbObject.getI2CConnector();
	}
	
	
	private static Map<Byte, Pair<String, String>> getSmartBatteryInfo (boolean isSaveInfo){
		// saveSBInfo accepts a null map; in that case only sb_isdetect=true is written.
		Map<Byte, Pair<String, String>> sbi = psHWFactory.detectSmartBattery();
		if (isSaveInfo) {
			saveSBInfo(sbi);
		}
		return sbi;
	}
	private static void detectSmartBatteryObject(ResourceCreator resourceCreator, IMotherboardObject  mbObject){
		// Nothing happens without an I2C connector. When SuperD exists, the battery names and
		// revisions come from the cache instead. Otherwise batteries are detected and saved, and
		// each one found becomes sub-objects created from the SmartBattery config.
		if(!mbObject.getI2CConnector()) return;
		boolean isSuperDExist = ResourceCreator.isSuperDExist();
		logger.debug("isSuperDExist={}", isSuperDExist);
		if(isSuperDExist) {
			loadSBInfo(mbObject, true);
			return;
		}
		Map<Byte, Pair<String, String>> smartBatteryInfo = getSmartBatteryInfo(true);
		if(smartBatteryInfo == null) return;
		IMotherboardConfig mbConfig = null;
		// The SmartBattery config is read only when batteries were found; the loop below runs only
		// then, so it never sees a null config.
		if(!smartBatteryInfo.isEmpty()) {
			InputStream in = null;
			try{
				in = resourceCreator.getSmartBatteryInputStream();
				mbConfig = MBConfigFactory.read(in, "SmartBattery");
			}finally{
				Cleaner.close(in);
			}
		}
		for (Map.Entry<Byte, Pair<String, String>> entry : smartBatteryInfo.entrySet()) {
			String smartBatteryName = entry.getValue().getFirst();
			String smartBatteryRevision = entry.getValue().getSecond();
			Byte mbSlaveAddress = entry.getKey();
			logger.debug("BBP Info: {},{},{}", smartBatteryName, smartBatteryRevision, mbSlaveAddress);
			// The single config read above is renamed to each battery's name just before its
			// objects are created.
			mbConfig.setName(smartBatteryName);
			mbObject.addAll(SmartBatteryObjectFactory.create(mbConfig, new Byte[]{mbSlaveAddress}, new String[]{smartBatteryRevision}));
			mbObject.setSBName(mbSlaveAddress, smartBatteryName);
			mbObject.setSBRevision(mbSlaveAddress, smartBatteryRevision);
		}
	}
	
	private static void createPowerSupplyMBObjct(ResourceCreator resourceCreator, IMotherboardObject  mbObject){		
		// Boards that do not need detection get an empty name and category, and "" is passed to
		// savePSModelName.
		if (!isNeedToDetectPWS(mbObject)) {
			mbObject.setPSModelName("");
			mbObject.setPSCategory("");
			savePSModelName("");
			return;
		}
		boolean isSuperDExist = ResourceCreator.isSuperDExist();
		logger.debug("isSuperDExist={}", isSuperDExist);
		if(isSuperDExist) {
			loadPWSInfo(mbObject, true);
		} else {
			List<IMotherboardObject> psObjectList = detectPowerSupply(resourceCreator);
			if(psObjectList != null && psObjectList.size() > 0 ) {
				mbObject.addAll(psObjectList);
				// No re-detection is needed here, because detectPowerSupply already saved name,
				// type and revisions for these supplies.
				loadPWSInfo(mbObject, false);
			} else {
				mbObject.setPSModelName("");
				mbObject.setPSCategory("");
			}
		}
	}

	public static void setupMonitoredItems(IMotherboardObject mbObj) {
		
		logger.debug("disable Items....{}", mbObj.getHealthChips());
		
		// These two lists only feed the debug log below; they are filled for every item, including
		// items that get no defaults.
		List<String> nameList = new ArrayList<String>();
		List<Integer> slaveList = new ArrayList<Integer>();
		
		for (IChipObject chip : mbObj.getHealthChips()) {
			for (IMonitorItemOperator item : chip.getAllItems()) {
				nameList.add(item.getMonitorItemObject().getName());
				slaveList.add(item.getMonitorItemObject().getSlave());
				// only items with source 0 get default monitoring settings
				if (item.getMonitorItemObject().getSource() == 0) {
					setupMonitoredItem(item);
				}
			}
		}

		if (logger.isDebugEnabled()) {
			int index = 0;
			for (String name : nameList) {
				int slave = slaveList.get(index++);
				logger.debug("name={}, slave={}", name, slave);
			}
		}
		
	}
	
	/**
	 * Set up monitor items that would be monitored by default settings.
	 * @param item The monitor item instance
	 */
	private static void setupMonitoredItem(IMonitorItemOperator item) {
		
		// SWITCH and POWER items keep their settings. Other items read a live value, which may
		// switch monitoring off, and may copy the chip's limits into the parameters. A
		// ChipException at any step disables monitoring of the item.
		try {
			// If the item is SWITCH or POWER, just return and does not monitor these two types of items by default
			if (item.getType() == MonitorItemOperatorEnum.SWITCH ||
					item.getType() == MonitorItemOperatorEnum.POWER) {
				return;
			} else {
				
				int reading = item.getReading();
				IParameterObject highLimitParam = item.getMonitorItemObject().getParaIndex1();
				IParameterObject lowLimitParam = item.getMonitorItemObject().getParaIndex2();
				
				switch (item.getType()) {
				// In the case of Temperature item.
				case TEMP:
					// A temperature without thermal text stops being monitored when it reads 0 or
					// below, and its high limit is taken from the chip. A thermal-text temperature
					// is monitored only for readings 1 to 4; for example, 5 disables it, and no
					// threshold is set.
					if (((ITemperatureObject)item).getThermalText().equals("")) {
						if(reading <=0) {
							item.getMonitorItemObject().setMonitor(false);
						}
						highLimitParam.setThreshold(((ITemperatureObject)item).getHighLimit());
					} else {
						if (!(reading > 0 && reading <= 4)) {
							item.getMonitorItemObject().setMonitor(false);
						}
					}
					
					break;
					
				// In the case of Fan item.
				case FAN:
					// A reading of 0 or -1 switches the fan off, but its low limit is still copied
					// from the chip.
					if(reading == 0 || reading == -1) {
						item.getMonitorItemObject().setMonitor(false);
					}
					lowLimitParam.setThreshold(((IFanObject)item).getLowLimit());
					break;
					
				case VOLTAGE:
					// Voltage follows the same 0 or -1 rule, and both its high and low limits are
					// copied from the chip.
					if(reading == 0 || reading == -1) {
						item.getMonitorItemObject().setMonitor(false);
					}
					highLimitParam.setThreshold(((IVoltageObject)item).getHighLimit());
					lowLimitParam.setThreshold(((IVoltageObject)item).getLowLimit());
					break;
					
				default:
					break;
				}
			}
		} catch (ChipException ex) {
			
			logger.warn("Disable monitor item fail:", ex);
			item.getMonitorItemObject().setMonitor(false);
		}
	}
		

	public static IMotherboardObject createForTesting (String mbInputFile,String iniPath, String version, String modelName) throws MotherboardModelNotExistException,BusInitializationException, MBVersionHistoryDefinitionException, FileNotFoundException
	{
		// The history properties file is read from the folder containing iniPath. When it names a
		// history INI file, that file in the same folder is used; otherwise mbInputFile is used. A
		// missing properties file raises FileNotFoundException.
		String mbVersionHistoryInput = FileUtil.getFolderFromFile(iniPath);
        FileInputStream fis = null;
        String readFrom = "";
		String iniFile = null;
		String superDIniFile = "./SuperD.ini";
		
		// create iniFile in the same folder of input file.
        // string MB-H.p is just to store history list
        try {
            fis = new FileInputStream(StringUtil.appendFileName(mbVersionHistoryInput, "MB-History.properties"));
            iniFile = MBObjectFactory.createHistoryIni(modelName, fis);
        } finally {
        	Cleaner.close(fis);
        }

		if(null!=iniFile)
		{
			readFrom = StringUtil.appendFileName(mbVersionHistoryInput, iniFile);
		} else {
			readFrom = mbInputFile;
		}

		try
		{
			logger.info("Read mother board ini file from : " + new File(readFrom).getCanonicalPath());
		} catch (IOException ex) {
			logger.error("Cannot get canonical path from : " + readFrom, ex); 
		}
		
		
		// Unlike the other config paths, modelName is passed here as given, without trimming or
		// upper-casing.
		IMotherboardConfig config = MBConfigFactory.read(readFrom, modelName);
		if(null == config)
			throw new MotherboardModelNotExistException("Cannot find motherboard '" + modelName + "'", modelName);		
		
		// A null ResourceCreator reaches the builders, so MemDIMMBinding receives null here. Bus
		// initialization still runs unless HWFactory is in testing mode.
		IMotherboardObject mbObject = applyProxyAndBuildModel(config, null);
		mbObject.setMBReadFrom(readFrom);
		
		// Create default power supply info if superD.ini not exist.
		if (!FileUtil.isExist("SuperD.ini")) {
			createPowerSupplyMBObjct(new ResourceCreator(), mbObject);
		}
		
		try
		{
			// An IOException while saving is logged and the built object is still returned.
			mbObject.saveToSuperD(false);
		} catch (IOException ex) {
			logger.error("Cannot create " + superDIniFile, ex);
		}
		return mbObject;
	}

	/**
	 * Build the motherboard model from the config and initialize the bus unless in testing mode.
	 */
	private static IMotherboardObject applyProxyAndBuildModel(IMotherboardConfig config, ResourceCreator resourceCreator)
		throws BusInitializationException
	{
		// Builds the board object and its parts from the config. Unless HWFactory reports testing
		// mode, the bus must also initialize, or a BusInitializationException is thrown.
		logger.debug("Create motherboard object... {}", config.getName());

		IMotherboardObject mbObject = null;
		
		mbObject = new MotherboardObjectImpl(config);
		building(config, mbObject, resourceCreator);
		
		logger.debug("Before calling HWFactory.getTesting().....");
		
		if ((HWFactory.isTestingMode() == false)) {
			// Initialize bus for reading
			if (!initializeBus(mbObject)) {
				throw new BusInitializationException("Can not initialize bus.");
			}
		}
		
		logger.debug("After calling HWFactory.getTesting().....");
		
		return mbObject;

	}

	/**
	 * Build the structure of health monitoring
	 * @param config
	 * @param mbObject
	 */
	static void building(IMotherboardConfig config, IMotherboardObject mbObject, ResourceCreator resourceCreator) {
		
		// All three builders run before any binding, so the bindings see every chip, item and
		// parameter the builders added.
		ChipPartBuilder chipBuilder = new ChipPartBuilder();
		chipBuilder.build(config, mbObject); 
		
		MonitorItemPartBuilder monitorItemBuilder = new MonitorItemPartBuilder();
		monitorItemBuilder.build(config, mbObject);
		
		ParameterPartBuilder paramBuilder = new ParameterPartBuilder();
		paramBuilder.build(config, mbObject);
		
		MonitorItemBinding monitorItemBinding = new MonitorItemBinding();
		monitorItemBinding.bind(config, mbObject, null);

		MemDIMMBinding dimmBinding = new MemDIMMBinding(resourceCreator);
		dimmBinding.bind(config, mbObject, null);

		ChipBinding chipBinding = new ChipBinding();
		chipBinding.bind(config, mbObject, null);
	}
	

	public static List<IMotherboardObject> detectFRUPowerSupply(ResourceCreator resourceCreator)
			throws MotherboardModelNotExistException, FileNotFoundException, FRU_ProductInfoAreaException {
		logger.debug("detectFRUPowerSupply...");
		// Returns an empty list when the detector reports nothing. Otherwise all detected slaves
		// and revisions are passed, together with one model name, to PowerSupplyObjectFactory with
		// category SMBUS. resourceCreator must not be null.
		List<IMotherboardObject> result = new LinkedList<IMotherboardObject>();

		Map<Byte, Pair<String, String>> map = psHWFactory.detectFRUPowerSupply();
		
		logger.debug("FRUPower Map={}", map);
		if(null == map || map.isEmpty())
			return result;

		String mbModelName = "";
		List<Byte> fruDeviceSlave = new ArrayList<Byte>();
		List<String> fruDeviceRevision = new ArrayList<String>();
		
		for (Map.Entry<Byte, Pair<String, String>> entry : map.entrySet()) {
			fruDeviceSlave.add(entry.getKey());
			fruDeviceRevision.add(entry.getValue().getSecond());
			// Each entry overwrites the name, so with several entries the model name comes from
			// the last entry visited.
			mbModelName = entry.getValue().getFirst();
		}
				
		result = PowerSupplyObjectFactory.create(resourceCreator.getPowerSupplyInputStream(), mbModelName,
				fruDeviceSlave.toArray(new Byte[0]), fruDeviceRevision.toArray(new String[0]),
				PowerSupplyCategoryEnum.SMBUS.toString());

		logger.debug("FRUPower result={}", result);
		
		return result;

	}

	public static String getPSModelName(){
		// Reads the cached name only, with no detection.
		return getPSModelName(false);
	}

	private static void savePSModelName(String value){
		// Writes only the powersupply key, after cleaning invalid characters and replacing an
		// invalid name with "NA"; ps_type and ps_isdetect are left unchanged.
		MotherboardEntityInfoCache mbCache = new MotherboardEntityInfoCache();
		value = SensorNameUtil.reduceInvalidCharForPowerName(value);
		value = SensorNameUtil.isValidPWSModuleName(value) ? value : "NA";
		mbCache.setProperty("powersupply", value);
		mbCache.save();
	}

	public static List<IMotherboardObject> detectPowerSupply(ResourceCreator resourceCreator) {
		// A PMBus default tries PMBus first and then FRU; an SMBus default tries FRU only; any
		// other default tries neither. Each failure is logged and the next step goes on. With no
		// supplies found, empty info is saved, so ps_isdetect is always written.
		if (resourceCreator == null) resourceCreator = new ResourceCreator();
		InputStream in = null;
		PowerSupplyCategoryEnum defaultPSCategory = HealthInfoConfigHelper.getDefaultPWSDetectionType(); 
		List<IMotherboardObject> psObjectList = new ArrayList<IMotherboardObject>();
		if (defaultPSCategory == PowerSupplyCategoryEnum.PMBUS) {
			try {
				in = resourceCreator.getPMBusPowerSupplyInputStream();
				psObjectList = detectPMBusPowerSupply(in);
				if(psObjectList.size()>0) {
					savePWSInfo(psObjectList, PowerSupplyCategoryEnum.PMBUS);
					return psObjectList;
				}
			} catch (Exception e) {
				logger.error("Detect PMBus PWS failure.", e);
			} finally {
				Cleaner.close(in);
			}
		}
		if (defaultPSCategory == PowerSupplyCategoryEnum.SMBUS || defaultPSCategory == PowerSupplyCategoryEnum.PMBUS) {
			try {
				psObjectList = detectFRUPowerSupply(resourceCreator);
				if(psObjectList.size()>0) {
					savePWSInfo(psObjectList, PowerSupplyCategoryEnum.SMBUS);
					return psObjectList;
				}
			} catch (Exception e) {
				logger.error("Detect FRU PWS failure.", e);
			}
		}
		savePWSInfo("", null, null);
		return psObjectList;
	}
	
	private static void savePWSInfo(List<IMotherboardObject> pwsList, PowerSupplyCategoryEnum pscategory) {
		// The name of the first supply is saved after cleaning; an invalid non-empty name becomes
		// "NA" and an empty one stays empty. Each revision key uses the lowercase hex of the first
		// slave read as unsigned; for example, slave (byte)0xB0 gives ps_revision_b0. pscategory
		// must be non-null, and an empty list saves an empty type.
		MotherboardEntityInfoCache mbCache = new MotherboardEntityInfoCache();
		String value = "";
		String category = pscategory.toString();
		if(pwsList != null && pwsList.size() > 0) {
			value = SensorNameUtil.reduceInvalidCharForPowerName(pwsList.get(0).getName());
			value = !SensorNameUtil.isValidPWSModuleName(value) && !value.isEmpty() ? "NA" : value;	
			for (IMotherboardObject motherboardObject : pwsList) {
				Byte psSlaveAddress = (Byte) motherboardObject.getPSModelSlaveList().get(0);
				String rev = motherboardObject.getPSModelRevision(psSlaveAddress);
				String revKey = "ps_revision_"+Integer.toHexString(psSlaveAddress&0xFF);
				rev = SensorNameUtil.reduceInvalidCharForPowerRev(rev);
				rev = SensorNameUtil.isValidModuleRev(rev) ? rev : "NA";
				mbCache.setProperty(revKey, rev);
			}
		} else {
			category = "";
		}
		mbCache.setProperty("powersupply", value);
		mbCache.setProperty("ps_type", category);
		mbCache.setProperty("ps_isdetect", "true");
		mbCache.save();
	}
	
	private static void savePWSInfo(String name, PowerSupplyCategoryEnum category, Map<Byte, String> slaveRevisionMap) {
		// The name is cleaned, then kept if valid or empty and replaced by "NA" otherwise. A null
		// category saves an empty ps_type, and a null revision map writes no revision keys.
		MotherboardEntityInfoCache mbCache = new MotherboardEntityInfoCache();
		String value = SensorNameUtil.reduceInvalidCharForPowerName(name);
		value = SensorNameUtil.isValidPWSModuleName(value) || value.isEmpty() ? value : "NA";
		String typeName = category != null ? category.toString() : "";
		mbCache.setProperty("powersupply", value);
		mbCache.setProperty("ps_type", typeName);
		if (slaveRevisionMap != null) {			
			for (Map.Entry<Byte, String> entry : slaveRevisionMap.entrySet()) {
				String psSlaveAddress = "ps_revision_"+Integer.toHexString(entry.getKey() & 0xFF);
				String rev = SensorNameUtil.reduceInvalidCharForPowerRev(entry.getValue());
				rev = SensorNameUtil.isValidModuleRev(rev) ? rev : "NA";
				mbCache.setProperty(psSlaveAddress, rev);
			}
		}
		mbCache.setProperty("ps_isdetect", "true");			
		mbCache.save();
	}
	
	
	private static void saveSBInfo(Map<Byte, String> nameMap, Map<Byte, String> revMap) {
		// Names and revisions are cleaned and replaced by "NA" when invalid, under sb_name_<hex>
		// and sb_revision_<hex> keys, with the slave read as unsigned. sb_isdetect is set even
		// when both maps are null or empty.
		MotherboardEntityInfoCache mbCache = new MotherboardEntityInfoCache();
		if (nameMap != null) {
			for (Map.Entry<Byte, String> entry : nameMap.entrySet()) {
				String key = "sb_name_" + Integer.toHexString(entry.getKey() & 0xFF);
				String value = SensorNameUtil.reduceInvalidCharForPowerName(entry.getValue());
				value = SensorNameUtil.isValidSmartBatteryModuleName(value) ? value : "NA";
				mbCache.setProperty(key, value);
			}
		}
		if (revMap != null) {
			for (Map.Entry<Byte, String> entry : revMap.entrySet()) {
				String key = "sb_revision_" + Integer.toHexString(entry.getKey() & 0xFF);
				String value = SensorNameUtil.reduceInvalidCharForPowerRev(entry.getValue());
				value = SensorNameUtil.isValidModuleRev(value) ? value : "NA";
				mbCache.setProperty(key, value);
			}
		}
		mbCache.setProperty("sb_isdetect", "true");			
		mbCache.save();
	}
	private static void saveSBInfo(Map<Byte, Pair<String, String>> sbInfo) {
		// Splits each slave's name and revision pair into the two maps the other saveSBInfo
		// overload expects.
		Map<Byte, String> sbNameMap = new HashMap<Byte, String>();
		Map<Byte, String> sbRevisionMap = new HashMap<Byte, String>();
		if (sbInfo != null) {			
			for (Map.Entry<Byte, Pair<String, String>> entry : sbInfo.entrySet()) {
				String sbName = entry.getValue().getFirst();
				String sbRevision = entry.getValue().getSecond();
				Byte mbSlaveAddress = entry.getKey();
				sbNameMap.put(mbSlaveAddress, sbName);
				sbRevisionMap.put(mbSlaveAddress, sbRevision);
			}
		}
		saveSBInfo(sbNameMap, sbRevisionMap);
	}

	public static List<IMotherboardObject> detectPowerSupply() {
		return detectPowerSupply(null);
	}
	
	
	/**
	 * Load power supply information from superD.ini into motherboardObject
	 */
	public static void loadPWSInfo(IMotherboardObject  mbObject, boolean isReDetectWhenMissing){
		// A missing powersupply key means no detection result is stored. The board gets empty
		// values, and if allowed, detection runs through IPMI when the KCS config is ready, or
		// directly otherwise.
		MotherboardEntityInfoCache mbCache = new MotherboardEntityInfoCache();
		String modelName = mbCache.getProperty("powersupply");
		String categoryName = mbCache.getProperty("ps_type");
		logger.debug("Load PWSInfo before redetection: {}", modelName);
		if (modelName == null) {
			mbObject.setPSModelName("");
			mbObject.setPSCategory("");
			if (isReDetectWhenMissing) {
				if (IpmiUtil.getKcsReadyConfig()) {
					detectPowerSupplyByIPMI();
				} else {					
					detectPowerSupply();
				}
				// The recursive call passes false, so at most one detection runs per load, even if
				// detection still leaves the key missing.
				loadPWSInfo(mbObject, false);
			}
		} else {
			mbObject.setPSModelName(modelName);
			mbObject.setPSCategory(categoryName);
			// Revisions are filled only for slaves the board object already lists; a missing key
			// gives "" for that slave.
			for (Byte slave : mbObject.getPSModelSlaveList()) {
				// Fill pmBus Revision
				String key = "ps_revision_" + Integer.toHexString(slave & 0xFF);
				String value = mbCache.getProperty(key);
				value = value == null ? "" : value;
				mbObject.setPSModelRevision(slave, value);
			}
		}
	}

	public static void loadSBInfo(IMotherboardObject  mbObject, boolean isReDetectWhenMissing) {
		// Works like loadPWSInfo but keys on sb_isdetect. Re-detection runs at most once, and each
		// listed battery slave gets its cached name and revision, or "" when a key is missing.
		MotherboardEntityInfoCache mbCache = new MotherboardEntityInfoCache();
		
		String detected = mbCache.getProperty("sb_isdetect");
		if (detected == null) {
			if (isReDetectWhenMissing) {
				if (IpmiUtil.getKcsReadyConfig()) {
					detectSmartbatteryByIPMI();
				} else {
					getSmartBatteryInfo(true);
				}
				loadSBInfo(mbObject, false);
			}
		} else {
			for (Byte slave : mbObject.getSBModuleSlaveList()) {
				// Fill smart battery name
				String key = "sb_name_" + Integer.toHexString(slave & 0xFF);
				String value = mbCache.getProperty(key);
				value = value == null ? "" : value;
				mbObject.setSBName(slave, value);
				
				// Fill smart battery revision
				key = "sb_revision_" + Integer.toHexString(slave & 0xFF);
				value = mbCache.getProperty(key);
				value = value == null ? "" : value;
				mbObject.setSBRevision(slave, value);
			}
		}
	}

	/**
	 * Get power supply model name from cache
	 */
	public static String getPSModelName(boolean updateSaveCache){
		// With updateSaveCache false, this returns the cached name, which may be null. With true,
		// it runs detection, through IPMI when the KCS config is ready, and returns the name that
		// detection stored.
		MotherboardEntityInfoCache mbCache = new MotherboardEntityInfoCache();
		String modelName;
		modelName = mbCache.getProperty("powersupply");
		if(!updateSaveCache) return modelName;
		if(getSSMIPMI() != null &&  IpmiUtil.getKcsReadyConfig()) {
			detectPowerSupplyByIPMI(); 
		} else {					
			detectPowerSupply();
		}
		// Detection writes through separate cache instances, so this instance reloads its
		// properties before the name is read again.
		mbCache.loadProperties();
		modelName = mbCache.getProperty("powersupply");	
		return modelName;

	}

	/**
	 * Get PMBus PowerSupply from given file.
	 * @param fileName
	 * @throws MotherboardModelNotExistException
	 */
	public static List<IMotherboardObject> detectPMBusPowerSupply(String fileName) throws MotherboardModelNotExistException, FileNotFoundException {
		// Read the power supply definition file.
		InputStream is = new FileInputStream(new File(fileName));
		// The file stream is closed after detection, whether or not detection throws.
		try {
			return detectPMBusPowerSupply(is);
		} finally {
			Cleaner.close(is);
		}
	}
	
	
	public static List<IMotherboardObject> detectPMBusPowerSupply(InputStream powerSupplyInputStream) throws MotherboardModelNotExistException {
		List<IMotherboardObject> result = new LinkedList<IMotherboardObject>();
		// Lack of PMBus support is only logged; detection still runs.
		if (!ChipPWSPMBus.supportPMBus()) logger.info("Not support PMBus powersupply on the motherboard.");
		Map<String, List<Byte>> map = pmBusPWHWFactory.detectPMBusPowerSupply();
		if ((null == map) || (map.keySet().size() == 0))
			return result;
		// Only the first key of the detector's map is used, so with several models the supplies of
		// the others are ignored. Which key comes first depends on the map the detector returns.
		String[] modelNames = map.keySet().toArray(new String[0]); // Use first power supply as detection result
		String modelName = modelNames[0];

		if (logger.isDebugEnabled()) {
			logger.debug("Detected power supply model:" + modelName);
		}

		if ((null != modelName) && (modelName.length() > 0)) { // pmBusModelName is not null.

			// Each slave gets its own revision read and is registered with the model name in
			// FRUDeviceDetector before the objects are created. An empty model name leaves the
			// result empty.
			List<Byte> devSlaveList = map.get(modelName);
			String[] devRevNum = new String[devSlaveList.size()];

			for (int i = 0; i < devSlaveList.size(); i++) {
				Byte devSlave = devSlaveList.get(i);
				devRevNum[i] = pmBusPWHWFactory.getRevisionNumber(devSlave);
				// Save the PMBus power supply mapping information
				// for ChipPWSPMBus uses it.
				FRUDeviceDetector.addPMBusDevice(devSlave, modelName);
			}

			result = PowerSupplyObjectFactory.create(powerSupplyInputStream, modelName,
					devSlaveList.toArray(new Byte[0]), devRevNum,
					PowerSupplyCategoryEnum.PMBUS.toString());

		}

		return result;
	}

	/**
	 * Initialize bus for reading monitor item. (for I2C/PMBus only)
	 * @param motherboardObject
	 */
	private static boolean initializeBus(IMotherboardObject motherboardObject) {
		
		// The bus type is the OR of the board's bus type and every item's; for example, 0x02 and
		// 0x04 give 0x06. Bit 1 is added when power supply detection is needed. Initialization is
		// tried up to three times, with a 500 ms pause after each failure, including the last one.
		byte busType = (byte)motherboardObject.getBusType();
		Iterator<IMonitorItemObject> iterItem = motherboardObject.getMonitorItemObjects().iterator();
		
		while(iterItem.hasNext()){
			IMonitorItemObject item = iterItem.next();
			busType |= item.getBusType();
		}
		
		// Check if the motherboard need to detect Power supply.
		if( isNeedToDetectPWS(motherboardObject))
			busType |= 1; 
		
		
		boolean result = false;
		for (int i = 0; i < 3; i++) {
			result = HWFactory.initializeMonitorItemReadWrite(
					busType,
					motherboardObject.getIndexReg(),
					motherboardObject.getDataReg());
			if (result) {
				break;
			}
			try {
				Thread.sleep(500);
			} catch (InterruptedException ex) {
			}
		}
		
		// -1 means no page register
		if (motherboardObject.getPageReg() != -1) {
			result = HWFactory.initializePagePort() && result;
		}
		return result;
	}
	
	
	public static void setTestingMBObj(IMotherboardObject mbObj)
	{
		// create(..., true) then returns this object without building one.
		mMBObj = mbObj;
		enableTestingMode();
	}
	
	public static void setTestingSsmIPMI(SsmIPMI ipmi)
	{
		mSSMIpmi = ipmi;
		enableTestingMode();
	}
	
	/**
	 * Set Motherboard Object.
	 * @param mbObj
	 */
	public static void setMotherboardObject(IMotherboardObject mbObj){
		// Replaces the cached board without changing the testing flag.
		mMBObj = mbObj;
	}
	
	public static  void enableTestingMode()
	{
		mTestingMode = true;
	}

	public static  void disableTestingMode()
	{
		// Clearing both cached objects makes the next create or getSSMIPMI call build new ones.
		mTestingMode = false;
		mSSMIpmi = null;
		mMBObj = null;
	}
	
	public boolean isTestingMode()	{
		return mTestingMode;
	}

	/**
	 * Remove the cached configuration files.
	 */
	public static synchronized void removeConfig(){
		String defaultVersionFileName = "";
		String superDPath ="";
		
		// When IPMI is available, the IPMI config file is the one deleted and its in-memory copy
		// is cleared; otherwise the all-SuperD file path is used.
		if(HealthInfoConfigHelper.isIPMIAvailable()) {
			superDPath = SsmIPMI.IPMI_CFG_FILEPATH;
			SsmIPMI.clearIPMICfg();
		} else {
			if(defaultVersionFileName.isEmpty())
				superDPath = ResourceCreator.getAllSuperDFilePath();				
		}
		try {
			// A failed delete is only logged, so the caches below are removed anyway.
			FileUtil.deleteRetry(superDPath);
		} catch (IOException e) {
			logger.warn("Delete config failure: {}", e.getMessage());
		}
		// Deleting the entity info cache removes ps_isdetect and sb_isdetect, so the next load
		// runs detection again.
		new MotherboardEntityInfoCache().deleteCacheFile();
		PowerSupplyObjectFactory.removeConfigFiles();
		new FRUDataCache().deleteCacheFile();

	}
}
