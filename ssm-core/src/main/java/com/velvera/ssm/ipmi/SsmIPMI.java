/*
 * Gives callers one object per BMC for sensors, power supplies, smart batteries, LAN settings,
 * power and LED control, users, firmware versions, software FRU, TAS data, NVMe slots and file
 * downloads. Most methods build a fresh command from cmdProvider for the shared bmcIfaceConfig,
 * then rethrow BMCCommandRequestException, wrap it as a runtime exception, or log it and return a
 * fallback. A few methods open a raw IPMI session from mConfig through IpmiCommandInvoker or
 * openConnection instead. A sensor configuration (monitored flag and limits per sensor index) is
 * kept in an XML file and overlaid by setupConfigProperties onto sensors returned by most getters,
 * so it has to be loaded first, by initIPMICfg or getIPMICfgList, for stored settings to appear.
 * Other state lives in lazily filled per-instance caches: SDR records, power-supply names and
 * revisions, smart-battery model data, raw FRU bytes, and a time-limited Guava cache of
 * power-supply readings keyed by slave address.
 */
package com.velvera.ssm.ipmi;

import com.google.common.base.Preconditions;
import com.google.common.cache.CacheBuilder;
import com.google.common.cache.LoadingCache;
import com.velvera.ipmi.GlobalDefine;
import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIGlobalCommand;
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
import com.velvera.ssm.bmc.file.DownloadFileCommand;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.bmc.firmware.CheckRoTSupportCommand;
import com.velvera.ssm.bmc.firmware.GetCPLDVersionCommand;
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
import com.velvera.ssm.ipmi.command.exceptions.IPMIAuthenticationException;
import com.velvera.ssm.ipmi.fru.FRUBean;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.function.Function;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SsmIPMI extends BaseIPMICommand {
    /**
     * Written as both model and revision for each power-supply slave found among SDR sensors, in
     * setupSDRPSSensors, so the name and revision maps have an entry for that slave even though
     * nothing was read from the supply itself.
     */
    public static final String SDR_PWS = "SDR_PWS";
    private static Logger logger = LoggerFactory.getLogger(SsmIPMI.class);

    /**
     * Both paths are fixed once at class load from the Consts directories and are static, so every
     * instance in the process reads and writes the same two files; clearIPMICfg deletes both of
     * them together.
     */
    public static final String SDR_CACHE_FILEPATH;
    public static final String IPMI_CFG_FILEPATH;

    static {
        // Runs once when the class is first loaded and removes all observers registered on the
        // MessageCenter singleton up to that point; observers added later are not affected.
        MessageCenter.getInstance().deleteObservers();

        SDR_CACHE_FILEPATH = StringUtil.apendStrings(Consts.SD5_CACHE_PATH, File.separator, "sdrRecords.xml");
        IPMI_CFG_FILEPATH = StringUtil.apendStrings(Consts.SD5_CONFIG_PATH, File.separator, "ipmicfg.xml");
    }

    /**
     * Sensor configuration keyed by sensor index, as built in initIPMICfg or read back from
     * IPMI_CFG_FILEPATH. It stays null until one of those runs; while null, limit lookups fall
     * back to SDR records and setupConfigProperties leaves beans untouched.
     */
    private volatile Map<Integer, SensorBean> mIPMICfgMap = null;
    /**
     * SDR records keyed by sensor number, filled lazily by getSdrCacheMap and then reused for the
     * life of the instance; this class never resets it to null.
     */
    private Map<Integer, SDRRecord> mSdrCacheMap = null;
    /**
     * Slave address to model name; created together with mPWSRevisionMap in initPWSCache, and null
     * means power-supply details have not been gathered yet, which triggers
     * initPWSModelAndRevision on the next lookup.
     */
    private Map<Byte, String> mPWSNameMap = null;
    private Map<Byte, String> mPWSRevisionMap = null;
    /**
     * Smart-battery model and revision per slave, in detection order. Null means detection has not
     * run; once it is non-null, even empty, getSmartBatterySensors re-reads only the slaves
     * recorded here.
     */
    private Map<Byte, PSModelRevision> sbModelRevisionCache = null;
    /**
     * Raw FRU bytes keyed by slave address shifted right by one bit. getFRUInfo stores null for a
     * slave whose read failed, so a key can be present with no data.
     */
    private Map<Byte, byte[]> mFRUDataCache = new HashMap<>();

    /**
     * Starts at PMBUS and is replaced by setPWSDetection, which getPSSensors calls with the
     * category each detected supply reports; the reading cache loader is kept in step with it.
     */
    private PowerSupplyCategoryEnum mPWSDetectionCategory = PowerSupplyCategoryEnum.PMBUS;

    /**
     * Receives the injected creator when the object is built by an injector; otherwise the
     * instance created here is used by getTASInfo.
     */
    @Inject
    private IPMICommandCreator ipmiCommandCreator = new IPMICommandCreator();

    /**
     * Reading-cache lifetime in seconds; READING_CACHE_TIMEOUT is static and read only in
     * initPowerCache, so changing it affects caches built by later constructors, not existing
     * instances.
     */
    private static final long DEFAULT_READING_CACHE_TIMEOUT = 60;
    private static long READING_CACHE_TIMEOUT = DEFAULT_READING_CACHE_TIMEOUT;
    private PWSReadingDataCacheLoader pwsReadingDataCacheLoader = null;
    private LoadingCache<Byte, PWSReadingData> pwsReadingCache = null;

    /**
     * For example, after setPWSReadingCacheTimeout(5) an instance constructed next keeps each
     * slave's reading for 5 seconds after it was loaded; instances already constructed keep their
     * own timeout.
     */
    public static void setPWSReadingCacheTimeout(long timeout) {
        READING_CACHE_TIMEOUT = timeout;
    }

    public static void resetPWSReadingCacheTimeout() {
        READING_CACHE_TIMEOUT = DEFAULT_READING_CACHE_TIMEOUT;
    }

    /**
     * Each constructor calls this last, after bmcIfaceConfig is set, because the loader captures
     * the interface config and current detection category. With expireAfterWrite, a slave's
     * readings are fetched once and served from memory until the timeout passes, after which the
     * next get reloads through the loader. setPWSDetection and StandardPWSensorReader dereference
     * these fields, so they must exist before either is used.
     */
    private void initPowerCache() {
        pwsReadingDataCacheLoader =
                PWSReadingDataCacheLoader.create(cmdProvider, mPWSDetectionCategory, bmcIfaceConfig);
        pwsReadingCache = CacheBuilder.newBuilder()
                .expireAfterWrite(READING_CACHE_TIMEOUT, TimeUnit.SECONDS)
                .build(pwsReadingDataCacheLoader);
    }

    /**
     * Fills the raw IPMI config with the given type, then builds the matching BMC config: only the
     * LAN branch carries address and credentials, the in-band one carries just the protocol.
     */
    private SsmIPMI(String ip, String id, String passwd, int type) {
        initIPMIInterfaceConfig(ip, id, passwd, type);

        // type 2 is the in-band KCS interface, anything else goes over the LAN
        if (type == 2) {
            this.bmcIfaceConfig = BmcInterfaceConfig.custom()
                    .withProtocol(BmcProtocol.KCS)
                    .build();
        } else {
            this.bmcIfaceConfig = BmcInterfaceConfig.custom()
                    .withIp(ip)
                    .withId(id)
                    .withPasswd(passwd)
                    .withProtocol(BmcProtocol.RMCPPLUS)
                    .build();
        }

        initPowerCache();
    }

    /**
     * Local in-band instance: no address or credentials, type 2.
     */
    public SsmIPMI() {
        this(null, null, null, 2);
    }

    /**
     * Records type 1 in mConfig for every config supplied here, whatever its protocol, so getType
     * never reports 2 for such an instance. When debug logging is on and the protocol is not KCS,
     * two static GlobalDefine fields are set; being static, they stay set for the whole process
     * and this class never resets them.
     */
    public SsmIPMI(BmcInterfaceConfig bmcIfaceConfig) {
        initIPMIInterfaceConfig(bmcIfaceConfig.getIp(),
                bmcIfaceConfig.getId(),
                bmcIfaceConfig.getPasswd(),
                1);
        this.bmcIfaceConfig = bmcIfaceConfig;
        boolean debug = logger.isDebugEnabled() && !(bmcIfaceConfig.getProtocol().equals(BmcProtocol.KCS));
        if (debug) {
            GlobalDefine.OOB_PROJECT = true;
            GlobalDefine.SMCIPMITOOL_DEBUG_LEVEL = 2;
        }
        initPowerCache();
    }

    /**
     * The socket timeout comes from CoreConfig rather than from the caller, so all raw sessions
     * opened from mConfig share that value.
     */
    private void initIPMIInterfaceConfig(String ip, String userName, String password, int type) {
        mConfig.setIp(ip);
        mConfig.setUserName(userName);
        mConfig.setPassword(password);
        mConfig.setTimeout(CoreConfig.getSocketTimeout());
        mConfig.setType(type);
    }

    /**
     * Builds the configuration only when no readable config file exists; if the file is present
     * and loads, isIPMIConfigAvailable has already put it into mIPMICfgMap and nothing is written.
     * The new map keeps sensor order from getSensors through LinkedHashMap, and when two sensors
     * share an index the first one is kept and the duplicate is logged. For example, sensors A and
     * B both with index 5 produce one entry holding A. Request failures, and an unreachable BMC,
     * come back as IpmiConfigInitializationException.
     */
    public void initIPMICfg() throws IpmiConfigInitializationException {
        logger.debug("initIPMICfg");

        boolean isAlive = isAlive();
        if (!isAlive) {
            throw new IpmiConfigInitializationException("IPMI is not working.");
        }

        try {
            if (isAlive && !isIPMIConfigAvailable()) {
                mIPMICfgMap = getSensors().stream()
                        .collect(Collectors.toMap(SensorBean::getIndex, Function.identity(), (old, newBean) -> {
                            logger.warn("Duplicated index {}", old);
                            return old;
                        }, LinkedHashMap::new));
                saveIPMICfg(mIPMICfgMap);
                logger.debug("Create IPMI Config={}", IPMI_CFG_FILEPATH);
            }
        } catch (BMCCommandRequestException e) {
            throw new IpmiConfigInitializationException(e);
        }

    }

    /**
     * Only tests that the file exists; it says nothing about whether the content can be read.
     */
    public boolean ipmiConfigExist() {
        return FileUtil.isExist(IPMI_CFG_FILEPATH);
    }

    /**
     * True only when the file exists and loads without an exception, and a successful load also
     * refreshes mIPMICfgMap. A ClassCastException is taken as a file in an incompatible format,
     * and both the config and the SDR cache file are deleted so the next initIPMICfg rebuilds
     * them; any other failure is just logged and the file is kept.
     */
    public boolean isIPMIConfigAvailable() {
        boolean result = false;
        try {
            if (!ipmiConfigExist()) {
                return result;
            }
            loadIPMICfgEx();
            result = true;
        } catch (ClassCastException e) {
            logger.warn("Load incorrect version config. Delete the original one.");
            clearIPMICfg();
        } catch (Exception e) {
            logger.warn("Load ipmiconfig failed.", e);
        }
        return result;
    }

    /**
     * Both LAN setters go through setIPMILanCommand, which looks up the IPMILanCommand method of
     * the given name at run time.
     */
    public Boolean setIP(String ip) {
        return setIPMILanCommand("setIP", ip);
    }

    public Boolean setMAC(String mac) {
        return setIPMILanCommand("setMAC", mac);
    }

    /**
     * Opens a new session for each call and closes it in the finally block, whether or not the
     * call succeeds. The method is found by reflection as a public method taking one String, and
     * its result is cast to Boolean. Any failure, including a missing method or an exception
     * thrown inside the invoked method, is rethrown as a runtime exception through
     * Errors.asRuntime.
     */
    private Boolean setIPMILanCommand(String methodName, String value) {
        ISessionController sessionController = null;
        Object getIPMILanCmd = null;
        try {
            sessionController = openConnection(mConfig);
            IPMIInterface iPMIInterface = createIPMIInterface(sessionController, mConfig, true);
            IPMILanCommand lancommand = new IPMILanCommand(iPMIInterface);
            Class<?> lanClass = Class.forName("com.velvera.ipmi.IPMILanCommand");
            Method method = lanClass.getMethod(methodName, new Class[]{String.class});
            return (Boolean) method.invoke(lancommand, value);
        } catch (Exception e) {
            throw Errors.asRuntime(e);
        } finally {
            closeConnection(sessionController);
        }
    }

    /**
     * The network getters share one pattern: a new command per call, with
     * BMCCommandRequestException converted to a runtime exception. getMac is the exception and
     * lets the checked exception reach the caller.
     */
    public String getIP() {
        GetIpCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GetIpCommand.class);
        try {
            return cmd.getIp();
        } catch (BMCCommandRequestException e) {
            throw Errors.asRuntime(e);
        }
    }

    public List<Ipv6Data> getIPv6s() {
        GetIpv6Command cmd = cmdProvider.createCommand(bmcIfaceConfig, GetIpv6Command.class);

        try {
            return cmd.getIpv6s();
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

    /**
     * Unlike the other LAN getters, the checked request exception is passed on to the caller
     * unchanged.
     */
    public String getMac() throws BMCCommandRequestException {
        return cmdProvider.createCommand(bmcIfaceConfig, GetMacCommand.class).getMac();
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
     * Passing no enum values still creates and runs the command; which fields it then fills is
     * decided by GetLanConfCommand.
     */
    public LanConfiguration getLanConfiguration(LanConfigurationEnum... configs) {
        GetLanConfCommand cmd = cmdProvider.createCommand(bmcIfaceConfig, GetLanConfCommand.class);

        try {
            return cmd.getLanConf(configs);
        } catch (BMCCommandRequestException e) {
            throw Errors.asRuntime(e);
        }
    }

    /**
     * Returns a handle to the path whether or not the file exists yet.
     */
    public File getIPMIDB() {
        return new File(IPMI_CFG_FILEPATH);
    }

    /**
     * Synchronized on the class, a different monitor from the synchronized instance methods. A
     * deletion failure is logged at debug level and not reported to the caller.
     */
    public static synchronized void clearIPMICfg() {
        try {
            logger.debug("Clear IPMI configs.");
            FileUtil.deleteRetry(IPMI_CFG_FILEPATH);
            FileUtil.deleteRetry(SDR_CACHE_FILEPATH);
        } catch (IOException e) {
            logger.debug("Clear IPMI CFG Error ={}", e.getMessage());
        }
    }

    /**
     * Never throws: any failure is logged and an empty HashMap is returned. getIPMICfgList stores
     * that result, so afterwards mIPMICfgMap is non-null but empty, and limit lookups take the
     * config branch rather than the SDR branch.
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
     * Modification time of the config file when it was last read; -1 means never read.
     * File.lastModified returns 0 for a missing file, so a missing file still differs from -1 but
     * fails the exists check and is not read.
     */
    private long mCfg_file_timestamp = -1;

    /**
     * Rereads the file whenever nothing is cached or the file's modification time differs from the
     * one last read. The freshly read map is stored and returned. When the
     * file is missing or unchanged, the current in-memory map is returned, which is null if
     * nothing was loaded yet.
     */
    private Map<Integer, SensorBean> loadIPMICfgEx() throws Exception {
        try {
            File f = new File(IPMI_CFG_FILEPATH);
            long timestamp = f.lastModified();
            if (mIPMICfgMap == null || (mCfg_file_timestamp != timestamp)) {
                if (f.exists()) {
                    // Reads through FileLockHandler with IPMIConfigHandler, the same pair
                    // saveIPMICfg writes with; the unchecked cast means a file of some other shape
                    // can surface later as a ClassCastException, which isIPMIConfigAvailable
                    // handles by deleting the files.
                    FileLockHandler flh = new FileLockHandler(new IPMIConfigHandler(),
                            IPMI_CFG_FILEPATH);
                    mCfg_file_timestamp = timestamp;
                    mIPMICfgMap = (Map<Integer, SensorBean>) flh.read();
                    return mIPMICfgMap;
                }
            }
        } catch (Exception e) {
            throw e;
        }
        return mIPMICfgMap;
    }

    /**
     * Runs up to five write attempts: the first plus four retries. Each failure increments
     * retryCount; after the fifth failure retryCount is 5, which exceeds MAX_RETRY, so the error
     * is logged and the loop ends without throwing. Between failed attempts both files are deleted
     * through clearIPMICfg and the thread sleeps one second. Any Throwable counts as a failure, so
     * the caller is never told that the save did not succeed.
     */
    private synchronized void saveIPMICfg(Map<Integer, SensorBean> map) {
        if (logger.isDebugEnabled()) {
            logger.debug("Save ipmi cfg data size={}", map.size());
            for (SensorBean bean : map.values()) {
                logger.debug("{}, sensorNum={}, monitored={}, hl/fhl={}/{},ll/fll={}/{},",
                        bean.getName(), bean.getIndex(), bean.isMonitored(),
                        bean.getHiLimit(), bean.getFactoryHiLimit(),
                        bean.getLowLimit(), bean.getFactoryLowLimit());
            }
        }

        FileLockHandler flh = new FileLockHandler(new IPMIConfigHandler(), IPMI_CFG_FILEPATH);

        boolean isRetry = true;
        int retryCount = 0;
        final int MAX_RETRY = 4;
        while (isRetry) {
            try {
                flh.write(map);
                // Flips the flag to false, ending the loop after the first successful write.
                isRetry = !isRetry;
            } catch (Throwable e) {
                retryCount++;
                if (retryCount > MAX_RETRY) {
                    logger.error("Init ipmi config failed:", e);
                    isRetry = !isRetry;
                    continue;
                }

                // Removes the SDR cache file as well, because clearIPMICfg deletes both files.
                clearIPMICfg();
                logger.warn("Init ipmi config failed, and retry at {}th time.", retryCount);
                ThreadUtil.sleep(1000, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
            }
        }
    }

    /**
     * Copies the monitored flag and the four limit fields onto the stored beans whose index
     * matches, and ignores beans with unknown indexes. The file is written once for the whole
     * batch, and only when at least one bean matched. If no config is loaded, the method returns
     * without writing anything.
     */
    public synchronized void updateSensors(List<SensorBean> beans) {
        boolean flush = false;
        for (SensorBean bean : beans) {
            if (mIPMICfgMap == null) {
                break;
            }

            if (mIPMICfgMap.containsKey(bean.getIndex())) {
                SensorBean sensorBean = mIPMICfgMap.get(bean.getIndex());
                sensorBean.setMonitored(bean.isMonitored());
                sensorBean.setHiLimit(bean.getHiLimit());
                sensorBean.setLowLimit(bean.getLowLimit());
                sensorBean.setFactoryHiLimit(bean.getFactoryHiLimit());
                sensorBean.setFactoryLowLimit(bean.getFactoryLowLimit());
                flush = true;
            }
        }

        if (flush) {
            saveIPMICfg(mIPMICfgMap);
        }
    }

    /**
     * Single-bean form of updateSensors: the file is written on each matching call, and nothing
     * happens when no config is loaded or the index is unknown.
     */
    public void updateSensor(SensorBean bean) {
        if (mIPMICfgMap == null) {
            return;
        }

        if (mIPMICfgMap.containsKey(bean.getIndex())) {
            SensorBean sensorBean = mIPMICfgMap.get(bean.getIndex());
            sensorBean.setMonitored(bean.isMonitored());
            sensorBean.setHiLimit(bean.getHiLimit());
            sensorBean.setLowLimit(bean.getLowLimit());
            sensorBean.setFactoryHiLimit(bean.getFactoryHiLimit());
            sensorBean.setFactoryLowLimit(bean.getFactoryLowLimit());
            saveIPMICfg(mIPMICfgMap);
        }
    }

    /**
     * Leaves mSdrCacheMap null when the BMC is not alive, and getSDRRecord then throws. The XML
     * file is used only when getType() is 2: such an instance reads the file if it exists and
     * otherwise fetches the records from the BMC and writes them to the file. Any other type
     * fetches from the BMC on every rebuild and never writes the file.
     */
    private void setupSDRRecordCacheList() throws BMCCommandRequestException {
        if (!isAlive()) {
            return;
        }

        if (FileUtil.isExist(SDR_CACHE_FILEPATH) && (getType() == 2)) {
            try {
                logger.debug("read sdr cache file = {}", SDR_CACHE_FILEPATH);
                // Read back as a raw Map, so the record type of the values is whatever the XML
                // file holds; a missing file at this point becomes a runtime exception.
                mSdrCacheMap = BeanUtil.readObjectFromXML(Map.class, SDR_CACHE_FILEPATH);
            } catch (FileNotFoundException e) {
                throw Errors.asRuntime(e);
            }
        } else {
            logger.debug("initSDRRecordList");

            this.mSdrCacheMap = fetchSDRRecordMap();
            dumpSDRRecordList();

            logger.debug("Write SDR cache to file.");
            if (getType() == 2) {
                BeanUtil.writeToXML(mSdrCacheMap, SDR_CACHE_FILEPATH);
            }
        }
    }

    /**
     * Logs one line per record, only at debug level; it also treats an empty or null cache as
     * something to report.
     */
    private void dumpSDRRecordList() {
        if (!logger.isDebugEnabled()) {
            return;
        }

        if (mSdrCacheMap == null || mSdrCacheMap.isEmpty()) {
            logger.debug("SDRRocrds is empty!");
            return;
        }

        for (SDRRecord rec : mSdrCacheMap.values()) {
            logger.debug("SDRRecord Name={}, HL={}, LL={}, ID={}, NUM={}",
                    rec.getSensorName(), rec.getHiLimit(), rec.getLowLimit(),
                    rec.getRecordID(), rec.getSensorNumber());
        }
    }

    /**
     * With refresh true it tries to build the config first, and a failure is only logged. It then
     * loads whatever the file holds and stores the result in mIPMICfgMap, replacing the previous
     * map. A new list is returned each time, empty when nothing could be loaded.
     */
    public List<SensorBean> getIPMICfgList(boolean refresh) {
        if (refresh) {
            try {
                initIPMICfg();
            } catch (Exception e) {
                logger.error("Init ipmi config failed.", e);
            }
        }

        mIPMICfgMap = loadIPMICfg();
        List<SensorBean> list = new ArrayList<>();
        if (mIPMICfgMap != null) {
            list.addAll(mIPMICfgMap.values());
        }
        return list;
    }

    public List<SensorBean> getIPMICfgList() {
        return getIPMICfgList(false);
    }

    /**
     * Fetches every SDR record from the BMC on each call; getSdrCacheMap is what keeps the result.
     */
    private Map<Integer, SDRRecord> fetchSDRRecordMap() throws BMCCommandRequestException {
        return cmdProvider.createCommand(bmcIfaceConfig, SensorCommand.class).getSdrRecords();
    }

    /**
     * One GUID test returns a fixed label; every other GUID gets the type name derived from the
     * GUID.
     */
    public String getFirmwareName() {
        byte[] guid = getGUID();
        if (BMCInfoUtility.get().isAST2600NoneRot(guid)) {
            return "AST2600 NON-ROT";
        }
        return IPMIMessagingCommand.getIPMIGUIDType(guid).toString();
    }

    /**
     * Empty Optional when the SDR has no record with that number; an exception when the SDR map
     * cannot be built at all, whether the request failed or the BMC was not alive.
     */
    private Optional<SDRRecord> getSDRRecord(int sensorNumber) {
        Map<Integer, SDRRecord> sdrRocrdMap;
        try {
            sdrRocrdMap = getSdrCacheMap();
        } catch (BMCCommandRequestException e) {
            throw new UnhandledException(e);
        }

        if (sdrRocrdMap == null) {
            throw new UnhandledException("Get sdr cache map failed.");
        }

        return Optional.ofNullable(sdrRocrdMap.get(sensorNumber));
    }

    /**
     * When a config is loaded it is the only source: a sensor number missing from it throws
     * instead of falling back to the SDR. Without a config the SDR record's limit is used, and
     * null is returned when no record exists for that number.
     */
    public Double getSensorHighLimit(int sensorNumber) {
        if (mIPMICfgMap != null) {
            SensorBean bean = mIPMICfgMap.get(sensorNumber);
            if (bean == null) {
                throw new UnhandledException("Get sensor from config failed.");
            }

            return bean.getHiLimit();
        }

        Optional<SDRRecord> rec = getSDRRecord(sensorNumber);
        if (rec.isPresent() == false) {
            return null;
        }

        return rec.get().getHiLimit();
    }

    /**
     * Same lookup order as getSensorHighLimit, returning the low limit.
     */
    public Double getSensorLowLimit(int sensorNumber) {
        if (mIPMICfgMap != null) {
            SensorBean bean = mIPMICfgMap.get(sensorNumber);
            if (bean == null) {
                throw new UnhandledException("Get sensor from config failed.");
            }

            return bean.getLowLimit();
        }

        Optional<SDRRecord> rec = getSDRRecord(sensorNumber);
        if (rec.isPresent() == false) {
            return null;
        }

        return rec.get().getLowLimit();
    }

    /**
     * The same fixed value is returned for any name.
     */
    public Double getPSSensorHighLimit(String psname) {
        return 10000.0;
    }

    /**
     * For example, "PS1 Fan" lowercases to "ps1 fan", contains "fan" and gets 720.0, while "PS1
     * Temp" gets 0.0. Lowercasing with Locale.ENGLISH keeps the match independent of the default
     * locale's casing rules.
     */
    public Double getPSSensorLowLimit(String psname) {
        // power supply fans get a non-zero low limit
        if (psname.toLowerCase(Locale.ENGLISH).contains("fan")) {
            return 720.0;
        }
        return 0.0;
    }

    /**
     * Hands the command the cached SDR records before reading one sensor, then overlays monitored
     * flag and limits from the config when one is loaded.
     */
    public SensorBean getSensorBean(int sensorNumber) {
        try {
            Map<Integer, SDRRecord> sdrRocrdMap = getSdrCacheMap();
            SensorCommand sensorCommand = cmdProvider.createCommand(bmcIfaceConfig, SensorCommand.class);
            sensorCommand.setSdrRecords(sdrRocrdMap);
            SensorBean bean = sensorCommand.getSensor(sensorNumber);
            setupConfigProperties(bean);
            return bean;
        } catch (BMCCommandRequestException e) {
            throw Errors.asRuntime(e);
        }
    }

    /**
     * Returns the battery sensor exactly as read; no config overlay is applied here.
     */
    public SensorBean getSBSensorBean(String sensorNumber, byte slaveAddr) {
        try {
            return cmdProvider.createCommand(bmcIfaceConfig, BBPCommand.class)
                    .getSensor(sensorNumber, slaveAddr);
        } catch (BMCCommandRequestException e) {
            throw Errors.asRuntime(e);
        }
    }

    /**
     * Strategy for reading one power-supply sensor; getSensorBean(String, byte, int) picks the
     * implementation from the slave address.
     */
    private interface PWSenoserReader {
        SensorBean getReading();
    }

    /**
     * These three checks let BMCCommandRequestException reach the caller; checkActivatedKey takes
     * its command from BMCCommandProvider.get() rather than from the cmdProvider field.
     */
    public boolean isSystemWorking() throws BMCCommandRequestException {
        return cmdProvider.createCommand(bmcIfaceConfig, IsPowerOnCommand.class).isPowerOn();
    }

    public boolean isOOBProductKeyActivated() throws BMCCommandRequestException {
        return cmdProvider.createCommand(bmcIfaceConfig, CheckOOBKeyActivatedCommand.class).isActivated();
    }

    public void checkActivatedKey() throws BMCCommandRequestException {
        BMCCommandProvider.get().createCommand(bmcIfaceConfig, CheckActivatedKeyCommand.class).checkActivatedKey();
    }

    /**
     * Builds "<date> Rev <version>", each part decoded as UTF-8 and trimmed; for example, date
     * bytes "D " and version bytes " V" give "D Rev V". When the version cannot be read, an empty
     * string is returned before the date is requested.
     */
    public String getBIOSVer() {
        return IpmiCommandInvoker.get()
                .withConfig(mConfig)
                .withSessionHandler(sessionControllerHandler)
                .invoke(iPMIInterface -> {
                    IPMIOEMCommand ipmioemCmd = new IPMIOEMCommand(iPMIInterface);

                    byte[] BIOS_Version = ipmioemCmd.getBiosVer();
                    if (BIOS_Version == null) {
                        return "";
                    }
                    byte[] Bios_build = ipmioemCmd.getBiosDate();
                    return StringUtil.apendStrings(new String(Bios_build, StandardCharsets.UTF_8).trim(),
                            " Rev ",
                            new String(BIOS_Version, StandardCharsets.UTF_8).trim());
                });
    }

    /**
     * Masking with 0xFF compares the slave as an unsigned value. For example, slave 0x05 reads
     * sensor number sensorNumber through the SDR, while (byte) 0xB0, which is -80 as a signed
     * byte, becomes 176 after masking and is read by name from the cached slave readings.
     */
    public SensorBean getSensorBean(String id, final byte slave, final int sensorNumber) {
        PWSenoserReader reader;

        // low slave numbers are power supplies read through the SDR
        if ((slave & 0xFF) <= 0x08) {
            reader = new SDRPWSSensorReader(id, sensorNumber);
        } else {
            reader = new StandardPWSensorReader(id, slave);
        }
        return reader.getReading();
    }

    /**
     * Uses the cached SDR records and overlays the stored configuration onto each returned sensor
     * through peek.
     */
    private List<SensorBean> getSDRSensors(SensorTypeEnum sensorType) throws BMCCommandRequestException {
        Map<Integer, SDRRecord> sdrRocrdMap = getSdrCacheMap();
        SensorCommand sensorCommand = cmdProvider.createCommand(bmcIfaceConfig, SensorCommand.class);
        sensorCommand.setSdrRecords(sdrRocrdMap);

        List<SensorBean> sbList = sensorCommand.getSensors(sensorType);
        return sbList.stream()
                .peek(this::setupConfigProperties)
                .collect(Collectors.toList());
    }

    /**
     * Only the slave addresses of PWS-source sensors are used: each distinct slave gets SDR_PWS as
     * its model and revision, and the sensors themselves are left unchanged.
     */
    private void setupSDRPSSensors(Collection<SensorBean> sensors) {
        Map<Byte, List<SensorBean>> slaveSensorBeanMap = sensors.stream()
                .filter(b -> b.getSource() == SensorSource.PWS.getValue())
                .collect(Collectors.groupingBy(SensorBean::getSlave));

        initPWSCache();
        slaveSensorBeanMap.keySet()
                .forEach(s -> {
                    logger.debug("Set ps data: {}", s);

                    PSModelRevision model = new PSModelRevision();
                    model.setSlave(s);
                    model.setModel(SDR_PWS);
                    model.setRevision(SDR_PWS);
                    setupPWSCacheInfo(model);
                });
    }

    /**
     * Removes sensors whose source is PWS and those whose names SensorNameUtil recognizes as
     * power-supply sensors.
     */
    private List<SensorBean> filterPSSensors(List<SensorBean> sbList) {
        return sbList.stream()
                .filter(b -> {
                    if (b.getSource() == SensorSource.PWS.getValue()) return false;
                    return !SensorNameUtil.isPSSensor(b.getName());
                })
                .collect(Collectors.toList());
    }

    public boolean isCMM() {
        return BMCInfoUtility.get().isCMM(getGUID());
    }

    /**
     * Returns SDR sensors for the type, plus smart-battery sensors unless the GUID marks a CMM.
     * The battery part is not filtered by sensorType. On the first call battery detection runs,
     * and later calls re-read only the slaves found then.
     */
    public List<SensorBean> getSensors(SensorTypeEnum sensorType) throws BMCCommandRequestException {
        List<SensorBean> sensorBeanList = getSDRSensors(sensorType);
        if (isCMM()) {
            return sensorBeanList;
        }
        List<SensorBean> smartBatterySensors = getSmartBatterySensors();
        sensorBeanList.addAll(smartBatterySensors);

        return sensorBeanList;
    }

    /**
     * No-op when no config is loaded or the list is null.
     */
    private void setupConfigProperties(List<SensorBean> beans) {
        if (mIPMICfgMap == null || beans == null) {
            return;
        }
        for (SensorBean sensor : beans) {
            setupConfigProperties(sensor);
        }
    }

    /**
     * Copies the monitored flag and all four limits from the first config bean with the same
     * index. A sensor with no config entry keeps the values it was read with.
     */
    private void setupConfigProperties(SensorBean bean) {
        if (mIPMICfgMap == null || bean == null) {
            return;
        }

        for (SensorBean cfgBean : mIPMICfgMap.values()) {
            if (cfgBean.getIndex() == bean.getIndex()) {
                bean.setMonitored(cfgBean.isMonitored());
                bean.setFactoryHiLimit(cfgBean.getFactoryHiLimit());
                bean.setFactoryLowLimit(cfgBean.getFactoryLowLimit());
                bean.setHiLimit(cfgBean.getHiLimit());
                bean.setLowLimit(cfgBean.getLowLimit());
                break;
            }
        }
    }

    /**
     * Convenience form covering every sensor type.
     */
    public List<SensorBean> getSensors() throws BMCCommandRequestException {
        return getSensors(SensorTypeEnum.ALL);
    }

    /**
     * Three GUID family checks return one fixed type string, which getSSMIPMItype maps to its own
     * host label; every other GUID uses the type name derived from it.
     */
    private String getIPMItype(String ip) {
        logger.debug("ipmi ip={}", ip);

        byte[] GUID = IPMIMessagingCommand.getSystemGUIDByIP(ip);
        if (IPMIMessagingCommand.isCMMGUID(GUID) || IPMIMessagingCommand.isPepperconGUID(GUID)
                || IPMIMessagingCommand.isSIMBL(GUID)) {
            return "peppercon";
        }

        logger.debug("ipmi guid={}", GUID);
        String ipmiType = IPMIMessagingCommand.getIPMIGUIDType(GUID).toString();
        logger.debug("ipmi type={}", ipmiType);
        return ipmiType;
    }

    /**
     * Substring checks run in order on the lowercased type, and the first match wins; a type
     * containing none of the substrings maps to "ipmi_host".
     */
    public String getSSMIPMItype() {
        String ipmitype = getIPMItype(mConfig.getIp()).toLowerCase(Locale.ENGLISH);
        if ((ipmitype.indexOf("aten") > -1) || (ipmitype.indexOf("ast") > -1)) {
            return "ipmi_aten_host";
        } else if (ipmitype.indexOf("ami") > -1) {
            return "ipmi_ami_host";
        } else if (ipmitype.indexOf("peppercon") > -1) {
            return "ipmi_peppercon_host";
        } else {
            return "ipmi_host";
        }
    }

    /**
     * Unlike the version getters below, a request failure here becomes a runtime exception rather
     * than a fallback value.
     */
    public Date getSELTime() {
        try {
            GetSELTimeCommand getSELTimeCommand = cmdProvider.createCommand(bmcIfaceConfig, GetSELTimeCommand.class);
            return getSELTimeCommand.getSELTime();
        } catch (BMCCommandRequestException e) {
            throw Errors.asRuntime(e);
        }
    }

    /**
     * The four version getters log a request failure and return an empty string, so callers cannot
     * tell an empty version from a failed read.
     */
    public String getFirmwareVer() {
        try {
            GetFirmwareVersionCommand cmd =
                    cmdProvider.createCommand(bmcIfaceConfig, GetFirmwareVersionCommand.class);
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

    /**
     * Returns an empty string without contacting the BMC when there is no GUID or the GUID is from
     * an older platform generation.
     */
    public String getCPLDVersion() {
        byte[] guid = getGUID();
        if (guid == null || BMCInfoUtility.get().beforeAST2500(guid)) {
            logger.debug("This platform does not support CPLD.");
            return "";
        }

        try {
            GetCPLDVersionCommand cmd =
                    cmdProvider.createCommand(bmcIfaceConfig, GetCPLDVersionCommand.class);
            return cmd.getCPLDVersion();
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
            return "";
        }
    }

    public String getRedfishVersion() {
        try {
            GetRedfishVersionCommand cmd =
                    cmdProvider.createCommand(bmcIfaceConfig, GetRedfishVersionCommand.class);
            return cmd.getRedfishVersion();
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
            return "";
        }
    }

    /** I2C bus of the power supplies, detected once and kept; -1 when none answers. */
    private volatile byte mBusID = -1;

    /**
     * -1 is both the initial value and a possible detection result, so when no bus answers each
     * call probes again; once a bus is found, the value is kept for the rest of the instance's
     * life.
     */
    public byte getBusID() {
        if (mBusID == -1) {
            mBusID = IpmiCommandInvoker.get()
                    .withConfig(mConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .<Byte>invoke((IPMIInterface iPMIInterface) -> new com.velvera.ipmi.IPMII2CPMBusCommand(iPMIInterface).detectBusID());
        }
        return mBusID;
    }

    /**
     * Uses a raw session from mConfig; the invoker is configured with ignoreEx() and given an
     * empty string as the value passed alongside the operation.
     */
    public String getDeviceInfo() {
        return IpmiCommandInvoker.get()
                .withConfig(mConfig)
                .withSessionHandler(sessionControllerHandler)
                .ignoreEx()
                .invoke(iPMIInterface -> {
                    IPMIGlobalCommand iPMIGlobalCommand = new IPMIGlobalCommand(iPMIInterface);
                            return iPMIGlobalCommand.getDevice().toReadableString();
                        }
                , "");
    }

    /**
     * Power, reset, LED, intrusion and cold-reset commands each create a new command and pass
     * BMCCommandRequestException to the caller.
     */
    public void powerDown() throws BMCCommandRequestException {
        cmdProvider.createCommand(bmcIfaceConfig, PowerDownCommand.class).powerDown();
    }

    public void powerUp() throws BMCCommandRequestException {
        cmdProvider.createCommand(bmcIfaceConfig, PowerUpCommand.class).powerUp();
    }

    public void gracefulPowerDown() throws BMCCommandRequestException {
        cmdProvider.createCommand(bmcIfaceConfig, GracefulPowerOffCommand.class).gracefulPowerOff();
    }

    public void reset() throws BMCCommandRequestException {
        cmdProvider.createCommand(bmcIfaceConfig, ResetCommand.class).reset();
    }

    public void gracefulPowerReset() throws BMCCommandRequestException {
        cmdProvider.createCommand(bmcIfaceConfig, GracefulPowerResetCommand.class).gracefulPowerReset();
    }

    /**
     * Reads every sensor, including smart-battery sensors unless the system is a CMM, and returns
     * the first with the index, or null when none matches.
     */
    public SensorBean getSensorBeanByIndex(int index) throws BMCCommandRequestException {

        for (SensorBean sensorBean : getSensors()) {
            if (sensorBean.getIndex() == index) {
                return sensorBean;
            }
        }
        return null;
    }

    public void clearChassisIntrusion() throws BMCCommandRequestException {
        cmdProvider.createCommand(bmcIfaceConfig, ClearIntrusionCommand.class).clearIntrusion();
    }

    public void enableUIDLED() throws BMCCommandRequestException {
        cmdProvider.createCommand(bmcIfaceConfig, BlinkUIDLEDCommand.class).enableLED();
    }

    public void disableUIDLED() throws BMCCommandRequestException {
        cmdProvider.createCommand(bmcIfaceConfig, StopBlinkUIDLEDCommand.class).disableLED();
    }

    public void coldReset() throws BMCCommandRequestException {
        cmdProvider.createCommand(bmcIfaceConfig, ColdResetCommand.class).coldReset();
    }

    /**
     * Runs five steps in order within one session: name, password, enable, privilege, then the
     * second enable call with the privilege. The first step that reports failure throws and stops
     * the rest, and steps already applied on the BMC are not undone.
     */
    public void createUser(byte userID, byte privilege, String userName, String password) {
        IpmiCommandInvoker.get()
                .withConfig(mConfig)
                .withSessionHandler(sessionControllerHandler)
                .<Object>invoke(iPMIInterface -> {
                    IPMIMessagingCommand ipmiMessage = new IPMIMessagingCommand(iPMIInterface);
                    if (!ipmiMessage.setUserNameByID(userID, userName)) {
                        throw new UnhandledException("set User Name fail");
                    }
                    if (!ipmiMessage.setUserPasswordByID(userID, password)) {
                        throw new UnhandledException("set Password fail");
                    }
                    if (!ipmiMessage.setEnableUserByID(userID)) {
                        throw new UnhandledException("set User ID fail");
                    }
                    if (!ipmiMessage.setUserPrivilegeByID(userID, privilege)) {
                        throw new UnhandledException("set Privilege fail");
                    }
                    if (!ipmiMessage.setEnableUserPlusByID(userID, privilege)) {
                        throw new UnhandledException("set Enable User fail");
                    }

                    return null;
                });
    }

    /**
     * Clears the password, sets privilege to 15, and calls both disable calls, stopping with an
     * exception at the first failure. The user name is then cleared by clearUserNameByFill0XFF for
     * three GUID families, or by setting an empty name for every other GUID. That GUID is fetched
     * by the IP in mConfig.
     */
    public void deleteUser(byte userID) {
        IpmiCommandInvoker.get()
                .withConfig(mConfig)
                .withSessionHandler(sessionControllerHandler)
                .<Object>invoke(iPMIInterface -> {
                    IPMIMessagingCommand ipmiMessage = new IPMIMessagingCommand(iPMIInterface);
                    if (!ipmiMessage.setUserPasswordByID(userID, "")) {
                        throw new UnhandledException("clear Password fail");
                    }
                    if (!ipmiMessage.setUserPrivilegeByID(userID, (byte) 15)) {
                        throw new UnhandledException("clear Privilege fail");
                    }
                    if (!ipmiMessage.setDisableUserByID(userID)) {
                        throw new UnhandledException("clear user ID fail");
                    }
                    if (!ipmiMessage.setDisableUserPlusByID(userID, (byte) 15)) {
                        throw new UnhandledException("clear enable user fail");
                    }

                    boolean isClearUserNameSuccess = false;
                    byte[] GUID = IPMIMessagingCommand.getSystemGUIDByIP(mConfig.getIp());
                    if (IPMIMessagingCommand.isAMIGUID(GUID) || IPMIMessagingCommand.isAMISIMBLGUID(GUID)
                            || IPMIMessagingCommand.isAMIX9GUID(GUID)) {
                        isClearUserNameSuccess = ipmiMessage.clearUserNameByFill0XFF(userID);
                    } else {
                        isClearUserNameSuccess = ipmiMessage.setUserNameByID(userID, "");
                    }

                    if (!isClearUserNameSuccess) {
                        throw new UnhandledException("clear User Name fail");
                    }

                    return null;
                });
    }

    public String getUserPrivilege() throws BMCCommandRequestException {
        return cmdProvider.createCommand(bmcIfaceConfig, UserPrivilegeCommand.class).getPrivilege();
    }

    public boolean isAdmin() throws BMCCommandRequestException {
        return cmdProvider.createCommand(bmcIfaceConfig, UserPrivilegeCommand.class).checkAdmin();
    }

    /**
     * checkArgument requires a length strictly below this value, so 19 characters pass and 20 fail
     * with IllegalArgumentException; a null password fails earlier, at length().
     */
    private static final int PASSWD_MAX_LEN = 20;

    public void setPassword(String newPassword) throws BMCCommandRequestException {
        Preconditions.checkArgument(newPassword.length() < PASSWD_MAX_LEN,
                "Password longer than " + PASSWD_MAX_LEN
                        + " letter.");

        // The stored credential is replaced only when the BMC reports success, so later commands
        // built from bmcIfaceConfig log in with the new password.
        if (cmdProvider.createCommand(bmcIfaceConfig, PasswordCommand.class).setPassword(newPassword)) {
            bmcIfaceConfig.setPasswd(newPassword);
        }
    }

    public List<SELRecordBean> getSELEntries()
            throws BMCCommandRequestException {
        return cmdProvider.createCommand(bmcIfaceConfig, GetSELEntriesCommand.class).getSELEntries();
    }

    /**
     * Request failures are logged and then rethrown as runtime exceptions, unlike the version
     * getters, which return a fallback.
     */
    public byte[] getProductID() {
        try {
            GetProductIdCommand getProductIdCommand =
                    cmdProvider.createCommand(bmcIfaceConfig, GetProductIdCommand.class);
            return getProductIdCommand.getProductId();
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
            throw Errors.asRuntime(e);
        }
    }

    public FRUBean getFRUInformation() {
        try {
            return cmdProvider.createCommand(bmcIfaceConfig, ReadBmcFruDataCommand.class)
                    .read();
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
            throw Errors.asRuntime(e);
        }
    }

    /**
     * Detects supplies with the current category and collects their sensors. Each supply that
     * reports a model and revision updates the name and revision caches, and each supply's
     * category is passed to setPWSDetection, so the last supply in the list decides the category
     * used afterwards. A request failure is logged and an immutable empty list is returned.
     */
    public synchronized List<SensorBean> getPSSensors() {
        try {
            PWSCommand command = cmdProvider.createCommand(bmcIfaceConfig, PWSCommand.class);
            command.setPWSDetection(mPWSDetectionCategory);
            List<PowerSupply> powerSupplyList = command.detectPowerSupply();

            List<SensorBean> pwsSensors = new ArrayList<>();

            initPWSCache();

            powerSupplyList.forEach(ps -> {
                pwsSensors.addAll(ps.getSensors());
                // A supply whose model or revision could not be read leaves the caches as they were.
                ps.getModelRevision().ifPresent(this::setupPWSCacheInfo);
                setPWSDetection(ps.getPWSDetectionCategory());
            });

            setupConfigProperties(pwsSensors);
            return pwsSensors;
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
            return Collections.emptyList();
        }
    }

    /**
     * The two maps are created together, so checking one of them is enough to know both exist.
     */
    private void initPWSCache() {
        if (mPWSNameMap == null) {
            mPWSNameMap = new HashMap<>();
            mPWSRevisionMap = new HashMap<>();
        }
    }

    /**
     * Each Optional is unwrapped with get(), so slave, model and revision must all be present, or
     * NoSuchElementException is thrown; initPWSCache must have run first so the maps exist.
     */
    private void setupPWSCacheInfo(PSModelRevision ps) {
        byte slave = ps.getSlave().get();
        String model = ps.getModel().get();
        String revision = ps.getRevision().get();

        mPWSNameMap.put(slave, model);
        mPWSRevisionMap.put(slave, revision);
    }

    /**
     * Creates one command per slave. A request failure on any slave discards the sensors gathered
     * so far and returns an immutable empty list; keys must not be null.
     */
    private synchronized List<SensorBean> getSmartBatterySensors(List<Byte> keys) {
        List<SensorBean> sbList = new ArrayList<>();

        try {
            for (byte key : keys) {
                List<SensorBean> sensors =
                        cmdProvider.createCommand(bmcIfaceConfig, BBPCommand.class).getSensors(key);
                sbList.addAll(sensors);
            }

            return sbList;
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
        }

        return Collections.emptyList();
    }

    /**
     * Records each battery's model and revision, with get() requiring them to be present, and
     * merges the command's FRU data into mFRUDataCache. A request failure is logged and whatever
     * sensors were gathered before it are returned.
     */
    private synchronized List<SensorBean> detectSmartBatterySensors() {
        List<SensorBean> sbList = new ArrayList<>();
        try {
            BBPCommand command =
                    cmdProvider.createCommand(bmcIfaceConfig, BBPCommand.class);
            List<SmartBattery> sbs = command.detectSmartBattery();
            sbs.forEach(sb -> {
                        setupSBCacheInfo(sb.getModelRevision().get());
                        sbList.addAll(sb.getSensors());
                    }
            );
            mFRUDataCache.putAll(command.getFruDataCache());
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
        }

        return sbList;
    }

    /**
     * Needs sbModelRevisionCache to exist already; a second battery on the same slave replaces the
     * first.
     */
    private void setupSBCacheInfo(PSModelRevision ps) {
        byte slave = ps.getSlave().get();
        sbModelRevisionCache.put(slave, ps);
    }

    /**
     * The cache is created before detection, so a detection that finds nothing or fails still
     * counts as done: later calls query only the recorded slaves, which may be none, and never
     * detect again. The stored configuration is overlaid on the result either way.
     */
    public synchronized List<SensorBean> getSmartBatterySensors() {
        List<SensorBean> sbSensors = null;
        if (sbModelRevisionCache == null) {
            sbModelRevisionCache = new LinkedHashMap<>();
            sbSensors = detectSmartBatterySensors();
        } else {
            List<Byte> keys = getSBSlaveList();
            sbSensors = getSmartBatterySensors(keys);
        }
        setupConfigProperties(sbSensors);
        return sbSensors;
    }

    /**
     * Stores the raw bytes under the unsigned slave address shifted right by one. For example,
     * (byte) 0xB0 masks to 176 and shifts to 88, or 0x58. When the read fails, the failure is
     * logged, null is stored under that key and null is returned.
     */
    public FRUInfo getFRUInfo(byte slaveAddr) {
        FRUInfo fruInfo = null;
        try {
            fruInfo = cmdProvider.createCommand(bmcIfaceConfig, ReadI2cFruDataCommand.class)
                    .read(slaveAddr);
        } catch (BMCCommandRequestException e) {
            logger.warn("{}", e.getMessage(), e);
        }

        byte key = (byte) ((slaveAddr & 0xff) >> 1);
        byte[] value = (fruInfo != null) ? fruInfo.raw() : null;

        mFRUDataCache.put(key, value);

        return fruInfo;
    }

    /**
     * When the loaded config's power-supply sensors are classified as SDR_PLUS, slave entries come
     * from those config sensors; otherwise supplies are detected from the BMC. With no config
     * loaded, null is passed for classification. In the detection branch the caches are created
     * only after detection succeeds, so a failure leaves them null and the next lookup retries.
     */
    private synchronized void initPWSModelAndRevision() {
        boolean isSDRSensor = SensorUtility.indentifyPSSensorType(
                mIPMICfgMap != null ? mIPMICfgMap.values() : null)
                .equals(SensorUtility.PSSensorType.SDR_PLUS);
        logger.debug("initPWSModelAndRevision, psFromSDR={}", isSDRSensor);
        if (isSDRSensor) {
            setupSDRPSSensors(mIPMICfgMap.values());
        } else {
            try {
                PWSCommand command = cmdProvider.createCommand(bmcIfaceConfig, PWSCommand.class);
                command.setPWSDetection(mPWSDetectionCategory);
                List<PSModelRevision> psList = command.detectPSModelRevision();
                initPWSCache();
                psList.forEach(this::setupPWSCacheInfo);
            } catch (BMCCommandRequestException e) {
                logger.error("{}", e.getLogMessage(), e);
            }
        }
    }

    /**
     * Returns the live map, not a copy, and returns null when detection failed before the caches
     * were created.
     */
    public synchronized Map<Byte, String> getAllPWSNameMap() {
        if (mPWSNameMap == null) {
            initPWSModelAndRevision();
        }
        return mPWSNameMap;
    }

    /**
     * Null both when the caches could not be built and when the slave is unknown.
     */
    public String getPWSName(byte key) {
        Map<Byte, String> pwsNameMap = getAllPWSNameMap();
        return (pwsNameMap == null) ? null : pwsNameMap.get(key);
    }

    /**
     * Runs battery detection on first use; an unknown slave gives an empty string rather than
     * null.
     */
    public String getSBRevision(Byte key) {
        if (sbModelRevisionCache == null) {
            getSmartBatterySensors();
        }
        PSModelRevision sbModelRevision = sbModelRevisionCache.get(key);
        return (sbModelRevision == null) ? "" : sbModelRevision.getRevision().get();
    }

    public String getSBProductName(Byte key) {
        if (sbModelRevisionCache == null) {
            getSmartBatterySensors();
        }
        PSModelRevision sbModelRevision = sbModelRevisionCache.get(key);
        return (sbModelRevision == null) ? "" : sbModelRevision.getModel().get();
    }

    /**
     * Shares initialization with getAllPWSNameMap, so either call fills both the name and revision
     * maps.
     */
    public synchronized String getPWSRevision(Byte key) {
        if (mPWSRevisionMap == null) {
            initPWSModelAndRevision();
        }
        return (mPWSRevisionMap == null) ? null : mPWSRevisionMap.get(key);
    }

    /**
     * Makes at most three attempts, sleeping 1, 2 and then 5 seconds after each failure, including
     * the last. Because && binds tighter than ||, a reply counts as failed when it is null, or
     * when its completion code is non-zero and it carries exactly one data byte; a non-zero code
     * with two bytes is accepted. Authentication errors and the message "BMC is not available."
     * end the retries at once. After the third failure the last reply received is returned if
     * there is one; otherwise an exception is thrown.
     */
    public IPMIMessage sendOEMCommandEx(String recvHexStr) {
        IPMIMessage message = null;
        boolean flag = true;
        int[] sleepTimes = new int[]{1000, 2000, 5000};
        int MAX_COUNT = sleepTimes.length;
        int count = 0;

        while (flag) {
            try {
                message = sendOEMCommand(recvHexStr);

                if (message == null || message.completionCode != 0
                        && message.data.length == 1) {
                    throw new RuntimeException("Get null IPMIMessage.");
                }

                flag = !flag;
            } catch (IPMIAuthenticationException e) {
                throw new UnhandledException(e);
            } catch (Exception e) {
                if ("BMC is not available.".equals(e.getMessage())) {
                    throw new UnhandledException(e);
                }

                logger.error("{}Send command failed", LoggerUtil.getLogPrefix(mConfig), e);
                ThreadUtil.sleep(sleepTimes[count], InterruptedExceptionHandler.PROPAGATE_EXCEPTION);

                if (++count == MAX_COUNT) {
                    flag = false;
                    if (message == null) {
                        throw new UnhandledException(e);
                    }
                }
            }

            if (count >= MAX_COUNT || flag == false) {
                return message;
            }
        }

        return message;
    }

    /**
     * Can still return null when the BMC is not alive, since setupSDRRecordCacheList then leaves
     * the cache unset.
     */
    public Map<Integer, SDRRecord> getSdrCacheMap() throws BMCCommandRequestException {
        if (mSdrCacheMap != null) {
            return mSdrCacheMap;
        }

        setupSDRRecordCacheList();
        return mSdrCacheMap;
    }

    public void clearSEL() throws BMCCommandRequestException {
        cmdProvider.createCommand(bmcIfaceConfig, ClearSELCommand.class).clearSEL();
    }

    /**
     * 2 for the no-argument constructor and 1 for the config constructor, as set in
     * initIPMIInterfaceConfig.
     */
    public int getType() {
        return mConfig.getType();
    }

    /**
     * Only loads made after this call use the new category; readings already cached are kept until
     * they expire.
     */
    public void setPWSDetection(PowerSupplyCategoryEnum category) {
        this.mPWSDetectionCategory = category;
        pwsReadingDataCacheLoader.setPWSDetectionCategory(this.mPWSDetectionCategory);
    }

    public PowerSupplyCategoryEnum getPWSDetectionType() {
        return mPWSDetectionCategory;
    }

    /**
     * Creates a whole new instance for each check, with no protocol set on its config.
     */
    @Deprecated
    private static boolean checkAlive(String ip, String id, String passwd) {
        BmcInterfaceConfig bmcIfaceConfig = BmcInterfaceConfig.custom()
                .withIp(ip)
                .withId(id)
                .withPasswd(passwd)
                .build();
        return new SsmIPMI(bmcIfaceConfig).isAlive();
    }

    /**
     * Sleeps only between attempts. For example, retryCount 3 with interval 500 checks at once,
     * after 500 ms and after another 500 ms; retryCount 0 returns false without checking.
     */
    @Deprecated
    public static boolean checkAliveWithRetry(IPMIInterfaceConfig pc, long interval, int retryCount) {
        for (int i = 0; i < retryCount; i++) {
            if (i != 0) {
                logger.debug("Retry to check bmc alive: {} times", i);
                ThreadUtil.sleep(interval);
            }

            if (checkAlive(pc.getIp(), pc.getUserName(), pc.getPassword())) {
                return true;
            }
        }

        return false;
    }

    /**
     * Every exception, not only request failures, is logged and reported as false.
     */
    public boolean isLoginable() {
        try {
            return cmdProvider.createCommand(bmcIfaceConfig, CheckLoginableCommand.class).isLoginable();
        } catch (BMCCommandRequestException e) {
            logger.error("{}", e.getLogMessage(), e);
            return false;
        } catch (Exception e) {
            logger.error("{}", e.getMessage(), e);
            return false;
        }
    }

    /**
     * A copy of the recorded slaves in detection order, or null before battery detection has run.
     */
    public List<Byte> getSBSlaveList() {
        return sbModelRevisionCache == null ? null : new ArrayList<>(sbModelRevisionCache.keySet());
    }

    /**
     * Returns the live map itself, so callers see later updates and can change it. Decoding for
     * the debug log happens only when debug logging is on, and a decode failure is logged without
     * affecting the result.
     */
    public Map<Byte, byte[]> getFRUDataCache() {
        if (!logger.isDebugEnabled()) {
            return mFRUDataCache;
        }
        logger.debug("FRU Data cache size={}", mFRUDataCache.size());
        for (Map.Entry<Byte, byte[]> entry : mFRUDataCache.entrySet()) {
            try {
                byte[] frus = entry.getValue();
                logger.debug("entry slave={}, value={}",
                        ByteUtil.getHexStr(entry.getKey()),
                        frus == null ? null : FRUInfo.fromRaw(frus));
            } catch (FRU_Exception e) {
                logger.warn("{}Get fru cache failed.", LoggerUtil.getLogPrefix(mConfig), e);
            }
        }
        return mFRUDataCache;
    }

    /**
     * Runs in a raw session from mConfig; failures are rethrown with the "Set boot device failed:
     * " prefix, and the Object result is unboxed to boolean.
     */
    public boolean setBootDeviceOption(GlobalDefine.BootDevice bootDevice) {
        Object obj = IpmiCommandInvoker.get()
                .withConfig(mConfig)
                .withSessionHandler(sessionControllerHandler)
                .rethrowExWithPrefix("Set boot device failed: ")
                .invoke(iPMIInterface -> {
            IPMIChassisCommand command = new IPMIChassisCommand(iPMIInterface);
            return command.setBootDeviceOption(bootDevice);
        });
        return (boolean) obj;
    }

    /**
     * The capture is written to the given file name by the command, and request failures become
     * UnhandledException.
     */
    public void captureScreenshot_ext(String filename) {
        ScreenCaptureCommand command = cmdProvider.createCommand(bmcIfaceConfig, ScreenCaptureCommand.class);
        try {
            command.execute(filename);
        } catch (BMCCommandRequestException e) {
            throw new UnhandledException(e);
        }
    }

    public boolean isSWFRUSupported() throws BMCCommandRequestException {
        return cmdProvider.createCommand(bmcIfaceConfig, SWFRUSupportCommand.class).isSWFRUSupported();
    }

    /**
     * The byte form returns raw bytes for one index; the int-varargs form returns parsed SWFRUData
     * for the listed items.
     */
    public byte[] readSWFRU(byte index) throws BMCCommandRequestException {
        return cmdProvider.createCommand(bmcIfaceConfig, SWFRUReadCommand.class).read(index);
    }

    public SWFRUData readSWFRU(int... items) throws BMCCommandRequestException {
        return cmdProvider.createCommand(bmcIfaceConfig, SWFRUReadCommand.class).readSWFRUData(items);
    }

    public SWFRUData readAllSWFRU() throws BMCCommandRequestException {
        return cmdProvider.createCommand(bmcIfaceConfig, SWFRUReadCommand.class).readSWFRUDataAll();
    }

    public void writeSWFRU(byte offset, byte[] data) throws BMCCommandRequestException {
        cmdProvider.createCommand(bmcIfaceConfig, SWFRUWriteCommand.class).write(offset, data);
    }

    public void writeAllSWFRU(SWFRUData swfruData) throws BMCCommandRequestException {
        cmdProvider.createCommand(bmcIfaceConfig, SWFRUWriteCommand.class).write(swfruData);
    }

    /**
     * Any exception, not only request failures, is logged and rethrown as a runtime exception.
     */
    public NTPSettingInfo getNTPSetting() {
        try {
            return cmdProvider.createCommand(bmcIfaceConfig, GetNTPSettingCommand.class).getNTPSetting();
        } catch (Exception e) {
            logger.error("", e);
            throw Errors.asRuntime(e);
        }
    }

    /**
     * Opens its own session, closed in the finally block. Returns null when the last-update time
     * cannot be read; otherwise info is built even from a null raw array, and an info object
     * flagged isnull throws. Every exception, including the one thrown here, is wrapped again with
     * a "Get TAS Info failed" message.
     */
    public IPMITASCommand.TASInfo getTASInfo() {
        ISessionController sessionController = null;
        try {
            sessionController = openConnection(mConfig);
            IPMIInterface iPMIInterface = createIPMIInterface(sessionController, mConfig, true);
            IPMITASCommand command = ipmiCommandCreator.createCommand(IPMITASCommand.class, iPMIInterface);
            byte[] lsUpdateTimeRaw = command.getTASLastUpdateTime();
            if (lsUpdateTimeRaw == null) {
                return null;
            }
            logger.debug("lastUpdateTime = {}", ByteUtil.getHexStr(lsUpdateTimeRaw));

            byte[] tasInfoRaw = command.getTASInfoArray();
            if (tasInfoRaw != null) {
                logger.debug("tasInfoRaws = {}", ByteUtil.getHexStr(tasInfoRaw));
            }
            IPMITASCommand.TASInfo tasInfo = command.createTASInfo(tasInfoRaw);
            tasInfo.createLastUpdateTime(lsUpdateTimeRaw);
            if (tasInfo.isnull) {
                throw new UnhandledException("Please check TAS status and refresh TAS data.");
            }

            return tasInfo;
        } catch (Exception e) {
            throw new UnhandledException(e, String.format("Get TAS Info failed: %s", e.getMessage()));
        } finally {
            closeConnection(sessionController);
        }
    }

    /**
     * The command downloads the image to imageFilePath, and the whole file is then read into
     * memory; the file is left on disk. Both failure kinds are wrapped with the BMC address in the
     * message.
     */
    public byte[] getSMBiosData(String imageFilePath) {
        DownloadFileCommand command = cmdProvider.createCommand(bmcIfaceConfig, DownloadFileCommand.class);
        try {
            command.getFile(imageFilePath, FileTypeEnum.BIOS_SMBIOS.getValue());

            byte[] rawData = Files.readAllBytes(Paths.get(imageFilePath));
            return rawData;
        } catch (BMCCommandRequestException | IOException e) {
            throw new UnhandledException(e,
                    String.format("Get SMBios Data from %s failed: %s", bmcIfaceConfig.getIp(), e.getMessage()));
        }
    }

    /**
     * Same flow as getSMBiosData with the SATA file type.
     */
    public byte[] getSataDiskDataFromSMBios(String imageFilePath) {
        DownloadFileCommand command = cmdProvider.createCommand(bmcIfaceConfig, DownloadFileCommand.class);
        try {
            command.getFile(imageFilePath, FileTypeEnum.BIOS_SATA.getValue());

            byte[] rawData = Files.readAllBytes(Paths.get(imageFilePath));
            return rawData;
        } catch (BMCCommandRequestException | IOException e) {
            throw new UnhandledException(e,
                    String.format("Get SataBios Data from " + bmcIfaceConfig.getIp()
                            + " failed: %s", e.getMessage()));
        }
    }

    /**
     * Maps each present, non-ejected drive's trimmed serial number to its real slot number; when
     * no add-on card info is available the map is empty.
     */
    public Map<String, String> getNvmeSlots() {
        Map<String, String> presentedSlotsMap = IpmiCommandInvoker.get()
                .withConfig(mConfig)
                .withSessionHandler(sessionControllerHandler)
                .invoke(iPMIInterface -> {
                    Map<String, String> map = new HashMap<String, String>();

                    IPMINVMECommand command = new IPMINVMECommand(iPMIInterface);
                    List<IPMINVMECommand.NVMEAOCInfo> aocInfoList = command.getAll();
                    if (aocInfoList == null) {
                        return map;
                    }
                    findPresentedNvmes(map, command, aocInfoList);
                    return map;
                });
        return presentedSlotsMap;
    }

    /**
     * Non-group mode means the first status byte equals 1. Any failure, including an empty status
     * array, is logged and treated as grouped mode.
     */
    private boolean checkIsNonGroup(IPMINVMECommand command, byte[] bytes) {
        boolean isNonGroup = false;

        try {
            byte[] status = command.getDropGroupStatus();
            isNonGroup = (status[0] == 1);
        } catch (Exception e) {
            logger.warn("", e);
        }
        return isNonGroup;
    }

    /**
     * In non-group mode the eject array passed to isEjected stays null; in grouped mode it is
     * fetched for each drive, using the card and the group's position i. Ejected drives are
     * skipped. Serial bytes are decoded with the platform default charset, and a repeated serial
     * overwrites the earlier slot.
     */
    private void findPresentedNvmes(Map<String, String> map, IPMINVMECommand command,
                                    List<IPMINVMECommand.NVMEAOCInfo> aocInfoList) throws IPMIException {
        byte[] ejectFlagArray = null;
        boolean isNonGroup = checkIsNonGroup(command, ejectFlagArray);

        for (IPMINVMECommand.NVMEAOCInfo aocInfo : aocInfoList) {
            for (int i = 0; i < aocInfo.aocGroups.size(); i++) {
                IPMINVMECommand.AOCGroupInfo aocGroup = aocInfo.aocGroups.get(i);
                List<IPMINVMECommand.VPD> vpds = aocGroup.vpds;
                for (int j = 0; j < vpds.size(); j++) {
                    IPMINVMECommand.VPD vpd = vpds.get(j);
                    if (isNonGroup) {
                        if (vpd.isPresented()) {
                            if (command.isEjected(vpd.getSlot(), ejectFlagArray, isNonGroup)) {
                                continue;
                            }
                            map.put(new String(vpd.getSerialNumber()).trim(), String.valueOf(vpd.getRealSlot()));
                        }
                    } else {
                            ejectFlagArray = command.getEjectFlagArray(aocInfo.aoc, (byte) i);
                            if (vpd.isPresented()) {
                                if (command.isEjected(vpd.getSlot(), ejectFlagArray, isNonGroup)) {
                                    continue;
                                }
                            map.put(new String(vpd.getSerialNumber()).trim(), String.valueOf(vpd.getRealSlot()));
                        }
                    }
                }
            }
        }
    }

    public boolean isX9() {
        byte[] GUID = getGUID();
        return BMCInfoUtility.get().isX9(GUID);
    }

    /**
     * False when no GUID can be read; true for platforms before X12 and, failing that, for any
     * GUID listed in the configured support list.
     */
    public boolean beforeX12() {
        byte[] GUID = getGUID();
        if (GUID == null) {
            return false;
        }

        boolean result = BMCInfoUtility.get().beforeX12(GUID);
        if (result) {
            return true;
        }

        return isSupportIPMI(GUID);
    }

    /**
     * The configured value is split on commas, and each token is checked against the GUID in
     * order; the first match returns true. For example, "a,b" checks a, then b.
     */
    private boolean isSupportIPMI(byte[] GUID) {
        String[] tokens = CoreConfig.getSupportIpmiBmcGuid().split(",");
        for (String token : tokens) {
            if (BMCInfoUtility.get().checkGUID(GUID, token)) {
                return true;
            }

        }
        return false;
    }

    /**
     * Tries each command in the provider's order and stops at the first success; errors from
     * failed commands before it stay on the result. When none succeeds, every error is collected
     * and success stays false; an empty command list gives false with no errors.
     */
    public Result checkManageable() {
        Result result = new Result(false);
        List<CheckManageableCommand> commands =
                cmdProvider.getAllCommands(bmcIfaceConfig, CheckManageableCommand.class);

        for (CheckManageableCommand cmd : commands) {
            Result ret = cmd.checkManageable();
            logger.debug("{}Check manageable cmd: {}, ret: {}",
                    LoggerUtil.getLogPrefix(bmcIfaceConfig), cmd.getClass().getName(), ret);
            if (ret.isSuccess()) {
                result.setSuccess(true);
                break;
            }

            result.addErrors(ret.getErrors());
        }

        return result;
    }

    /**
     * Connects with fixed demo credentials and prints four fields for each sensor whose name is
     * exactly "FAN".
     */
    public static void main(String[] args) throws Exception {
        BmcInterfaceConfig bmcIfaceConfig = BmcInterfaceConfig.custom()
                .withIp("203.0.113.10")
                .withId("ADMIN")
                .withPasswd("ADMIN")
                .build();
        SsmIPMI ssmIPMI = new SsmIPMI(bmcIfaceConfig);
        List<SensorBean> sensors = ssmIPMI.getSensors();
        sensors.stream()
                .filter(s -> s.getName().equals("FAN"))
                .forEach(sensor -> {
                    System.out.println(sensor.getName());
                    System.out.println(sensor.getState());
                    System.out.println(sensor.isLNRAssertionEnabled());
                    System.out.println(sensor.isLNRMaskEnabled());

                });
    }

    /**
     * Returns the command's Result directly; nothing is logged or converted here.
     */
    public Result diagPowerStatus(byte slave) {
        return cmdProvider.createCommand(bmcIfaceConfig, PWSCommand.class).diagPowerStatus(slave);
    }

    public boolean isSystemLockdown() throws BMCCommandRequestException {
        return cmdProvider.createCommand(bmcIfaceConfig, GetSystemLockdownCommand.class).mode();
    }

    public boolean isRoTSupport() throws BMCCommandRequestException {
        return cmdProvider.createCommand(bmcIfaceConfig, CheckRoTSupportCommand.class).isRoTSupport();
    }

    /**
     * Reads by sensor name from the slave's cached readings, so repeated reads on the same slave
     * within the timeout share one fetch. A load failure, or a name not found among the readings,
     * throws UnhandledException naming the sensor and slave in hex.
     */
    private class StandardPWSensorReader implements PWSenoserReader {

        private byte mSlave;
        private String mSensorName;

        public StandardPWSensorReader(String sensorName, byte slave) {
            mSensorName = sensorName;
            mSlave = slave;
        }

        @Override
        public SensorBean getReading() {
            logger.debug("Read ps sensor: {} of {}", mSensorName, mSlave);
            SensorBean bean = null;


            PWSReadingData pwsReadingData = null;
            try {
                pwsReadingData = pwsReadingCache.get(mSlave);
            } catch (ExecutionException e) {
                throw new UnhandledException(e,
                        String.format("Get %s reading failed. [slave=%s]", mSensorName, ByteUtil.getHexStr(mSlave)));
            }

            bean = pwsReadingData.getSensor(mSensorName);

            logger.debug("Read ps sensor: {} of {} = {}",
                    mSensorName, mSlave,
                    bean != null ? bean.getName() : null);

            if (bean == null) {
                throw new UnhandledException(String.format("Get %s reading failed. [slave=%s]",
                        mSensorName, ByteUtil.getHexStr(mSlave)));
            }

            return bean;
        }
    }

    /**
     * Reads through getSensorBean(int) by sensor number, with the config overlay applied; the name
     * is used only for logging.
     */
    private class SDRPWSSensorReader implements PWSenoserReader {

        private String mSensorName;
        private int mIndex;

        public SDRPWSSensorReader(String sensorName, int index) {
            mSensorName = sensorName;
            mIndex = index;
        }

        @Override
        public SensorBean getReading() {
            logger.debug("Get PWS sensor {}, {} from SDR", mSensorName, mIndex);

            return getSensorBean(mIndex);
        }
    }
}
