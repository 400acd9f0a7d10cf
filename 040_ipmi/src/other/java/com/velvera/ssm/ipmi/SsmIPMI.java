/*
 * Wraps one BMC connection and exposes sensor, power, network, user, firmware, FRU, event-log,
 * NVMe and storage operations to callers. Most public methods ask the inherited command provider
 * for a typed command bound to bmcIfaceConfig and return its result. Request failures become
 * unchecked exceptions, logged defaults or empty lists, depending on the method. A few paths
 * instead open a raw IPMI session from mConfig, either directly or through IpmiCommandInvoker.
 * Sensor settings persist in an XML file that is loaded lazily and reread when its modification
 * time changes. SDR records, power-supply and smart-battery model data, FRU bytes and per-slave
 * power readings are cached in instance fields, and each constructor must set both connection
 * configs before building the power-reading cache.
 */
package com.velvera.ssm.ipmi;

import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMINVMECommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.IPMITASCommand;
import com.velvera.ipmi.ISessionController;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ipmi.SDRRecord;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.BmcInterfaceConfig;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.BoardIdConst;
import com.velvera.ssm.bmc.CoreConfig;
import com.velvera.ssm.bmc.chassis.BlinkUIDLEDCommand;
import com.velvera.ssm.bmc.chassis.ClearIntrusionCommand;
import com.velvera.ssm.bmc.chassis.IsPowerOnCommand;
import com.velvera.ssm.bmc.chassis.StopBlinkUIDLEDCommand;
import com.velvera.ssm.bmc.ethernetinterface.GetGatewayIpCommand;
import com.velvera.ssm.bmc.ethernetinterface.GetIpCommand;
import com.velvera.ssm.bmc.ethernetinterface.GetIpv6Command;
import com.velvera.ssm.bmc.ethernetinterface.GetLanConfCommand;
import com.velvera.ssm.bmc.ethernetinterface.GetMacCommand;
import com.velvera.ssm.bmc.ethernetinterface.GetMaskCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.UnsupportedCmdException;
import com.velvera.ssm.bmc.file.DownloadFileCommand;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.bmc.firmware.CheckRoTSupportCommand;
import com.velvera.ssm.bmc.firmware.GetFirmwareModelCommand;
import com.velvera.ssm.bmc.firmware.GetFirmwareVersionCommand;
import com.velvera.ssm.bmc.firmware.GetIPMIVersionCommand;
import com.velvera.ssm.bmc.fru.ReadBmcFruDataCommand;
import com.velvera.ssm.bmc.global.CheckLoginableCommand;
import com.velvera.ssm.bmc.global.CheckManageableCommand;
import com.velvera.ssm.bmc.global.ColdResetCommand;
import com.velvera.ssm.bmc.global.GetRedfishVersionCommand;
import com.velvera.ssm.bmc.oem.GetNTPSettingCommand;
import com.velvera.ssm.bmc.oem.GetProductIdCommand;
import com.velvera.ssm.bmc.oem.GetSystemLockdownCommand;
import com.velvera.ssm.bmc.oem.NTPSettingInfo;
import com.velvera.ssm.bmc.oem.ScreenCaptureCommand;
import com.velvera.ssm.bmc.powercontrol.GracefulPowerOffCommand;
import com.velvera.ssm.bmc.powercontrol.GracefulPowerResetCommand;
import com.velvera.ssm.bmc.powercontrol.PowerDownCommand;
import com.velvera.ssm.bmc.powercontrol.PowerUpCommand;
import com.velvera.ssm.bmc.powercontrol.ResetCommand;
import com.velvera.ssm.bmc.sel.ClearSELCommand;
import com.velvera.ssm.bmc.sel.GetSELEntriesCommand;
import com.velvera.ssm.bmc.sel.GetSELTimeCommand;
import com.velvera.ssm.bmc.sensor.BBPCommand;
import com.velvera.ssm.bmc.sensor.PSModelRevision;
import com.velvera.ssm.bmc.sensor.PWSCommand;
import com.velvera.ssm.bmc.sensor.PowerSupply;
import com.velvera.ssm.bmc.sensor.ReadI2cFruDataCommand;
import com.velvera.ssm.bmc.sensor.SensorCommand;
import com.velvera.ssm.bmc.sensor.SensorSource;
import com.velvera.ssm.bmc.sensor.SmartBattery;
import com.velvera.ssm.bmc.swfru.CheckActivatedKeyCommand;
import com.velvera.ssm.bmc.swfru.CheckOOBKeyActivatedCommand;
import com.velvera.ssm.bmc.swfru.SWFRUData;
import com.velvera.ssm.bmc.swfru.SWFRUReadCommand;
import com.velvera.ssm.bmc.swfru.SWFRUSupportCommand;
import com.velvera.ssm.bmc.swfru.SWFRUWriteCommand;
import com.velvera.ssm.bmc.user.PasswordCommand;
import com.velvera.ssm.bmc.user.UserPrivilegeCommand;
import com.velvera.ssm.bmc.utilities.BMCInfoUtility;
import com.velvera.ssm.bmc.utilities.SensorUtility;
import com.velvera.ssm.common.BeanUtil;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.common.health.fru.FRUInfo;
import com.velvera.ssm.common.health.fru.FRU_Exception;
import com.velvera.ssm.common.io.FileLockHandler;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.command.IPMICommandCreator;
import com.velvera.ssm.ipmi.fru.FRUBean;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import jakarta.inject.Inject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SsmIPMI extends BaseIPMICommand {
    /*for pws default model and revision use*/
    public static final String SDR_PWS = "SDR_PWS";
    private static Logger logger = LoggerFactory.getLogger(SsmIPMI.class);

    /**
     * Both paths sit under the shared cache and config directories; clearIPMICfg deletes the two
     * files together, so the SDR cache is dropped whenever the sensor config is.
     */
    public static final String SDR_CACHE_FILEPATH = StringUtil.apendStrings(Consts.SD5_CACHE_PATH, File.separator, "sdrRecords.xml");
    public static final String IPMI_CFG_FILEPATH = StringUtil.apendStrings(Consts.SD5_CONFIG_PATH, File.separator, "ipmicfg.xml");

    /**
     * Sensor number mapped to its persisted settings: monitored flag, current limits and factory
     * limits. It stays null until loaded from disk or built by initIPMICfg. Once non-null it takes
     * priority over SDR limits in the limit getters. The field is volatile so a map swapped in by
     * one thread is seen by others, while its SensorBean entries are changed in place by the
     * update methods.
     */
    private volatile Map<Integer, SensorBean> mIPMICfgMap = null;
    /**
     * SDR records keyed by sensor number; filled once by setupSDRRecordCacheList and then returned
     * unchanged by getSdrCacheMap for the life of this instance.
     */
    private Map<Integer, SDRRecord> mSdrCacheMap = null;
    /**
     * Power-supply model per slave address; created together with mPWSRevisionMap by initPWSCache,
     * so a null here means no power-supply detection has completed yet.
     */
    private Map<Byte, String> mPWSNameMap = null;
    private Map<Byte, String> mPWSRevisionMap = null;
    /**
     * Smart-battery model and revision per slave, in detection order. A null value means detection
     * never started, and getSmartBatterySensors uses that null to choose full detection over
     * rereading known slaves.
     */
    private Map<Byte, PSModelRevision> sbModelRevisionCache = null;
    /**
     * Raw FRU bytes keyed by slave address. Entries come from getFRUInfo, which stores under the
     * 7-bit address and stores null after a failed read, and from the FRU data gathered during
     * smart-battery detection.
     */
    private Map<Byte, byte[]> mFRUDataCache = new HashMap<>();
    /**
     * Detection method handed to every PWS command and to the reading cache loader; starts as
     * PMBUS and is replaced by the category each detected power supply reports.
     */
    private PowerSupplyCategoryEnum mPWSDetectionCategory = PowerSupplyCategoryEnum.PMBUS;

    @Inject
    private IPMICommandCreator ipmiCommandCreator = new IPMICommandCreator();

    private static final long DEFAULT_READING_CACHE_TIMEOUT = 60L;
    /**
     * Seconds a per-slave power reading stays cached. The value is read only when initPowerCache
     * builds a cache, so changes through the setters below affect instances constructed
     * afterwards, not caches that already exist.
     */
    private static long READING_CACHE_TIMEOUT = DEFAULT_READING_CACHE_TIMEOUT;

    public static void setPWSReadingCacheTimeout(long timeout) {
        READING_CACHE_TIMEOUT = timeout;
    }

    public static void resetPWSReadingCacheTimeout() {
        READING_CACHE_TIMEOUT = DEFAULT_READING_CACHE_TIMEOUT;
    }

    /**
     * The loader fetches every reading of one power-supply slave at once. The cache, keyed by
     * slave, drops each entry READING_CACHE_TIMEOUT seconds after it is written. Within that
     * window, all sensor reads for the same slave share one fetch.
     */
    private PWSReadingDataCacheLoader pwsReadingDataCacheLoader = null;
    private LoadingCache<Byte, PWSReadingData> pwsReadingCache = null;

    /**
     * Must run after bmcIfaceConfig is set, because the loader captures the command provider, the
     * current detection category and the config when it is created. Later category changes reach
     * the loader only through setPWSDetection.
     */
    private void initPowerCache() {
        this.pwsReadingDataCacheLoader = PWSReadingDataCacheLoader
                .create(cmdProvider, mPWSDetectionCategory, bmcIfaceConfig);
        this.pwsReadingCache = CacheBuilder.newBuilder()
                .expireAfterWrite(READING_CACHE_TIMEOUT, TimeUnit.SECONDS)
                .build(pwsReadingDataCacheLoader);
    }

    /**
     * Fills the raw IPMI config first, then builds the matching BMC config. For KCS only the
     * protocol is set, so the IP and credentials passed here go into mConfig alone.
     */
    private SsmIPMI(String aIP, String aId, String aPwd, int aType) {
        initIPMIInterfaceConfig(aIP, aId, aPwd, aType);
        // type 2 is a local KCS connection, anything else goes over RMCP+
        if (aType == 2) {
            bmcIfaceConfig = BmcInterfaceConfig.custom().withProtocol(BmcProtocol.KCS).build();
        } else {
            bmcIfaceConfig = BmcInterfaceConfig.custom().withIp(aIP).withId(aId).withPasswd(aPwd).withProtocol(BmcProtocol.RMCPPLUS).build();
        }
        initPowerCache();
    }

    /**
     * Local KCS connection with no IP or credentials; type 2 also enables the on-disk SDR cache.
     */
    public SsmIPMI() {
        this(null, null, null, 2);
    }

    /**
     * Takes connection details from a prebuilt config and keeps the caller's object by reference,
     * so a password stored by setPassword is visible to the caller too. The raw IPMI config is
     * always given type 1, so getType never reports 2 for objects built here. As a result the
     * on-disk SDR cache in setupSDRRecordCacheList is skipped even when the protocol is KCS.
     */
    public SsmIPMI(BmcInterfaceConfig bmcIfaceConfig) {
        initIPMIInterfaceConfig(bmcIfaceConfig.getIp(), bmcIfaceConfig.getId(), bmcIfaceConfig.getPasswd(),
                1);
        this.bmcIfaceConfig = bmcIfaceConfig;
        // turn on the IPMI library's debug output for non-KCS connections when debug logging is enabled
        boolean openDebugMode = logger.isDebugEnabled() && !bmcIfaceConfig.getProtocol().equals(BmcProtocol.KCS);
        if (openDebugMode) {
            // These GlobalDefine fields are static, so setting them here switches the library's
            // debug output on for every connection in the process, not only this one; nothing here
            // switches them back off.
            GlobalDefine.OOB_PROJECT = true;
            GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = 2;
        }
        initPowerCache();
    }

    /**
     * initial ipmi connection configuration
     *
     * @param aIP   : IP
     * @param aId   : ID
     * @param aPwd  : Password
     * @param aType : connection type, 2 for KCS
     */
    private void initIPMIInterfaceConfig(String aIP, String aId, String aPwd, int aType) {
        mConfig.setIp(aIP);
        mConfig.setUserName(aId);
        mConfig.setPassword(aPwd);
        // Every connection type uses the same socket timeout from CoreConfig.
        mConfig.setTimeout(CoreConfig.getSocketTimeout());
        mConfig.setType(aType);
    }

    /**
     * Builds and saves the IPMI sensor config when no usable one exists.
     *
     * @throws IpmiConfigInitializationException
     */
    public void initIPMICfg() throws IpmiConfigInitializationException {
        logger.debug("initIPMICfg");

        // Fails fast when the BMC does not answer, because building the config needs live sensor
        // reads.
        boolean isalive = isAlive();
        if (!isalive) {
            throw new IpmiConfigInitializationException("IPMI is not working.");
        }

        try {

            // An existing file that loads is kept as is; as a side effect, isIPMIConfigAvailable
            // has already loaded it into mIPMICfgMap. Only a missing or unreadable file leads to
            // reading sensors and writing a new config.
            if (isalive && !isIPMIConfigAvailable()) {
                // Keys follow the order getSensors returns, and the LinkedHashMap preserves it.
                // When two sensors share an index, the first is kept and a warning logged; for
                // example, indices 5, 7, 5 yield keys 5 and 7, with key 5 holding the first
                // sensor.
                mIPMICfgMap = getSensors().stream().collect(
                        Collectors.toMap(SensorBean::getIndex, Function.identity(),
                                (u, v) -> {
                                    logger.warn("Duplicated index {}", u);
                                    return u;
                                }, LinkedHashMap::new));
                // saveIPMICfg retries and logs on repeated failure rather than throwing, so this
                // method can return normally even when nothing was written.
                saveIPMICfg(mIPMICfgMap);

                logger.debug("Create IPMI Config={}", IPMI_CFG_FILEPATH);
            }
        } catch (BMCCommandRequestException e) {
            throw new IpmiConfigInitializationException(e);
        }
    }

    public boolean ipmiConfigExist() {
        return FileUtil.isExist(IPMI_CFG_FILEPATH);
    }

    /**
     * True only when the file exists and loads. A ClassCastException is treated as an incompatible
     * config, so both the config and SDR cache files are deleted to force a rebuild. Any other
     * error only logs and leaves the file in place.
     */
    public boolean isIPMIConfigAvailable() {
        try {
            if (!ipmiConfigExist())
                return false;
            loadIPMICfgEx();
        } catch (ClassCastException e) {
            logger.warn("Load incorrect version config. Delete the original one.");
            clearIPMICfg();
            return false;
        } catch (Exception e) {
            logger.warn("Load ipmiconfig failed.", e);
            return false;
        }
        return true;
    }

    public Boolean setIP(String sIP) {
        return setIPMILanCommand("setIP", sIP);
    }

    public Boolean setMAC(String setMAC) {
        return setIPMILanCommand("setMAC", setMAC);
    }

    /**
     * Looks up a public method named method_name taking one String on IPMILanCommand and invokes
     * it on a fresh command. For example, "setIP" calls setIP(String), and the result must be a
     * Boolean. Lookup, invocation and cast failures are all rethrown unchecked.
     */
    Boolean setIPMILanCommand(String method_name, String argv) {
        ISessionController sessionController = null;
        Boolean retval = null;
        try {
            // A new session is opened for every call and closed in the finally block, even when
            // the reflective call fails.
            sessionController = openConnection(mConfig);
            IPMIInterface iface = createIPMIInterface(sessionController, mConfig, true);
            IPMILanCommand lanCommand = new IPMILanCommand(iface);
            Class<?> cls = Class.forName("com.velvera.ipmi.IPMILanCommand");
            Class<?>[] partypes = new Class[1];
            partypes[0] = String.class;
            Method m = cls.getMethod(method_name, partypes);
            Object retobj = m.invoke(lanCommand, argv);
            retval = (Boolean) retobj;
        } catch (Exception ex) {
            throw Errors.asRuntime(ex);
        } finally {
            closeConnection(sessionController);
        }
        return retval;
    }

    /**
     * Request failures come back as unchecked exceptions here, unlike getMac, which declares the
     * checked exception.
     */
    public String getIP() {
        GetIpCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GetIpCommand.class);
        try {
            return cmd.getIp();
        } catch (BMCCommandRequestException e) {
            throw Errors.asRuntime(e);
        }
    }

    /**
     * IPv6 support varies by BMC: an unsupported-command reply gives an empty list with a warning,
     * while any other request failure is rethrown unchecked.
     */
    public List<Ipv6Data> getIPv6s() {
        GetIpv6Command cmd = cmdProvider.createCommand(bmcIfaceConfig, GetIpv6Command.class);
        try {
            return cmd.getIpv6s();
        } catch (UnsupportedCmdException e) {
            logger.warn("Failed to get BMC IPv6 addresses due to it is unsupported.");
            return Collections.emptyList();
        } catch (BMCCommandRequestException e) {
            throw Errors.asRuntime(e);
        }
    }

    public String getMask() {
        GetMaskCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GetMaskCommand.class);
        try {
            return cmd.getMask();
        } catch (BMCCommandRequestException e) {
            throw Errors.asRuntime(e);
        }
    }

    public String getMac() throws BMCCommandRequestException {
        GetMacCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GetMacCommand.class);
        return cmd.getMac();
    }

    public String getGatewayIP() {
        GetGatewayIpCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GetGatewayIpCommand.class);
        try {
            return cmd.getGatewayIp();
        } catch (BMCCommandRequestException e) {
            throw Errors.asRuntime(e);
        }
    }

    /**
     * Passes the requested configuration kinds straight to the command; with no arguments the
     * varargs array is empty, and the command decides what that means.
     */
    public LanConfiguration getLanConfiguration(LanConfigurationEnum... lanConfType) {
        GetLanConfCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GetLanConfCommand.class);
        try {
            return cmd.getLanConf(lanConfType);
        } catch (BMCCommandRequestException e) {
            throw Errors.asRuntime(e);
        }
    }

    /**
     * Returns a handle only; the file may not exist yet.
     */
    public File getIPMIDB() {
        return new File(IPMI_CFG_FILEPATH);
    }

    /**
     * Static and synchronized on the class, so it can run without an instance and is serialised
     * with other class-level callers. A deletion failure is logged at debug level and otherwise
     * ignored.
     */
    public synchronized static void clearIPMICfg() {
        try {
            logger.debug("Clear IPMI configs.");
            FileUtil.deleteRetry(IPMI_CFG_FILEPATH);
            FileUtil.deleteRetry(SDR_CACHE_FILEPATH);
        } catch (IOException e) {
            logger.debug("Clear IPMI CFG Error ={}", e.getMessage());
        }
    }

    /**
     * Converts any load failure into an empty map. Because getIPMICfgList stores this result in
     * mIPMICfgMap, an empty map makes the limit getters look up the config rather than the SDR.
     */
    private Map<Integer, SensorBean> loadIPMICfg() {
        try {
            return loadIPMICfgEx();
        } catch (Exception e1) {
            logger.error("Load ipmi config failed: " + e1.getMessage());
            return new HashMap<>();
        }
    }

    /**
     * Modification time of the config file at the last read; starts at -1 so the first load always
     * reads the file.
     */
    private long mCfg_file_timestamp = -1;

    static {
        MessageCenter.getInstance().deleteObservers();
        //init OEM get Product information get Board ID
        IPMIOEMCommand.idToBoard = BoardIdConst.BOARID_ID_TO_MODEL;
    }

    /**
     * Rereads the file only when nothing is cached or its modification time differs from the last
     * read, for example after another process rewrote it. Otherwise the map in memory is returned.
     * If the file is missing, the current field, possibly null, is returned.
     */
    private Map<Integer, SensorBean> loadIPMICfgEx() throws Exception {
        try {
            File configFile = new File(IPMI_CFG_FILEPATH);
            long last = configFile.lastModified();
            if ((mIPMICfgMap == null || mCfg_file_timestamp != last) && configFile.exists()) {
                // The lock handler serialises this read with saveIPMICfg writes to the same path.
                FileLockHandler fileLockHandler = new FileLockHandler(new IPMIConfigHandler(), IPMI_CFG_FILEPATH);
                mCfg_file_timestamp = last;
                mIPMICfgMap = (Map<Integer, SensorBean>) fileLockHandler.read();
                return mIPMICfgMap;
            }
            return mIPMICfgMap;
        } catch (Exception e1) {
            throw e1;
        }
    }

    /**
     * Limit that setPassword checks before any request reaches the BMC.
     */
    private static final int PASSWD_MAX_LEN = 20;

    /**
     * Writes under a file lock. After a failure it deletes both config and SDR cache files, waits
     * one second and tries again. The fifth failure is logged and the method returns without
     * throwing. Trace: count goes 1, 2, 3 and 4 on retries, and at 5 the loop ends. Synchronized
     * per instance, while clearIPMICfg locks the class.
     */
    private synchronized void saveIPMICfg(Map<Integer, SensorBean> aData) {

        if (logger.isDebugEnabled()) {
            logger.debug("Save ipmi cfg data size={}", aData.size());
            for (SensorBean sb : aData.values()) {
                logger.debug("{}, sensorNum={}, monitored={}, hl/fhl={}/{},ll/fll={}/{},", sb.getName(), sb.getIndex(),
                        sb.isMonitored(), sb.getHiLimit(), sb.getFactoryHiLimit(), sb.getLowLimit(),
                        sb.getFactoryLowLimit());
            }
        }

        FileLockHandler fileLockHandler = new FileLockHandler(new IPMIConfigHandler(), IPMI_CFG_FILEPATH);
        boolean isDone = false;
        int count = 0;
        int maxRetry = 0x4;
        while (!isDone) {
            try {
                fileLockHandler.write(aData);
                isDone = true;
            } catch (Throwable e) {
                if (++count > maxRetry) {
                    logger.error("Init ipmi config failed:", e);
                    isDone = true;
                    continue;
                }
                clearIPMICfg();
                logger.warn("Init ipmi config failed, and retry at {}th time.", count);
                ThreadUtil.sleep(1000, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
            }
        }
    }


    /**
     * Copies the monitored flag and the four limits from each given sensor onto the config entry
     * with the same index. Sensors not in the config, or every sensor when no config is loaded,
     * are ignored. The file is rewritten once at the end, and only if at least one sensor matched.
     */
    public synchronized void updateSensors(List<SensorBean> aSensorBeans) {
        boolean dirty = false;
        for (SensorBean updatedSB : aSensorBeans) {
            if (mIPMICfgMap != null && mIPMICfgMap.containsKey(updatedSB.getIndex())) {
                SensorBean sb = mIPMICfgMap.get(updatedSB.getIndex());
                sb.setMonitored(updatedSB.isMonitored());
                sb.setHiLimit(updatedSB.getHiLimit());
                sb.setLowLimit(updatedSB.getLowLimit());
                sb.setFactoryHiLimit(updatedSB.getFactoryHiLimit());
                sb.setFactoryLowLimit(updatedSB.getFactoryLowLimit());
                dirty = true;
            }
        }

        if (dirty) {
            saveIPMICfg(mIPMICfgMap);
        }
    }

    /**
     * Single-sensor form of updateSensors: copies the same five fields and saves at once, but only
     * when the index is already in the loaded config.
     */
    public void updateSensor(SensorBean aSensorBean) {
        if (mIPMICfgMap != null && mIPMICfgMap.containsKey(aSensorBean.getIndex())) {
            SensorBean sb = mIPMICfgMap.get(aSensorBean.getIndex());
            sb.setMonitored(aSensorBean.isMonitored());
            sb.setHiLimit(aSensorBean.getHiLimit());
            sb.setLowLimit(aSensorBean.getLowLimit());
            sb.setFactoryHiLimit(aSensorBean.getFactoryHiLimit());
            sb.setFactoryLowLimit(aSensorBean.getFactoryLowLimit());

            saveIPMICfg(mIPMICfgMap);
        }
    }

    /**
     * Returns without doing anything when the BMC does not answer, leaving mSdrCacheMap null. Only
     * KCS type 2 uses the file cache: an existing file is used without contacting the BMC.
     * Otherwise records are fetched and, for type 2, written back. A file removed between the
     * existence check and the read surfaces as a runtime exception.
     */
    private void setupSDRRecordCacheList() throws BMCCommandRequestException {
        if (!isAlive())
            return;

        if (FileUtil.isExist(SDR_CACHE_FILEPATH) && (getType() == 2)) {
            try {
                logger.debug("read sdr cache file = {}", SDR_CACHE_FILEPATH);
                mSdrCacheMap = (Map<Integer, SDRRecord>) BeanUtil.readObjectFromXML(Map.class, SDR_CACHE_FILEPATH);
                return;
            } catch (FileNotFoundException e) {
                throw Errors.asRuntime(e);
            }
        }
        logger.debug("initSDRRecordList");
        mSdrCacheMap = fetchSDRRecordMap();
        dumpSDRRecordList();

        logger.debug("Write SDR cache to file.");
        if (getType() == 2)
            BeanUtil.writeToXML(mSdrCacheMap, SDR_CACHE_FILEPATH);
    }

    /**
     * Debug-level dump of the cached SDR records; does nothing unless debug logging is on.
     */
    private void dumpSDRRecordList() {
        if (!logger.isDebugEnabled())
            return;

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
     * Reloads from disk each call, subject to the timestamp check, and stores the result in
     * mIPMICfgMap. The returned list is a new copy, but its elements are the cached SensorBean
     * objects.
     */
    public List<SensorBean> getIPMICfgList() {
        mIPMICfgMap = loadIPMICfg();
        List<SensorBean> sensorList = new ArrayList<>();
        if (mIPMICfgMap != null) {
            sensorList.addAll(mIPMICfgMap.values());
        }
        return sensorList;
    }

    private Map<Integer, SDRRecord> fetchSDRRecordMap() throws BMCCommandRequestException {
        SensorCommand command = cmdProvider.createCommand(bmcIfaceConfig, SensorCommand.class);
        return command.getSdrRecords();
    }

    /**
     * Name comes from the BMC GUID; "UNDEFINED" when the GUID cannot be read.
     */
    public String getFirmwareName() {
        byte[] guid = getGUID();
        if (guid == null) {
            return "UNDEFINED";
        } else {
            return BMCInfoUtility.get().getFirmwareName(guid);
        }
    }

    public String getFirmwareModel() throws BMCCommandRequestException {
        GetFirmwareModelCommand command = cmdProvider.createCommand(bmcIfaceConfig, GetFirmwareModelCommand.class);
        return command.getModel();
    }

    /**
     * Builds the SDR cache on first use. A request failure, or a cache still null because the BMC
     * did not answer, raises UnhandledException. An unknown sensor number gives an empty Optional.
     */
    private Optional<SDRRecord> getSDRRecord(int aSensorNum) {
        Map<Integer, SDRRecord> map;
        try {
            map = getSdrCacheMap();
        } catch (BMCCommandRequestException e) {
            throw new UnhandledException(e);
        }
        if (map == null) {
            throw new UnhandledException("Get sdr cache map failed.");
        }
        return Optional.ofNullable(map.get(aSensorNum));
    }

    /**
     * Config first: once a sensor config is loaded, the limit comes from it, and a sensor missing
     * from the config is an error. Only with no config loaded is the SDR consulted, and an unknown
     * sensor then returns null.
     */
    public Double getSensorHighLimit(int aSensorNum) {
        if (this.mIPMICfgMap != null) {
            SensorBean sb = mIPMICfgMap.get(aSensorNum);
            if (sb == null)
                throw new UnhandledException("Get sensor from config failed.");

            return sb.getHiLimit();
        }
        Optional<SDRRecord> sdr = getSDRRecord(aSensorNum);
        if (!sdr.isPresent())
            return null;

        return sdr.get().getHiLimit();
    }

    public Double getSensorLowLimit(int aSensorNum) {
        if (this.mIPMICfgMap != null) {
            SensorBean sb = mIPMICfgMap.get(aSensorNum);
            if (sb == null) {
                throw new UnhandledException("Get sensor from config failed.");
            }
            return sb.getLowLimit();
        }
        Optional<SDRRecord> sdr = getSDRRecord(aSensorNum);
        if (!sdr.isPresent())
            return null;

        return sdr.get().getLowLimit();
    }

    /**
     * Fixed value for every name; nothing is read from the BMC.
     */
    public Double getPSSensorHighLimit(String aSensorName) {
        return 10000.0;
    }

    /**
     * Chosen by name: any name containing "fan" in any case, such as "PS1 Fan", gets 720.0, and
     * every other name gets 0.0. A null name throws NullPointerException.
     */
    public Double getPSSensorLowLimit(String aSensorName) {
        if (aSensorName.toLowerCase(Locale.ENGLISH).contains("fan"))
            return 720.0;
        else
            return 0.0;
    }

    /**
     * Hands the cached SDR records to the command so they are not fetched again, reads the one
     * sensor, then overlays the stored monitored flag and limits when the config holds that index.
     */
    public SensorBean getSensorBean(int aSensorNumber) {
        try {
            Map<Integer, SDRRecord> sdrRecordsCache = getSdrCacheMap();
            SensorCommand command = cmdProvider.createCommand(bmcIfaceConfig, SensorCommand.class);
            command.setSdrRecords(sdrRecordsCache);
            SensorBean sensor = command.getSensor(aSensorNumber);
            setupConfigProperties(sensor);
            return sensor;
        } catch (BMCCommandRequestException e) {
            throw Errors.asRuntime(e);

        }

    }

    /**
     * Reads the named smart-battery sensor at the given slave directly, with no config overlay and
     * no caching.
     */
    public SensorBean getSBSensorBean(String aSensorName, byte aSlave) {
        try {
            BBPCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, BBPCommand.class);
            return cmd.getSensor(aSensorName, aSlave);
        } catch (BMCCommandRequestException e) {
            throw Errors.asRuntime(e);
        }
    }

    /**
     * True when the chassis reports power on.
     */
    public boolean isSystemWorking() throws BMCCommandRequestException {
        IsPowerOnCommand command = cmdProvider.createCommand(bmcIfaceConfig, IsPowerOnCommand.class);
        return command.isPowerOn();
    }

    public boolean isOOBProductKeyActivated() throws BMCCommandRequestException {
        CheckOOBKeyActivatedCommand command = cmdProvider.createCommand(bmcIfaceConfig, CheckOOBKeyActivatedCommand.class);
        return command.isActivated();
    }

    /**
     * Obtains the command from BMCCommandProvider.get() rather than the cmdProvider field used
     * elsewhere; the check's outcome is conveyed only by the exception it may throw.
     */
    public void checkActivatedKey() throws BMCCommandRequestException {
        CheckActivatedKeyCommand cmd = BMCCommandProvider.get()
                .createCommand(bmcIfaceConfig, CheckActivatedKeyCommand.class);
        cmd.checkActivatedKey();
    }

    /**
     * For example, slave 0x05 reads SDR sensor number aIndex, while slave 0xB0 (176 unsigned)
     * reads aSensorName from that slave's cached data. The 0xff mask matters because (byte)0xB0 is
     * -80, which would otherwise pass the <= 8 test.
     */
    public SensorBean getSensorBean(String aSensorName, byte aSlave, int aIndex) {
        // small slave values are read from the SDR by index, others from the power supply itself
        PWSenoserReader reader = (aSlave & 0xff) <= 8 ? new SDRPWSSensorReader(aSensorName, aIndex)
                : new StandardPWSensorReader(aSensorName, aSlave);
        return reader.getReading();
    }

    /**
     * One power-supply sensor reading. The two inner-class implementations use this instance's SDR
     * cache, config and reading cache.
     */
    private interface PWSenoserReader {
        SensorBean getReading();
    }

 

    /**
     * Ignores the name except in the log and reads by sensor number, so the config overlay in
     * getSensorBean(int) applies.
     */
    private class SDRPWSSensorReader implements PWSenoserReader{

        private String mSensorName;
        private int mIndex;

        public SDRPWSSensorReader(String aSensorName, int aIndex) {
            this.mSensorName = aSensorName;
            this.mIndex = aIndex;
        }

        @Override
        public SensorBean getReading() {
            logger.debug("Get PWS sensor {}, {} from SDR", mSensorName, mIndex);
            return getSensorBean(mIndex);
        }

    }
    
    /**
     * Reads through pwsReadingCache, so every sensor of one slave shares a single fetch until the
     * entry expires. The bean comes from the cached data without a config overlay.
     */
    private class StandardPWSensorReader implements PWSenoserReader{

        private byte mSlave;
        private String mSensorName;

        public StandardPWSensorReader(String aSensorName, byte aSlave) {
            this.mSensorName = aSensorName;
            this.mSlave = aSlave;
        }

        @Override
        public SensorBean getReading() {
            logger.debug("Read ps sensor: {} of {}", mSensorName, mSlave);
            PWSReadingData readingData = null;

            try {
                // Checked loader failures arrive wrapped in ExecutionException and are rethrown
                // with the sensor name and hex slave. Unchecked loader failures propagate as
                // Guava's UncheckedExecutionException instead.
                readingData = pwsReadingCache.get(mSlave);
            } catch (ExecutionException e) {
                throw new UnhandledException(e, String.format("Get %s reading failed. [slave=%s]", mSensorName, ByteUtil.getHexStr(mSlave)));
            }
            SensorBean sb = readingData.getSensor(mSensorName);
            logger.debug("Read ps sensor: {} of {} = {}", mSensorName, mSlave, sb!=null?sb.getName():null);
            // A slave whose data lacks this sensor name raises an error rather than returning
            // null.
            if (sb == null) {
                throw new UnhandledException(String.format("Get %s reading failed. [slave=%s]", mSensorName, ByteUtil.getHexStr(mSlave)));
            }
            return sb;
        }

    }

    /**
     * Reads every SDR sensor of the given type, reusing the cached records. It overlays the stored
     * config on each bean in place before returning a new list, which getSensors then extends.
     */
    private List<SensorBean> getSDRSensors(SensorTypeEnum aSensorTypeEnum) throws BMCCommandRequestException {
    	Map<Integer, SDRRecord> sdrRecordsCache = getSdrCacheMap();
    	SensorCommand command = cmdProvider.createCommand(bmcIfaceConfig, SensorCommand.class);
    	command.setSdrRecords(sdrRecordsCache);
    	List<SensorBean> sensors =  command.getSensors(aSensorTypeEnum);
    	return sensors.stream()
    			.map(s -> { setupConfigProperties(s); return s; }).collect(Collectors.toList());
    }
    
	/**
	 * For power supplies whose sensors come from the SDR, registers each distinct slave of a
	 * PWS-sourced sensor with SDR_PWS as both model and revision. The grouped lists are not used,
	 * only their keys.
	 */
	private void setupSDRPSSensors(Collection<SensorBean> sensors) {
		Map<Byte, List<SensorBean>> groupPSSensors = sensors.stream()
				.filter(sensor -> sensor.getSource() == SensorSource.PWS.getValue())
				.collect(Collectors.groupingBy(SensorBean::getSlave));
		initPWSCache();
		groupPSSensors.keySet().forEach(psIndex -> {
			logger.debug("Set ps data: {}", psIndex);
			PSModelRevision psModelRevision = new PSModelRevision();
			psModelRevision.setSlave(psIndex);
			psModelRevision.setModel(SDR_PWS);
			psModelRevision.setRevision(SDR_PWS);
			setupPWSCacheInfo(psModelRevision);
		});
	}
    
    /**
     * A sensor is dropped when its source is PWS or when SensorNameUtil classifies its name as a
     * power-supply sensor; all others are kept in their original order.
     */
    private List<SensorBean> filterPSSensors(List<SensorBean> sensors) {
    	return sensors.stream()
    			.filter(sensor -> {
    				if (sensor.getSource() == SensorSource.PWS.getValue()) {
    					return false;
    				}
    				return !SensorNameUtil.isPSSensor(sensor.getName());
    			})
    			.collect(Collectors.toList());
    }
    
    /**
     * False when the GUID cannot be read; otherwise the GUID decides.
     */
    public boolean isCMM() {
        byte[] guid = getGUID();
        if (guid == null) {
            return false;
        } else {
            return BMCInfoUtility.get().isCMM(guid);
        }
    }
    
    /**
     * SDR sensors of the requested type, plus, on non-CMM boards, every smart-battery sensor
     * whatever type was asked for. Battery detection runs on the first such call, and later calls
     * reread only the slaves found then.
     */
    public List<SensorBean> getSensors(SensorTypeEnum aSensorTypeEnum) throws BMCCommandRequestException {
    	List<SensorBean> sensors = getSDRSensors(aSensorTypeEnum);
        if (isCMM()) {
            return sensors;
        } else {
            sensors.addAll(getSmartBatterySensors());
            return sensors;
        }
    }
    
    /**
     * No-op when no config is loaded or the list is null; otherwise overlays each bean in turn.
     */
    private void setupConfigProperties(List<SensorBean> aSensorBeanList) {
        if (mIPMICfgMap == null || aSensorBeanList == null) {
            return;
        }

        Iterator it = aSensorBeanList.iterator();
        while (it.hasNext()) {
            SensorBean sb = (SensorBean) it.next();
            setupConfigProperties(sb);
        }
    }

    /**
     * Scans the config values for the first entry with the same index and copies the monitored
     * flag and four limits onto the given bean. A sensor absent from the config keeps the values
     * read from the BMC.
     */
    private void setupConfigProperties(SensorBean aSensorBean) {
        if (mIPMICfgMap == null || aSensorBean == null) {
            return;
        }

        Iterator it = mIPMICfgMap.values().iterator();
        while (it.hasNext()) {
            SensorBean sb = (SensorBean) it.next();
            if (sb.getIndex() == aSensorBean.getIndex()) {
                aSensorBean.setMonitored(sb.isMonitored());
                aSensorBean.setFactoryHiLimit(sb.getFactoryHiLimit());
                aSensorBean.setFactoryLowLimit(sb.getFactoryLowLimit());
                aSensorBean.setHiLimit(sb.getHiLimit());
                aSensorBean.setLowLimit(sb.getLowLimit());
                break;
            }
        }
    }

    public List<SensorBean> getSensors() throws BMCCommandRequestException {
        return getSensors(SensorTypeEnum.ALL);
    }

    /**
     * Queries the system GUID by IP through a static library call rather than the inherited
     * getGUID. Three GUID families report "peppercon"; any other GUID reports the library's type
     * name.
     */
    private String getIPMItype(String aIP) {
        logger.debug("ipmi ip={}", aIP);
        byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(aIP);

        if (IPMIMessagingCommand.isCMMGUID(guid) || IPMIMessagingCommand.isPepperconGUID(guid) || IPMIMessagingCommand
				.isSIMBL(guid)) {
            return "peppercon";
        }

        logger.debug("ipmi guid={}", guid);

        String type = IPMIMessagingCommand.getIPMIGUIDType(guid).toString();
        logger.debug("ipmi type={}", type);
        return type;
    }

    /**
     * Matches substrings of the lowercased type in order: "aten" or "ast", then "ami", then
     * "peppercon", otherwise the generic host. A type containing both "ast" and "ami" would map to
     * ipmi_aten_host, because that test comes first.
     */
    public String getSSMIPMItype() {
        String type = getIPMItype(mConfig.getIp()).toLowerCase(Locale.ENGLISH);
        if ((type.indexOf("aten") > -1) || (type.indexOf("ast") > -1)) {
            return "ipmi_aten_host";
        } else if (type.indexOf("ami") > -1) {
            return "ipmi_ami_host";
        } else if (type.indexOf("peppercon") > -1) {
            return "ipmi_peppercon_host";
        } else {
            return "ipmi_host";
        }
    }

    /**
     * Request failures are rethrown unchecked.
     */
    public Date getSELTime() {
        try {
            GetSELTimeCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GetSELTimeCommand.class);
            return cmd.getSELTime();
        } catch (BMCCommandRequestException e) {
            throw Errors.asRuntime(e);
        }
    }

    /**
     * This getter and the two version getters below return "" after logging a request failure, so
     * callers cannot tell an error from an empty version.
     */
    public String getFirmwareVer() {
        try {
            GetFirmwareVersionCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GetFirmwareVersionCommand.class);
            return cmd.getFirmwareVer();
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
            return "";
        }
    }

    public String getIPMIVersion() {
        try {
            GetIPMIVersionCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GetIPMIVersionCommand.class);
            return cmd.getIPMIVersion();
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
            return "";
        }
    }

    public String getRedfishVersion() {
        try {
            GetRedfishVersionCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GetRedfishVersionCommand.class);
            return cmd.getRedfishVersion();
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
            return "";
        }
    }

    /**
     * The power-control methods below propagate request failures as the checked exception and
     * return nothing on success.
     */
    public void powerDown() throws BMCCommandRequestException {
        PowerDownCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, PowerDownCommand.class);
        cmd.powerDown();
    }

    public void powerUp() throws BMCCommandRequestException {
        PowerUpCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, PowerUpCommand.class);
        cmd.powerUp();
    }

    public void gracefulPowerDown() throws BMCCommandRequestException {
        GracefulPowerOffCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GracefulPowerOffCommand.class);
        cmd.gracefulPowerOff();
    }

    public void reset() throws BMCCommandRequestException {
        ResetCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, ResetCommand.class);
        cmd.reset();
    }

    public void gracefulPowerReset() throws BMCCommandRequestException {
        GracefulPowerResetCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GracefulPowerResetCommand.class);
        cmd.gracefulPowerReset();
    }

    /**
     * Fetches the full sensor list from the BMC on every call, including smart batteries on
     * non-CMM boards, and scans it linearly; null if no index matches.
     */
    public SensorBean getSensorBeanByIndex(int index) throws BMCCommandRequestException {
        List<SensorBean> sensors = getSensors();
        for (SensorBean sensorBean : sensors) {
            if (sensorBean.getIndex() == index) {
                return sensorBean;
            }
        }
        return null;
    }

    public void clearChassisIntrusion() throws BMCCommandRequestException {
        ClearIntrusionCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, ClearIntrusionCommand.class);
        cmd.clearIntrusion();
    }


    /**
     * Starts the UID LED blinking; disableUIDLED below stops it.
     */
    public void enableUIDLED() throws BMCCommandRequestException {
        BlinkUIDLEDCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, BlinkUIDLEDCommand.class);
        cmd.enableLED();
    }



    public void disableUIDLED() throws BMCCommandRequestException {
        StopBlinkUIDLEDCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, StopBlinkUIDLEDCommand.class);
        cmd.disableLED();
    }



    /**
     * Resets the BMC itself; any open sessions will drop while it restarts.
     */
    public void coldReset() throws BMCCommandRequestException {
        ColdResetCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, ColdResetCommand.class);
        cmd.coldReset();
    }

    /**
     * create IPMI User
     *
     * @param userID
     * @param privilege
     * @param userName
     * @param password
     */
	public void createUser(byte userID, byte privilege, String userName, String password) {
            // Runs all steps in one session from the invoker, in this order: name, password,
            // enable, privilege, then enable with privilege. Each step that reports false aborts
            // with an exception naming it. Earlier steps are not undone, so a failure after the
            // name is set leaves the slot partly configured.
            IpmiCommandInvoker.get()
                    .withConfig(mConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(iface -> {
                        IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(iface);
                        boolean userNameState = ipmiMessagingCommand.setUserNameByID(userID, userName);
                        if (!userNameState) {
                            throw new UnhandledException("set User Name fail");
                        }

                        boolean passwordState = ipmiMessagingCommand.setUserPasswordByID(userID, password);
                        if (!passwordState) {
                            throw new UnhandledException("set Password fail");
                        }

                        boolean userIDState = ipmiMessagingCommand.setEnableUserByID(userID);
                        if (!userIDState) {
                            throw new UnhandledException("set User ID fail");
                        }
                        boolean privilegeState = ipmiMessagingCommand.setUserPrivilegeByID(userID, privilege);
                        if (!privilegeState) {
                            throw new UnhandledException("set Privilege fail");
                        }

                        boolean enableUserState = ipmiMessagingCommand.setEnableUserPlusByID(userID, privilege);
                        if (!enableUserState) {
                            throw new UnhandledException("set Enable User fail");
                        }
                    });
	}

    /**
     * delete IPMI User
     *
     * @param userID
     */
    public void deleteUser(byte userID) {
        // Clears a user slot in one session: empty password, privilege byte 0x0F, disable,
        // channel-access disable with the same byte, and finally the name. As in createUser, the
        // first step reporting false aborts, and earlier changes remain.
        IpmiCommandInvoker.get().withConfig(mConfig).withSessionHandler(sessionControllerHandler).invoke(iface -> {
			IPMIMessagingCommand ipmiMessagingCommand = new IPMIMessagingCommand(iface);

			boolean clearPasswordState = ipmiMessagingCommand.setUserPasswordByID(userID, "");
			if (!clearPasswordState) {
				throw new UnhandledException("clear Password fail");
			}

			boolean clearPrivilegeState = ipmiMessagingCommand.setUserPrivilegeByID(userID, (byte) 0x0F);
			if (!clearPrivilegeState) {
				throw new UnhandledException("clear Privilege fail");
			}

			boolean clearUserIDState = ipmiMessagingCommand.setDisableUserByID(userID);
			if (!clearUserIDState) {
				throw new UnhandledException("clear user ID fail");
			}

			boolean clearEnableUserState = ipmiMessagingCommand.setDisableUserPlusByID(userID, (byte) 0x0F);
			if (!clearEnableUserState) {
				throw new UnhandledException("clear enable user fail");
			}

			boolean clearUserNameState;
			// Name clearing depends on a fresh GUID query by IP. AMI-family GUIDs have the name
			// filled with 0xFF bytes, and all others have it set to the empty string.
			byte[] guid = IPMIMessagingCommand.getSystemGUIDByIP(mConfig.getIp());
			if (IPMIMessagingCommand.isAMIGUID(guid) || IPMIMessagingCommand.isAMISIMBLGUID(guid)
					|| IPMIMessagingCommand.isAMIX9GUID(guid)) {
				clearUserNameState = ipmiMessagingCommand.clearUserNameByFill0XFF(userID);
			} else {
				clearUserNameState = ipmiMessagingCommand.setUserNameByID(userID, "");
			}

			if (!clearUserNameState) {
				throw new UnhandledException("clear User Name fail");
			}
		});
    }

    /**
     * Privilege of the user this connection logs in as, as reported by the command.
     */
    public String getUserPrivilege() throws BMCCommandRequestException {
        UserPrivilegeCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, UserPrivilegeCommand.class);
        return cmd.getPrivilege();
    }

    public boolean isAdmin() throws BMCCommandRequestException {
        UserPrivilegeCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, UserPrivilegeCommand.class);
        return cmd.checkAdmin();
    }

    /**
     * Rejects passwords longer than 20 characters before contacting the BMC; a null password
     * throws NullPointerException. The stored config is updated only when the BMC confirms, so
     * later commands authenticate with the new password. On false the old one is kept.
     */
    public void setPassword(String aPassword) throws BMCCommandRequestException {
        Preconditions.checkArgument(aPassword.length() <= PASSWD_MAX_LEN,
                StringUtil.apendStrings("Password longer than ", PASSWD_MAX_LEN, " letters."));
        PasswordCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, PasswordCommand.class);
        boolean ret = cmd.setPassword(aPassword);
        if (ret) {
            bmcIfaceConfig.setPasswd(aPassword);
        }

    }

    public List<SELRecordBean> getSELEntries() throws BMCCommandRequestException {
        GetSELEntriesCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GetSELEntriesCommand.class);
        return cmd.getSELEntries();
    }


    /**
     * Failures are logged and then rethrown unchecked.
     */
    public byte[] getProductID() {
        try {
            GetProductIdCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GetProductIdCommand.class);
            return cmd.getProductId();
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
            throw Errors.asRuntime(e);
        }
    }


	/**
	 * Reads the BMC's own FRU data; failures are logged and rethrown unchecked.
	 */
	public FRUBean getFRUInformation() {
        try {
            ReadBmcFruDataCommand command = cmdProvider.createCommand(bmcIfaceConfig, ReadBmcFruDataCommand.class);
            return command.read();
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
            throw Errors.asRuntime(e);
        }
	}

    /**
     * Detects power supplies, collects their sensors and records model and revision for each
     * supply that reports them. Each supply's detection category is adopted in turn, so the last
     * one decides mPWSDetectionCategory and the loader's category. Stored config is overlaid, and
     * a request failure yields an empty list.
     */
    public synchronized List<SensorBean> getPSSensors() {
        try {
            PWSCommand command = cmdProvider.createCommand(bmcIfaceConfig, PWSCommand.class);
            command.setPWSDetection(mPWSDetectionCategory);
            List<PowerSupply> powerSupplies = command.detectPowerSupply();

            List<SensorBean> psSensors = new ArrayList<>();
            initPWSCache();
            powerSupplies.forEach(powerSupply -> {
                psSensors.addAll(powerSupply.getSensors());
                powerSupply.getModelRevision().ifPresent(this::setupPWSCacheInfo);
                setPWSDetection(powerSupply.getPWSDetectionCategory());
            });
            setupConfigProperties(psSensors);
            return psSensors;
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
            return Collections.emptyList();
        }

    }

    /**
     * Creates both maps together and only once; later detection runs add or overwrite entries per
     * slave and never clear old ones.
     */
    private void initPWSCache() {
        if (mPWSNameMap == null) {
            mPWSNameMap = new HashMap<>();
            mPWSRevisionMap = new HashMap<>();
        }
    }


    /**
     * Assumes slave, model and revision are all present; an empty Optional throws
     * NoSuchElementException. A repeated slave overwrites its earlier entry.
     */
    private void setupPWSCacheInfo(PSModelRevision psmodelRevision) {
        byte slave = psmodelRevision.getSlave().get();
        String model = psmodelRevision.getModel().get();
        String revision = psmodelRevision.getRevision().get();
        mPWSNameMap.put(slave, model);
        mPWSRevisionMap.put(slave, revision);
    }

    /**
     * Rereads sensors for slaves already known. A failure on any slave discards the sensors
     * gathered from earlier slaves and returns an empty list.
     */
    private synchronized List<SensorBean> getSmartBatterySensors(List<Byte> mSlaveList) {
        List<SensorBean> sensors = new ArrayList<>();
        try {
            for (byte slave : mSlaveList) {
                BBPCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, BBPCommand.class);
                sensors.addAll(cmd.getSensors(slave));
            }

            return sensors;
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
            return Collections.emptyList();
        }
    }

    /**
     * Full detection: caches each battery's model and revision, gathers its sensors, then merges
     * the FRU bytes the command collected into mFRUDataCache. On a request failure the error is
     * logged, and whatever was gathered before it, possibly nothing, is returned.
     */
    private synchronized List<SensorBean> detectSmartBatterySensors() {
        List<SensorBean> sensors = new ArrayList<>();

        try {
            BBPCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, BBPCommand.class);
            List<SmartBattery> batteries = cmd.detectSmartBattery();
            batteries.forEach(b -> {
                // Each detected battery is expected to carry a model and revision; an absent one
                // throws.
                setupSBCacheInfo(b.getModelRevision().get());
                sensors.addAll(b.getSensors());
            });

            mFRUDataCache.putAll(cmd.getFruDataCache());
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
        }
        return sensors;
    }


    /**
     * Requires sbModelRevisionCache to exist; getSmartBatterySensors creates it before detection
     * runs.
     */
    private void setupSBCacheInfo(PSModelRevision sbModelRevision) {
        byte slave = sbModelRevision.getSlave().get();
        sbModelRevisionCache.put(slave, sbModelRevision);
    }


    /**
     * The first call creates the model cache and runs detection; later calls only reread the
     * slaves found then. Because the cache is created before detection, a failed or empty first
     * detection leaves it empty, and no later call detects again. Stored config is overlaid on the
     * result.
     */
    public synchronized List<SensorBean> getSmartBatterySensors() {
        List<SensorBean> sensors = null;
        if (sbModelRevisionCache == null) {
            sbModelRevisionCache = new LinkedHashMap<>();
            sensors = detectSmartBatterySensors();
        } else {
            sensors = getSmartBatterySensors(getSBSlaveList());
        }
        setupConfigProperties(sensors);
        return sensors;
    }


    /**
     * Reads FRU data over I2C at the given 8-bit slave and caches the raw bytes under the 7-bit
     * address. On failure it logs a warning, caches null and returns null.
     */
    public FRUInfo getFRUInfo(byte slave) {

        FRUInfo fruinfo = null;

        try {
            ReadI2cFruDataCommand command = cmdProvider.createCommand(bmcIfaceConfig, ReadI2cFruDataCommand.class);
            fruinfo = command.read(slave);
        } catch (BMCCommandRequestException e) {
            logger.warn("{}", e.getMessage(), e);
        }

        // The mask avoids sign extension: slave 0xB0 is -80 as a byte, and (176 >> 1) gives 0x58,
        // whereas -80 >> 1 would give -40 (0xD8).
        byte slave_7bit = (byte)((slave & 0xFF) >> 1);
        byte[] cacheVal = fruinfo != null ? fruinfo.raw() : null;
        mFRUDataCache.put(slave_7bit, cacheVal);

        return fruinfo;
    }

    /**
     * Picks the source of power-supply model and revision. If the loaded config's sensors identify
     * as SDR_PLUS, every PWS-sourced slave gets the SDR_PWS placeholders. Otherwise the BMC is
     * asked. initPWSCache runs only after that request succeeds, so a failure leaves both maps
     * null, and the next lookup tries again.
     */
    private synchronized void initPWSModelAndRevision() {
        Collection<SensorBean> sensors = mIPMICfgMap != null ? mIPMICfgMap.values() : null;
        boolean psFromSDR = SensorUtility.indentifyPSSensorType(sensors).equals(SensorUtility.PSSensorType.SDR_PLUS);
        logger.debug("initPWSModelAndRevision, psFromSDR={}", psFromSDR);
        if (psFromSDR) {
        	setupSDRPSSensors(mIPMICfgMap.values());
            return;
        }
        
        try {
            PWSCommand command = cmdProvider.createCommand(bmcIfaceConfig, PWSCommand.class);
            command.setPWSDetection(mPWSDetectionCategory);
            List<PSModelRevision> psModelRevisions = command.detectPSModelRevision();
            initPWSCache();
            psModelRevisions.forEach(psModelRevision -> {
                setupPWSCacheInfo(psModelRevision);
            });
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
        }
    }

    /**
     * The first call, or any call while detection has not yet succeeded, triggers detection. The
     * live map is returned, so callers see later updates, with an empty immutable map after a
     * failed detection.
     */
    public synchronized Map<Byte, String> getAllPWSNameMap() {
        if (mPWSNameMap == null)
            initPWSModelAndRevision();

        return mPWSNameMap == null ? Collections.emptyMap() : mPWSNameMap;
    }


    /**
     * Null for a slave that detection did not find.
     */
    public String getPWSName(byte slave) {
        return getAllPWSNameMap().get(slave);
    }


    /**
     * Triggers smart-battery detection on first use; "" for a slave that was not detected.
     */
    public String getSBRevision(Byte slave) {
        if(sbModelRevisionCache == null) {
            getSmartBatterySensors();
        }

        PSModelRevision modelRevision = sbModelRevisionCache.get(slave);
        if(modelRevision == null)
            return "";
        return modelRevision.getRevision().get();
    }


    public String getSBProductName(Byte slave) {
        if(sbModelRevisionCache == null) {
            getSmartBatterySensors();
        }

        PSModelRevision modelRevision = sbModelRevisionCache.get(slave);
        if(modelRevision == null)
            return "";
        return modelRevision.getModel().get();
    }


    /**
     * Same lazy detection as getAllPWSNameMap; null for an unknown slave or when detection failed.
     */
    public synchronized String getPWSRevision(Byte slave) {
        if (mPWSRevisionMap == null) {
            initPWSModelAndRevision();
        }
        return (mPWSRevisionMap == null) ? null : mPWSRevisionMap.get(slave);
    }


    /**
     * Up to three attempts. A null reply, or a non-zero completion code with one data byte, counts
     * as failure. Authentication errors and a "BMC is not available." message abort at once.
     * Trace: failures sleep 1 s, 2 s, then 5 s before giving up. A reply left in msg is then
     * returned; only a null msg throws.
     */
    public IPMIMessage sendOEMCommandEx(String aCmd) {
        IPMIMessage msg = null;
        boolean needRetry = true;
        int sleepTimes[] = { 1000, 2000, 5000 };
        int maxAttempt = sleepTimes.length;
        int attempt = 0;
        do {
            try {
                msg = sendOEMCommand(aCmd);
                if (msg == null ||
                        (msg.completionCode != 0 && msg.data.length == 1)) {
                    throw new RuntimeException("Get null IPMIMessage.");
                }

                needRetry = false;
            } catch (com.velvera.ssm.ipmi.command.exceptions.IPMIAuthenticationException e) {
                throw new UnhandledException(e);
            } catch (Exception e) {
                if ("BMC is not available.".equals(e.getMessage())) {
                    throw new UnhandledException(e);
                }
                logger.error("{}Send command failed", LoggerUtil.getLogPrefix(mConfig), e);
                ThreadUtil.sleep(sleepTimes[attempt], InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
                attempt++;
                if (attempt == maxAttempt) {
                    needRetry = false;
                    if (msg == null) {
                        throw new UnhandledException(e);
                    }
                }
            }
        } while (attempt < maxAttempt && needRetry);
        return msg;
    }

    
    /**
     * Built lazily and then reused. While the BMC does not answer it returns null, and each call
     * tries again.
     */
    public Map<Integer, SDRRecord> getSdrCacheMap() throws BMCCommandRequestException {
        if (this.mSdrCacheMap != null) {
            return this.mSdrCacheMap;
        }

        setupSDRRecordCacheList();
        return this.mSdrCacheMap;
    }


    public void clearSEL() throws BMCCommandRequestException {
        ClearSELCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, ClearSELCommand.class);
        cmd.clearSEL();
    }



    /**
     * 2 means a local KCS connection; the BmcInterfaceConfig constructor always stores 1.
     */
    public int getType() {
        return mConfig.getType();
    }

    /**
     * Later fetches by the loader use the new category; readings already cached stay until they
     * expire.
     */
    public void setPWSDetection(PowerSupplyCategoryEnum detectionCategory) {
        mPWSDetectionCategory = detectionCategory;
        pwsReadingDataCacheLoader.setPWSDetectionCategory(mPWSDetectionCategory);
    }

    public PowerSupplyCategoryEnum getPWSDetectionType() {
        return mPWSDetectionCategory;
    }


    /**
     * Builds a throwaway instance, including its own power cache, from the credentials and asks
     * whether the BMC answers.
     */
    @Deprecated
    private static boolean checkAlive(String ip, String user, String passwd) {
        BmcInterfaceConfig config = BmcInterfaceConfig.custom().withIp(ip).withId(user).withPasswd(passwd).build();
        SsmIPMI ssmIpmi = new SsmIPMI(config);
        return ssmIpmi.isAlive();
    }

    /**
     * Makes up to `times` checks, sleeping `duration` between them but not before the first. For
     * example, times=3 runs check, sleep, check, sleep, check. Zero or negative times returns
     * false without checking.
     */
    @Deprecated
    public static boolean checkAliveWithRetry(IPMIInterfaceConfig config, long duration, int times) {
        for (int attempt = 0; attempt < times; attempt++) {
            if (attempt != 0) {
                logger.debug("Retry to check bmc alive: {} times", attempt);
                ThreadUtil.sleep(duration);
            }

            boolean ret = checkAlive(config.getIp(), config.getUserName(), config.getPassword());
            if (ret) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any failure, checked or not, is logged and reported as false.
     */
    public boolean isLoginable() {
        try {
            CheckLoginableCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, CheckLoginableCommand.class);
            return cmd.isLoginable();
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
            return false;
        } catch (Exception e) {
            logger.error("{}", e.getMessage(), e);
            return false;
        }
    }


    /**
     * Copy of the known smart-battery slaves in detection order; empty before detection has
     * started.
     */
    public List<Byte> getSBSlaveList() {
        if (sbModelRevisionCache == null)
            return Collections.emptyList();

        return new ArrayList<>(sbModelRevisionCache.keySet());
    }

    /**
     * Returns the live map, not a copy. With debug logging on, each entry is decoded for the log:
     * null values are logged as null, and a decode error logs a warning without stopping the loop.
     */
    public Map<Byte, byte[]> getFRUDataCache() {

        if (logger.isDebugEnabled()) {
            logger.debug("FRU Data cache size={}", mFRUDataCache.size());
            for (Map.Entry<Byte, byte[]> entry : mFRUDataCache.entrySet()) {
                try {
                    byte[] value = entry.getValue();
                    logger.debug("entry slave={}, value={}", ByteUtil.getHexStr(entry.getKey().byteValue()),
                            value == null ? null : FRUInfo.fromRaw(value));
                } catch (FRU_Exception e) {
                    logger.warn("{}Get fru cache failed.", LoggerUtil.getLogPrefix(mConfig), e);
                }
            }
        }

        return mFRUDataCache;
    }

    /**
     * Runs in a session from the invoker; failures are rethrown with the "Set boot device failed:
     * " prefix.
     */
    public boolean setBootDeviceOption(GlobalDefine.BootDevice bootDevice) {
        return (Boolean) IpmiCommandInvoker.get()
                .withConfig(mConfig)
                .withSessionHandler(sessionControllerHandler)
                .rethrowExWithPrefix("Set boot device failed: ")
                .invoke(iface -> {
                    IPMIChassisCommand ipmiChassisCommand = new IPMIChassisCommand(iface);
                    return ipmiChassisCommand.setBootDeviceOption(bootDevice);
                });
    }

    /**
     * The command writes the capture to fileName; a request failure is rethrown unchecked.
     */
    public void captureScreenshot_ext(String fileName) {
        ScreenCaptureCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, ScreenCaptureCommand.class);
        try {
            cmd.execute(fileName);
        } catch (BMCCommandRequestException e) {
            throw new UnhandledException(e);
        }
    }

    /**
     * True when the BMC supports software FRU storage; the read and write methods below use the
     * same command provider.
     */
    public boolean isSWFRUSupported() throws BMCCommandRequestException {
        SWFRUSupportCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, SWFRUSupportCommand.class);
        return cmd.isSWFRUSupported();
    }


    public byte[] readSWFRU(byte fruID) throws BMCCommandRequestException {
        SWFRUReadCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, SWFRUReadCommand.class);
        return cmd.read(fruID);
    }


    /**
     * Reads the software FRU entries at the given indexes into one data object; readAllSWFRU below
     * reads every entry.
     */
    public SWFRUData readSWFRU(int... aIndexs) throws BMCCommandRequestException {
        SWFRUReadCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, SWFRUReadCommand.class);
        return cmd.readSWFRUData(aIndexs);
    }

    public SWFRUData readAllSWFRU() throws BMCCommandRequestException {
        SWFRUReadCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, SWFRUReadCommand.class);
        return cmd.readSWFRUDataAll();
    }


    /**
     * Writes one software FRU by ID; writeAllSWFRU below writes a whole data object.
     */
    public void writeSWFRU(byte fruID, byte[] raws) throws BMCCommandRequestException {
        SWFRUWriteCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, SWFRUWriteCommand.class);
        cmd.write(fruID, raws);
    }


    public void writeAllSWFRU(SWFRUData aData) throws BMCCommandRequestException {
        SWFRUWriteCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, SWFRUWriteCommand.class);
        cmd.write(aData);
    }

    /**
     * Any exception, including runtime ones, is logged and rethrown unchecked.
     */
    public NTPSettingInfo getNTPSetting() {
        try {
            GetNTPSettingCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GetNTPSettingCommand.class);
            return cmd.getNTPSetting();
        } catch (Exception e) {
            logger.error("", e);
            throw Errors.asRuntime(e);
        }
    }

    /**
     * Opens its own session. Returns null when the BMC reports no last-update time; otherwise it
     * decodes the info array and attaches that time. Info flagged isnull raises an error asking to
     * refresh TAS data. Every failure, that one included, is rewrapped with the "Get TAS Info
     * failed:" prefix, and the session is closed in finally.
     */
    public IPMITASCommand.TASInfo getTASInfo() {
		ISessionController sessionController = null;
        try {
            sessionController = openConnection(mConfig);
            IPMIInterface ipmiInterface = createIPMIInterface(sessionController, mConfig, true);
			IPMITASCommand cmd = ipmiCommandCreator.createCommand(IPMITASCommand.class, ipmiInterface);
            byte[] lastUpdateTime = cmd.getTASLastUpdateTime();
            if (lastUpdateTime == null) {
                return null;
            } else {
                logger.debug("lastUpdateTime = {}", ByteUtil.getHexStr(lastUpdateTime));
            }
			byte[] tasInfoRaws = cmd.getTASInfoArray();
			if(tasInfoRaws != null){logger.debug("tasInfoRaws = {}",ByteUtil.getHexStr(tasInfoRaws));}

            IPMITASCommand.TASInfo tasInfo = cmd.createTASInfo(tasInfoRaws);
            tasInfo.createLastUpdateTime(lastUpdateTime);

            if(tasInfo.isnull){
                throw new UnhandledException("Please check TAS status and refresh TAS data.");
            }
            
            return tasInfo;
        } catch(Exception e) {
            throw new UnhandledException(e, String.format("Get TAS Info failed: %s", e.getMessage()));
        } finally {
			closeConnection(sessionController);
		}
    }


    /**
     * Downloads the SMBIOS file to filePath and reads it back whole; the file is left on disk.
     */
    public byte[] getSMBiosData(String filePath) {
        DownloadFileCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, DownloadFileCommand.class);
        try {
            cmd.getFile(filePath, FileTypeEnum.BIOS_SMBIOS.getValue());
            Path path = Paths.get(filePath);
            return Files.readAllBytes(path);
        } catch (BMCCommandRequestException | IOException e) {
            throw new UnhandledException(e, String
                    .format("Get SMBios Data from %s failed: %s", bmcIfaceConfig.getIp(), e.getMessage()));
        }
    }


    /**
     * Same download-then-read flow as getSMBiosData, using the SATA file type; the file is left at
     * aPath.
     */
    public byte[] getSataDiskDataFromSMBios(String aPath) {
        DownloadFileCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, DownloadFileCommand.class);
        try {
            cmd.getFile(aPath, FileTypeEnum.BIOS_SATA.getValue());
            Path path = Paths.get(aPath);
            byte[] diskRawData = Files.readAllBytes(path);
            return diskRawData;
        } catch (BMCCommandRequestException | IOException e) {
            throw new UnhandledException(e, String
                    .format("Get SataBios Data from " + bmcIfaceConfig.getIp() + " failed: %s", e.getMessage()));
        }
    }

    /**
     * Maps each present, non-ejected NVMe drive's serial number to its slot; a null drive list
     * gives an empty map.
     */
    public Map<String, String> getNvmeSlots() {
        return IpmiCommandInvoker.get()
                .withConfig(mConfig)
                .withSessionHandler(sessionControllerHandler)
                .invoke(iface -> {
                    Map<String, String> result = new HashMap<>();
                    IPMINVMECommand ipmiNVMECommand = createIPMINVMECommand(iface);
                    List<IPMINVMECommand.NVMEAOCInfo> nvmes = ipmiNVMECommand.getAll();
                    if (nvmes == null) {
                        return result;
                    }

                    findPresentedNvmes(result, ipmiNVMECommand, nvmes);

                    return result;
                });

    }

    /**
     * Package-private factory, so a subclass in this package can override it to supply a different
     * command.
     */
    IPMINVMECommand createIPMINVMECommand(IPMIInterface iface) {
        return new IPMINVMECommand(iface);
    }

    /**
     * A failed status query is logged and yields (false, null), so callers use per-group eject
     * flags. A first status byte of 0x01 selects the non-group mode.
     */
    private static Pair<Boolean, byte[]> checkNvmeGroupStatus(
            IPMINVMECommand ipmiNVMECommand) {
        boolean isNonGroup = false;
        byte[] dropGroupStatus = null;
        try {
            dropGroupStatus = ipmiNVMECommand.getDropGroupStatus();
            if (dropGroupStatus[0] == 0x01) {
                isNonGroup = true;
            }
        } catch (IPMIException ex) {
            logger.warn("", ex);
        }
        return new Pair<>(isNonGroup, dropGroupStatus);
    }

    /**
     * Two eject checks: in non-group mode the single drop-group status covers every slot, while in
     * grouped mode the eject flags of the drive's AOC group are queried. Serial bytes are decoded
     * as UTF-8 and trimmed, and a repeated serial keeps the slot seen last.
     */
    private void findPresentedNvmes(Map<String, String> result, IPMINVMECommand ipmiNVMECommand,
            List<IPMINVMECommand.NVMEAOCInfo> nvmes) throws IPMIException {
        Pair<Boolean, byte[]> groupStatus = checkNvmeGroupStatus(ipmiNVMECommand);
        byte[] dropGroupStatus = groupStatus.getSecond();
        boolean isNonGroup = groupStatus.getFirst();
        for (IPMINVMECommand.NVMEAOCInfo nvme : nvmes) {
            for (int groupIndex = 0; groupIndex < nvme.aocGroups.size(); groupIndex++) {
                IPMINVMECommand.AOCGroupInfo groupInfo = (IPMINVMECommand.AOCGroupInfo) nvme.aocGroups.get(groupIndex);
                List<IPMINVMECommand.VPD> vpds = groupInfo.vpds;
                for (int vpdIndex = 0; vpdIndex < vpds.size(); vpdIndex++) {
                    IPMINVMECommand.VPD vpd = vpds.get(vpdIndex);
                    if (isNonGroup) {
                        if (vpd.isPresented() && !ipmiNVMECommand.isEjected(vpd.getSlot(), dropGroupStatus, isNonGroup)) {
                            String serailNum = new String(vpd.getSerialNumber(), StandardCharsets.UTF_8).trim();
                            String slot = String.valueOf(vpd.getRealSlot());
                            result.put(serailNum, slot);
                        }
                    } else {
                        // Queried once per drive inside the inner loop, although the AOC and group
                        // index are the same for every drive in the group.
                        byte[] raw = ipmiNVMECommand.getEjectFlagArray(nvme.aoc, (byte) groupIndex);
                        if (vpd.isPresented() && !ipmiNVMECommand.isEjected(vpd.getSlot(), raw, isNonGroup)) {
                            String serailNum = new String(vpd.getSerialNumber(), StandardCharsets.UTF_8).trim();
                            String slot = String.valueOf(vpd.getRealSlot());
                            result.put(serailNum, slot);
                        }
                    }
                }
            }
        }
    }

    /**
     * The GUID is passed on even when null.
     */
    public boolean isX9() {
        byte[] guid = this.getGUID();
        return BMCInfoUtility.get().isX9(guid);
    }

    /**
     * False when the GUID cannot be read; true when it marks a pre-X12 board or matches the
     * configured list of IPMI-supporting BMC GUIDs.
     */
    public boolean beforeX12() {
        byte[] guid = this.getGUID();
        if (guid == null) {
            return false;
        }
        if (BMCInfoUtility.get().beforeX12(guid)) {
            return true;
        }
        return isSupportIPMI(guid);
    }

    /**
     * False when the GUID cannot be read; logs the GUID type and hex value before deciding.
     */
    public boolean beforeX11() {
        byte[] guid = this.getGUID();
        if (guid == null) {
		return false;
	}
        logger.info("GUID Type:{}, GUID:{}", IPMIMessagingCommand.getIPMIGUIDType(guid), ByteUtil.getHexStr(guid));
        return BMCInfoUtility.get().beforeX11(guid);
    }

    /**
     * Splits the configured comma-separated list without trimming, so an entry written as "a, b"
     * is compared as " b" with its leading space.
     */
    private boolean isSupportIPMI(byte[] guid) {
        String[] supportIPMIGUIDs = CoreConfig.getSupportIpmiBmcGuid().split(",");
        for (String supportIPMIGUID : supportIPMIGUIDs){
            if (BMCInfoUtility.get().checkGUID(guid, supportIPMIGUID)) {
                return true;
            }
        }
        return false;
    }

	/**
	 * Tries each manageable check in provider order and stops at the first success. Errors from
	 * earlier failed checks stay in the result even when a later one succeeds. When all fail, the
	 * result is unsuccessful with every error, and with no commands it is unsuccessful with none.
	 */
	public Result checkManageable() {
		Result final_result = new Result(false, new Exception[0]);
		List<CheckManageableCommand> checkManageableCmds = cmdProvider.getAllCommands(bmcIfaceConfig,
				CheckManageableCommand.class);
		for (CheckManageableCommand cmd : checkManageableCmds) {
			Result cmd_result = cmd.checkManageable();
			logger.debug("{}Check manageable cmd: {}, ret: {}", LoggerUtil.getLogPrefix(bmcIfaceConfig),
					cmd.getClass().getName(), cmd_result);
			if (cmd_result.isSuccess()) {
				final_result.setSuccess(true);
				break;
			}
			final_result.addErrors(cmd_result.getErrors());
		}
		return final_result;
	}

    public static void main(String[] args) throws Exception {

        BmcInterfaceConfig config = BmcInterfaceConfig.custom().withIp("203.0.113.10").withId("ADMIN")
                .withPasswd("ADMIN").build();

    }

    /**
     * Returns the command's diagnostic result for the slave unchanged.
     */
    public Result diagPowerStatus(byte slave) {
    	PWSCommand command = cmdProvider.createCommand(bmcIfaceConfig, PWSCommand.class);
    	return command.diagPowerStatus(slave);
    }

	/**
	 * True when the BMC reports lockdown mode.
	 */
	public boolean isSystemLockdown() throws BMCCommandRequestException {
		GetSystemLockdownCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GetSystemLockdownCommand.class);
		return cmd.mode();
	}

	/**
	 * True when the BMC reports root-of-trust support.
	 */
	public boolean isRoTSupport() throws BMCCommandRequestException {
		CheckRoTSupportCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, CheckRoTSupportCommand.class);
        return cmd.isRoTSupport();
	}
}
