/*
 * Gives static access to a native hardware-monitoring library bound through JNA, and builds config
 * objects and chip instances, wrapping chips in a memory or file cache proxy when caching is on.
 * Callers open a bus with initializeMonitorItemReadWrite before reading or writing registers. Byte
 * and word transfers go through SuperMonInvoker, which serializes them and can also take a bus
 * lock shared with other processes. Motherboard identity (model name, board ID, south bridge SKU)
 * is worked out lazily and kept in static fields; board ID and SKU come from PCI configuration
 * reads through ports 0xCF8 and 0xCFC. In testing mode, register access uses an in-memory map
 * instead of the library.
 */
package com.velvera.ssm.tmhealth;

import com.sun.jna.Library;
import com.sun.jna.Native;
import com.velvera.ssm.common.Consts;
import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginExecutionException;
import com.velvera.ssm.plugin.PluginInvocater;
import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.baseboard.impl.Baseboard;
import com.velvera.ssm.sysinfo.element.baseboard.impl.BoardIdByScanFID;
import com.velvera.ssm.sysinfo.element.processor.impl.Processor;
import com.velvera.ssm.tmhealth.chip.ChipEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.config.IMonitorItemConfig;
import com.velvera.ssm.tmhealth.config.IMotherboardConfig;
import com.velvera.ssm.tmhealth.config.IParameterConfig;
import com.velvera.ssm.tmhealth.config.internal.MonitorItemConfigImpl;
import com.velvera.ssm.tmhealth.config.internal.MotherboardConfigImpl;
import com.velvera.ssm.tmhealth.config.internal.ParameterConfigImpl;
import com.velvera.ssm.tmhealth.config.memddr.IGpioConfig;
import com.velvera.ssm.tmhealth.config.memddr.IMemDIMMConfig;
import com.velvera.ssm.tmhealth.config.memddr.IMemDIMMItemConfig;
import com.velvera.ssm.tmhealth.config.memddr.internal.GpioConfigImpl;
import com.velvera.ssm.tmhealth.config.memddr.internal.MemDIMMConfigImpl;
import com.velvera.ssm.tmhealth.config.memddr.internal.MemDIMMItemConfigImpl;
import com.velvera.ssm.tmhealth.ipmi.ChipIPMI;
import com.velvera.ssm.tmhealth.ipmi.HealthInfoConfigHelper;
import com.velvera.ssm.tmhealth.model.I2CAdapterDriverNotExistException;
import com.velvera.ssm.tmhealth.model.I2CDeviceNotExistException;
import com.velvera.ssm.tmhealth.model.I2CException;
import com.velvera.ssm.tmhealth.model.MotherboardEntityInfoCache;
import com.velvera.ssm.tmhealth.proxy.NativeChipFileProxy;
import com.velvera.ssm.tmhealth.proxy.NativeChipProxy;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.StringTokenizer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HWFactory {
    final static Logger logger = LoggerFactory.getLogger(HWFactory.class);
    /**
     * Model name that getMBModel returns in place of the native board model whenever IPMI is
     * reported available.
     */
    public static final String SMC_IPMI_MB = "SMC_IPMI_MB";
    /**
     * Four hex digits that getBoardID expects at the end of an eight-digit board ID, and appends
     * to a four-digit ID found by $FID scanning.
     */
    public static final String SVID_SIGNATURE = "15D9";

    /**
     * When true, initializeMonitorItemReadWrite succeeds at once and register reads and writes use
     * mTestingDataMap instead of the native library; getMBModel also returns mModelName if one is
     * set.
     */
    private static boolean mTestingMode = false;
    /**
     * Keys are lowercase hex of bus, index register and unsigned data register, joined by commas;
     * for example bus 2, indexReg 0x2E, dataReg (byte) 0xA0 gives "2,2e,a0". A word keeps its high
     * byte under the same key plus "+1".
     */
    private static Map<String, Byte> mTestingDataMap;

    public static Map<String, Byte> getTestingMap() {
        return mTestingDataMap;
    }

    /**
     * Setting a map also turns testing mode on; disableTestingMode turns it off and drops the map.
     */
    public static void setTestingMap(Map<String, Byte> testingDataMap) {
        mTestingMode = true;
        mTestingDataMap = testingDataMap;
    }

    public static boolean isTestingMode(){
        return mTestingMode;
    }

    private HWFactory() {
    }

    public static IMotherboardConfig newMotherboard() {
        return new MotherboardConfigImpl();
    }

    public static IMonitorItemConfig newMonitorItem() {
        return new MonitorItemConfigImpl();
    }

    public static IParameterConfig newParameter() {
        return new ParameterConfigImpl();
    }

    /**
     * With caching on, the IPMI chip is wrapped in an in-memory proxy or a file-backed proxy,
     * chosen by HealthInfoConfigHelper; with caching off, the bare ChipIPMI is returned.
     */
    public static INativeChip newIPMIChip(SsmIPMI ipmi) {
        INativeChip chip = null;
        if (HealthInfoConfigHelper.isUseCache()) {
            if (HealthInfoConfigHelper.isUseCacheMemory()) {
                chip = new NativeChipProxy(new ChipIPMI(ipmi));
            } else {
                chip = new NativeChipFileProxy(new ChipIPMI(ipmi));
            }
        } else {//Not Cache
            chip = new ChipIPMI(ipmi);
        }
        return chip;
    }

    public static INativeChip newInternalChip(int ChipCode) {
        // ChipEnum maps the numeric code to a chip kind; createChipInstance can return null for a
        // kind that has no implementation.
        ChipEnum chipEnum = ChipEnum.valueOf(ChipCode);
        INativeChip chip = chipEnum.createChipInstance();
        if (null == chip) {
            logger.error("Not implement chip: {}, chip code: {}", chipEnum.getName(), chipEnum.getValue());
        }
        // A null chip is never wrapped, so callers get null back and must check for it.
        if (HealthInfoConfigHelper.isUseCache() && chip != null) {
            if (HealthInfoConfigHelper.isUseCacheMemory()) {
                return new NativeChipProxy(chip);
            } else {
                return new NativeChipFileProxy(chip);
            }
        } else {//Not Cache
            return chip;
        }
    }

    public static IMemDIMMConfig newMemDIMM() {
        return new MemDIMMConfigImpl();
    }

    public static IGpioConfig newGpio() {
        return new GpioConfigImpl();
    }

    public static IMemDIMMItemConfig newMemDIMMItem() {
        return new MemDIMMItemConfigImpl();
    }

    /*
     * First get value from cache and then native get
     */
    public static String getNativeMBModel(boolean isCache) {
        // A model name that was already resolved, or set by setTestingModelName, takes precedence
        // over the cache file.
        if (mModelName != null) {
            return mModelName;
        }

        String mbModel = new MotherboardEntityInfoCache().getProperty("motherboard");
        // The native lookup only runs when isCache is true; with false, the cached value is
        // returned as is, even if null or empty.
        if ((mbModel == null || mbModel.isEmpty()) && isCache) {
            return getNativeMBModel();
        }
        return mbModel;
    }

    /*
     * Get MB model from native
     */
    public static String getNativeMBModel() {
        // mModelName is assigned on every path, even to "", so once this has run, later calls
        // return that value without querying the hardware again.
        if (mModelName != null) {
            return mModelName;
        }

        // On Linux dmidecode is tried first and sysinfo only if it gives an empty name; on other
        // platforms only sysinfo is used. Neither helper returns null, so the equals call below is
        // safe to make.
        if (PlatformUtil.isLinux()) {
            mModelName = getMBModelByDMI();
            if (mModelName.equals("")) {
                mModelName = getMBModelBySysInfo();
            }
        } else {
            mModelName = getMBModelBySysInfo();
        }

        return mModelName;
    }

    /**
     * Reads the dword at PCI offset 0x2C of bus 0, device 0, function 0, which is the subsystem
     * vendor and subsystem ID register. %08X puts the subsystem ID in the first four digits and
     * the vendor in the last four; for example 0x0A2B15D9 becomes "0A2B15D9".
     */
    private static String getBoardIDFromHostBridge() {
        String svidNssid = null;
        // Up to three attempts. An all-ones read means the register is not available yet and is
        // retried; if all three attempts read all ones, "FFFFFFFF" is returned.
        for (int i = 0; i < 3; i++) {
            try {
                int ret = readPCIConfig(0, 0, 0, 0x2C);
                svidNssid = String.format("%08X", ret);
                logger.debug("Get svidNssid {} from HostBridge.", svidNssid);
                if ("ffffffff".equalsIgnoreCase(svidNssid)) {
                    logger.debug("Get unavailable value from host bridge.");
                    continue;
                }
            } catch (Exception e) {
                // A failed read stops the retries and gives "00000000".
                svidNssid = "00000000";
                logger.error("Get the board id failed.", e);
            }
            break;
        }

        return svidNssid;
    }

    /**
     * The first result is kept in mSvidNssid and returned on every later call. A host bridge value
     * ending in the expected vendor digits is used directly; otherwise the $FID scan is tried.
     */
    public static String getBoardID() {
        if (null != mSvidNssid) {
            return mSvidNssid;
        }

        mSvidNssid = getBoardIDFromHostBridge();
        if (null != mSvidNssid && mSvidNssid.endsWith("15D9")) {
            return mSvidNssid;
        }

        String boardIDFromFID = BoardIdByScanFID.getInstance().get4DigitsBoardId();
        // When the $FID scan finds nothing, the host bridge value, possibly "FFFFFFFF" or
        // "00000000", stays cached as the board ID.
        if (null == boardIDFromFID) {
            logger.debug("Get svidNssid {} from HostBridge. Can't get correct value by $FID", mSvidNssid);
            return mSvidNssid;
        } else {
            logger.debug("Get svidNssid {} by $FID.", boardIDFromFID);
        }

        // The four $FID digits become the subsystem ID half; for example "0A2B" gives "0A2B15D9".
        mSvidNssid = boardIDFromFID + "15D9";
        return mSvidNssid;
    }

    /*
     * Get MB model from IPMI, DMI or BrdInfo
     */
    public static String getMBModel() {
        // Nothing is cached here. The IPMI check is made on each call and takes precedence over
        // the native model unless a test model name is set.
        String mdlName = null;
        if (mTestingMode && mModelName != null) {
            mdlName = mModelName;
        } else {
            if (HealthInfoConfigHelper.isIPMIAvailable()) {
                mdlName = SMC_IPMI_MB;
            } else {
                mdlName = getNativeMBModel();
            }
        }

        return mdlName;
    }

    private static String getMBModelBySysInfo() {
        String modelName = "";

        try {
            // Only the first baseboard element is read. Any Throwable, including a failed cast or
            // linkage error, is logged and leaves the name as "".
            IElement baseboard = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.baseboard).getFirst();
            if (null != baseboard) {
                modelName = ((Baseboard)baseboard).getModel();
            }

        } catch (Throwable t) {
            logger.error("Fails to use systeminfo for getting the model name of motherboard.", t);
        }

        return modelName;
    }

    private static String getMBModelByDMI() {
        // dmidecode type 2 lists the baseboard. A non-OK exit code leaves the text empty, so the
        // product name comes back as "".
        String[] command = new String[]{"/bin/sh", "-c", "dmidecode -t 2"};
        String modelName = "";
        try {
            IPluginState state = PluginInvocater.execute(command);
            String ret = "";
            if (state.getExitCode() == ExitCodeEnum.OK) {
                ret = state.getSummary().trim();
            }
            modelName = HWFactory.getProductName(ret);
        } catch (PluginExecutionException pee) {
            logger.error("Fails to use systeminfo for getting the model name of motherboard.", pee);
        }

        return modelName;
    }

    /**
     * Returns the text after the first colon on the first line that contains "Product Name" and
     * has a non-empty value; for example "\tProduct Name: ABC-1" gives "ABC-1". A matching line
     * with no colon gives the whole trimmed line, since indexOf returns -1 and the substring
     * starts at 0. Returns "" when there is no match.
     */
    public static String getProductName(String string){
        String productName = "";
        StringTokenizer infoToken = new StringTokenizer(string, "\n");
        while (infoToken.hasMoreTokens()) {
            String token = infoToken.nextToken();

            if (token.indexOf("Product Name") != -1) {
                productName = token.substring(token.indexOf(":") + 1).trim();
            }

            if (!productName.equals("")) {
                break;
            }
        }
        return productName;
    }


    /**
     * Shared by the native model lookups and setTestingModelName; it is not volatile and is
     * written without a lock.
     */
    private static String mModelName = null;
    /**
     * Read outside the lock and again inside it in getSouthBridgeChip, so the PCI scan runs at
     * most once unless setMBSku resets it.
     */
    private static volatile String mMBSku = null;
    private static Byte[] mMBSkuLock = new Byte[0];


    /**
     * Both I2C checks do nothing until this is set true through setIsCheckI2C.
     */
    private static boolean mIsCheckI2C = false;
    /**
     * Bit mask of buses already opened with InitMon, using the BUS_* bits; closeReadingBus resets
     * it to 0.
     */
    private static volatile int mOpenReadingBus = 0;
    private static volatile String mSvidNssid = null;

    /**
     * ISAIO readiness is tracked per index register. Opening ISAIO for one index register does not
     * count as opening it for another.
     */
    private static List<Integer> mInitIndexRegList = new ArrayList<Integer>();

    public static void closeReadingBus() {
        // This is the same monitor every native call in this class holds, so CloseMon never
        // overlaps another SuperMon call made from here. mInitIndexRegList is cleared too, so ISAIO
        // index registers are opened again on the next request.
        synchronized (SuperMon.class) {
            SuperMon.INSTANCE.CloseMon();
            mOpenReadingBus = 0;
            mInitIndexRegList.clear();
        }
    }

    public static boolean initializeMonitorItemReadWrite(byte bus) {
        // Uses index and data register 0, so an ISAIO request through this overload records index
        // register 0.
        return initializeMonitorItemReadWrite(bus, 0, 0);
    }

    /**
     * With the board model matched below and the KCS ready config false, the EC and LPC bits are
     * removed; for any other board the mask keeps every bit. For example, a request of 0x09 on
     * such a board masks to 0, and the caller gets success with no native call.
     */
    private static byte getBusValueMask() {
        String mb_model = HWFactory.getNativeMBModel();

        byte busValueMask = (byte) ~(SuperMon.BUS_EC | SuperMon.BUS_LPC);
        // The if branch is an empty statement, so the reduced mask is kept only when this
        // condition holds.
        if (mb_model.startsWith("X9SBAA") && (!IpmiUtil.getKcsReadyConfig()));
        else {
            busValueMask = (byte) ~0;
        }
        return busValueMask;
    }

    public static boolean initializePagePort() {
        boolean retBoolean = false;

        synchronized (SuperMon.class) {
            try {
                // Exceptions from the native call are logged and reported as false.
                retBoolean = SuperMon.INSTANCE.InitPagePort();
            } catch (Exception e) {
                logger.error(e.toString());
            }
        }
        return retBoolean;
    }

    /**
     * @return The result of allocation of IO address or not
     */
    public static boolean initializeMonitorItemReadWrite(byte bus, int indexReg, int dataReg) {
        if (mTestingMode) {
            return true;
        }
        logger.trace("Enter, bus={}", bus);
        boolean retBoolean = false;
        byte busCapability = 0;
        synchronized (SuperMon.class) {
            // An ISAIO request is treated as done if its index register is in the list; the data
            // register is not compared.
            if (((bus & SuperMon.BUS_ISAIO) == SuperMon.BUS_ISAIO) && mInitIndexRegList.indexOf(indexReg) != -1) {//ISAIO bus
                return true;
            } else if (((bus & SuperMon.BUS_ISAIO) != SuperMon.BUS_ISAIO) && ((bus & mOpenReadingBus) == bus)) {//Other buses
                //The same request again or other bus access
                return true;
            } else {
                //New request
                busCapability = (byte) ((bus) & HWFactory.getBusValueMask());
                // The bits are recorded before InitMon runs, so they stay marked open even if
                // InitMon returns false or throws, until closeReadingBus.
                mOpenReadingBus = mOpenReadingBus | busCapability;
                if (0 != busCapability) {
                    try {
                        retBoolean = SuperMon.INSTANCE.InitMon(busCapability, indexReg, dataReg);
                        logger.debug("InitMon({}, {}, {}) returns {}", busCapability, indexReg, dataReg, retBoolean);

                        // After opening EC or LPC, the I2C driver and device checks run again. An
                        // exception they throw is caught by the I2CException handler below after
                        // retBoolean already holds the InitMon result, so the caller still sees
                        // that result.
                        if ((busCapability & SuperMon.BUS_EC) == SuperMon.BUS_EC || (busCapability & SuperMon.BUS_LPC) == SuperMon.BUS_LPC) {
                            detectI2CDriver(true);
                            checkI2CDevice(true);
                        }

                        // This is skipped if an I2C check above threw, so an ISAIO index register
                        // opened in the same call is not recorded and will be opened again next
                        // time.
                        if ((busCapability & SuperMon.BUS_ISAIO) == SuperMon.BUS_ISAIO) {
                            mInitIndexRegList.add(indexReg);
                        }
                    } catch (I2CException e) {
                        logger.error(e.toString());
                    } catch (UnsatisfiedLinkError e) {
                        logger.error(e.toString());
                    }
                } else {
                    // A request whose bits were all masked away counts as success.
                    retBoolean = true;
                }
            }
        }

        logger.trace("Exit, retBoolean={}, busCapability={}, indexReg={}, dataReg={}", retBoolean, busCapability, indexReg, dataReg);
        return retBoolean;
    }

    public static boolean getDataByte(byte bus, int indexReg, byte dataReg, byte[] value) {
        // In testing mode a missing map or key gives false and leaves value untouched.
        if (mTestingMode){
            if (mTestingDataMap == null) {
                return false;
            } else {
                String key = Integer.toHexString(bus) + "," + Integer.toHexString(indexReg) + "," + Integer.toHexString(((int) dataReg) & 0xFF);
                if (mTestingDataMap.containsKey(key)){
                    value[0] = mTestingDataMap.get(key);
                    return true;
                } else {
                    return false;
                }
            }
        }

        return SuperMonInvoker.executeSuperMonInvoker(bus, () -> {
            boolean rtn = SuperMon.INSTANCE.GetDataByte(bus, indexReg, dataReg, value);
            logger.trace("GetDataByte({}, {}, {}) returns {}, and value={}", bus, indexReg, dataReg, rtn, value[0]);
            return rtn;
        });
    }

    /**
     * value needs at least two elements: the native call and the testing branch both fill value[0]
     * as the low byte and value[1] as the high byte.
     */
    public static boolean getDataWord(byte bus, int indexReg, byte dataReg, byte value[]) {
        if (mTestingMode) {
            if (mTestingDataMap == null) {
                return false;
            } else {
                String key = Integer.toHexString(bus) + "," + Integer.toHexString(indexReg) + "," + Integer.toHexString(((int) dataReg) & 0xFF);
                if (mTestingDataMap.containsKey(key)) {
                    value[0] = mTestingDataMap.get(key);
                    value[1] = mTestingDataMap.get(key + "+1");
                    return true;
                } else {
                    return false;
                }
            }
        }

        return SuperMonInvoker.executeSuperMonInvoker(bus, () -> {
            boolean rtn = SuperMon.INSTANCE.GetDataWord(bus, indexReg, dataReg, value);

            logger.trace("GetDataWord({}, {}, {}, ...) returns {}, and value={}", bus, indexReg, dataReg, rtn, value[0] + value[1] * 256);
            return rtn;
        });
    }


    public static boolean setDataByte(byte bus, int indexReg, byte dataReg, byte value) {
        if (mTestingMode) {
            if (mTestingDataMap == null) {
                return false;
            } else {

                String key = Integer.toHexString(bus) + "," + Integer.toHexString(indexReg) + "," + Integer.toHexString(((int) dataReg) & 0xFF);
                logger.trace("SetTestDataByte({}, {}) returns {}", key, value);
                // Testing writes always succeed and overwrite any earlier byte under the same key.
                mTestingDataMap.put(key, value);
                return true;
            }
        }

        return SuperMonInvoker.executeSuperMonInvoker(bus, () -> {
            boolean rtn = SuperMon.INSTANCE.SetDataByte(bus, indexReg, dataReg, value);
            logger.trace("SetDataByte({}, {}, {}, {}) returns {}", bus, indexReg, dataReg, value, rtn);
            return rtn;
        });
    }


    public static boolean setDataWord(byte bus, int indexReg, byte dataReg, int value) {
        if (mTestingMode) {
            if (mTestingDataMap == null) {
                return false;
            } else {
                String key = Integer.toHexString(bus) + "," + Integer.toHexString(indexReg) + "," + Integer.toHexString(((int) dataReg) & 0xFF);
                // The word is split into low and high bytes; for example 0x1234 stores 0x34 under
                // the key and 0x12 under the key plus "+1".
                mTestingDataMap.put(key, (byte) (value & 0xFF));
                mTestingDataMap.put(key + "+1", (byte) ((value / 256) & 0xFF));
                return true;
            }
        }

        return SuperMonInvoker.executeSuperMonInvoker(bus, () -> {
            boolean rtn = SuperMon.INSTANCE.SetDataWord(bus, indexReg, dataReg, value);
            logger.trace("SetDataWord({}, {}, {}, {}) returns {}", bus, indexReg, dataReg, value, rtn);
            return rtn;
        });
    }

    /**
     * Port access does not go through SuperMonInvoker, so no bus lock is taken and there is no
     * testing-mode branch; value[0] receives the dword.
     */
    public static boolean getPortDWord(int port, int[] value) {
        boolean rtn = false;
        synchronized (SuperMon.class) {
            rtn = SuperMon.INSTANCE.GetPortDWord(port, value);
            if (rtn) {
                logger.trace("getPortDWord({}, ...) should be ok and value={}", port, value[0]);
            } else {
                logger.trace("Error! getPortDWord({}) fails!", port);
            }
        }
        return rtn;
    }

    /**
     * Like getPortDWord, this only holds the class monitor and always calls the native library.
     */
    public static boolean setPortDWord(int port, int value) {
        boolean rtn = false;
        synchronized (SuperMon.class) {
            rtn = SuperMon.INSTANCE.SetPortDWord(port, value);

            if (rtn){
                logger.trace("setPortDWord({}, {}) should be ok.", port, value);
            } else {
                logger.trace("setPortDWord({}, {}) fails!", port, value);
            }
        }
        return rtn;
    }

    public interface SuperMon extends Library {
        /**
         * JNA binds each method of this interface to the library function of the same name in the
         * library named by TMHealthConstants.SUPERMON, so names and parameter types must match its
         * exports.
         */
        SuperMon INSTANCE = Native.loadLibrary(TMHealthConstants.SUPERMON,
                SuperMon.class);

        /**
         * Bus values are bit flags and can be combined in one request, for example EC and LPC as
         * 0x09.
         */
        public static final int BUS_EC = 0x01;
        public static final int BUS_ISAIO = 0x02;
        public static final int BUS_LPC = 0x08;

        public boolean InitMon(int bus, int indexReg, int dataReg);

        public boolean InitPagePort();

        public void CloseMon();

        boolean GetDataByte(byte bus, int indexReg, byte dataReg, byte[] value);

        boolean GetDataWord(byte bus, int indexReg, byte dataReg, byte[] value);

        boolean SetDataByte(byte bus, int indexReg, byte dataReg, byte value);

        boolean SetDataWord(byte bus, int indexReg, byte dataReg, int value);

        boolean GetPortDWord(int port, int[] value);

        boolean SetPortDWord(int port, int value);

        /**
         * missingDriver is a one-byte array that receives the number of missing drivers; the two
         * lengths give the list size and the name size.
         */
        public boolean DetectI2CDriver(String[] requireDriver, byte[] missingDriver,
                                       int driverLength, int driverNameLength);

        /**
         * Each byte array receives a NUL-terminated name; the callers below pass 256-byte buffers.
         */
        public boolean CheckI2CDevices(byte[] missingDev, byte[] missingDriver, byte[] chipName);

        /**
         * Lock a bus so that no other process can reach the same bus.
         *
         * @param bus     The bus to be locked
         * @param timeout The time to specify the lock hold time
         * @return 0 means lock successful and other means lock failed.
         */
        public int LockBus(byte bus, int timeout);

        /**
         * Undoes LockBus; SuperMonInvoker calls it only after a lock has succeeded.
         */
        public int ReleaseBus(byte bus);
    }

    /**
     * These limits size the request array and are passed to the native detector as its list and
     * name lengths.
     */
    private static final int MAX_MISSING_I2CDRIVER_LIST_LEN = 15;
    private static final int MAX_MISSING_I2CDRIVER_NAME_LEN = 20;
    private static boolean mI2CDriverError = false;
    /**
     * Null until the first refreshing detection; replaced on each refresh, never changed in place.
     */
    private static volatile List<String> mMissing_i2c_driver_list = null;

    /**
     * An empty list is returned when no driver detection has stored one yet.
     */
    public static List<String> getMissingI2CDriverList() {
        // Once detection has run, the stored list itself is returned, not a copy.
        if (null == mMissing_i2c_driver_list) {
            return new ArrayList<String>();
        }

        return mMissing_i2c_driver_list;
    }

    public static void detectI2C()
            throws I2CException {
        // The driver check runs first; if it throws, the device check is skipped.
        detectI2CDriver();
        checkI2CDevice();
    }

    public static void detectI2CDriver() throws I2CAdapterDriverNotExistException {
        boolean refresh;

        // A refresh happens only before the first detection. Later calls repeat the stored result,
        // throwing again if it recorded missing drivers.
        refresh = (mMissing_i2c_driver_list == null) ? true : false;
        detectI2CDriver(refresh);
    }

    private static boolean mI2CDevicesError = false;
    private static volatile String mMissing_i2c_device = null;
    private static volatile String mI2C_driver_name = null;
    private static volatile String mSMBusChipName = null;

    public static void checkI2CDevice() throws I2CDeviceNotExistException {
        boolean refresh;

        refresh = (mMissing_i2c_device == null) ? true : false;
        checkI2CDevice(refresh);
    }

    /**
     * Skipped on Windows, when the KCS ready config is set, or while I2C checking is off. A true
     * result from the native check means something is missing. Without refresh, only the stored
     * outcome is thrown again.
     */
    public static void checkI2CDevice(boolean refresh) throws I2CDeviceNotExistException {
		if(mIsCheckI2C &&
				!PlatformUtil.isWindows() && !IpmiUtil.getKcsReadyConfig()){
			if(refresh){
				byte[] dev = new byte[256];
				byte[] driver = new byte[256];
				byte[] chip = new byte[256];

				synchronized(SuperMon.class){
					mI2CDevicesError = SuperMon.INSTANCE.CheckI2CDevices(dev, driver, chip);
				}
				// Native.toString reads up to the first NUL byte; an empty first byte is replaced
				// by a fixed placeholder so the exception always carries text.
				mMissing_i2c_device = (dev[0] == 0) ? "unknown_dev" : Native.toString(dev);
				mI2C_driver_name = (driver[0] == 0) ? "unknown_driver" : Native.toString(driver);
				mSMBusChipName = (chip[0] == 0) ? "unknown_chip" : Native.toString(chip);
				logger.debug("Check I2C device result: {}, chip: {}, dev: {}, driver: {}",
						mI2CDevicesError, mSMBusChipName, mMissing_i2c_device, mI2C_driver_name);
			}

			if(mI2CDevicesError){
				throw new I2CDeviceNotExistException("i2c device doesn't exist.",
						mMissing_i2c_device, mI2C_driver_name, mSMBusChipName);
			}
		}
        return;
    }

    /**
     * DetectI2CDriver returns true when drivers are missing, with their count in missingNum[0].
     * Every refresh rebuilds the list, which stays empty when no driver is missing.
     */
    public static void detectI2CDriver(boolean refresh) throws I2CAdapterDriverNotExistException {
		if(mIsCheckI2C &&
				!PlatformUtil.isWindows() && !IpmiUtil.getKcsReadyConfig()){
			if(refresh){
				// The array is sized by the same limits passed to the native call, with each slot
				// prefilled to the maximum name length.
				String[] requireDriver = new String[MAX_MISSING_I2CDRIVER_LIST_LEN];
				for (int i = 0; i < MAX_MISSING_I2CDRIVER_LIST_LEN; i++) {
					requireDriver[i] = new String(new char[MAX_MISSING_I2CDRIVER_NAME_LEN]);
				}
				byte[] missingNum = new byte[1];

				synchronized(SuperMon.class){
					mI2CDriverError = SuperMon.INSTANCE.DetectI2CDriver
							(requireDriver, missingNum, MAX_MISSING_I2CDRIVER_LIST_LEN, MAX_MISSING_I2CDRIVER_NAME_LEN);
				}

				// Every refresh assigns a new list, so a list handed out earlier by
				// getMissingI2CDriverList keeps its old contents.
				mMissing_i2c_driver_list = new ArrayList<String>();
				if (mI2CDriverError) {
					// missingNum[0] is read as a signed byte; only the first missingNum[0] entries
					// are copied.
					for (int i = 0; i < missingNum[0]; i++) {
						mMissing_i2c_driver_list.add(requireDriver[i]);
					}
				}
			}

			if(mI2CDriverError){
				throw new I2CAdapterDriverNotExistException("i2c driver doesn't exist.",
						mMissing_i2c_driver_list);
			}
		}
    }

    public static void setIsCheckI2C(boolean isCheckI2C){
        mIsCheckI2C = isCheckI2C;
    }

    /**
     * Returns true before any detection has run, because the error flag starts false.
     */
    public static boolean isI2CDriverAvailable(){
        return !mI2CDriverError;
    }

    public static void enableTestingMode(){
        mTestingMode = true;
    }

    /**
     * Clears the test map, but any mModelName set through setTestingModelName stays cached.
     */
    public static void disableTestingMode(){
        mTestingMode = false;
        mTestingDataMap = null;
    }

    /**
     * Also turns testing mode on, so getMBModel returns this name even when IPMI is available.
     */
    public static void setTestingModelName(String modelName) {
        mTestingMode = true;
        mModelName = modelName;
    }

    public static int readPCIConfig(int bus, int device, int function, int offset) throws ChipException {
        // Opens the ISAIO bus with index register 0 before reading; later calls find it already
        // open and skip InitMon.
        if (!initializeMonitorItemReadWrite((byte) SuperMon.BUS_ISAIO)) {
            throw new ChipException("Fail to init ISAIO bus.");
        } else {
            return readPCIConfigWithoutInitBus(bus, device, function, offset);
        }
    }

    /**
     * This method only works when ISAIO bus is initialized.
     */
    public static int readPCIConfigWithoutInitBus(int bus, int device, int function, int offset) throws ChipException {
        final int PCI_CONFIG_ADDRESS = 0xCF8;
        final int PCI_CONFIG_DATA = 0xCFC;

        // Builds a configuration address with the enable bit 31, bus in bits 16 to 23, device in
        // bits 11 to 15, function in bits 8 to 10, and register offset; for example bus 1, device
        // 2, function 3, offset 0 gives 0x80011300.
        int value = 0x80000000 | (bus << 16) | (device << 11) | (function << 8) | offset;
        int[] returnValue = new int[]{0};

        // The address is written first and the data port read only if that write succeeded; either
        // failure ends in a ChipException.
        if (setPortDWord(PCI_CONFIG_ADDRESS, value)
                && getPortDWord(PCI_CONFIG_DATA, returnValue)) {
            return returnValue[0];
        }

        throw new ChipException("Fail to read pci config from " + Integer.toHexString(value));
    }

    /**
     * Writes the scan report to pcilist.txt under the cache path; a failure is only logged.
     */
    private static void dumpPCIInfoToCache(String pciInfo) {
        try {
            FileUtil.create(pciInfo, Consts.SD5_CACHE_PATH + "/pcilist.txt");
        } catch (Exception e) {
            logger.error("Dump pci info to cache failed.", e);
        }
    }

    /**
     * Overrides the cached SKU; setting null makes the next getSouthBridgeChip call scan again.
     */
    public static void setMBSku(String value) {
        mMBSku = value;
    }

    public static String getSouthBridgeChip() {
        if (mMBSku != null) {
            return mMBSku;
        }

        synchronized (mMBSkuLock) {
            if (mMBSku != null) {
                return mMBSku;
            }

            // Collects one line per unique ID, or an error line, for the cache dump written below.
            StringBuffer skuBuf = new StringBuffer();
            String lineSep = System.getProperty("line.separator");
            boolean isInitPCIBusSucc = initializeMonitorItemReadWrite((byte) SuperMon.BUS_ISAIO);
            // If the ISAIO bus cannot be opened, the scan loop does not run and the SKU ends up
            // "Unknown".
            if (!isInitPCIBusSucc) {
                skuBuf.append(StringUtil.apendStrings("Init bus failed.", lineSep));
            }

            List<Integer> processedDeviceList = new ArrayList<Integer>();
            // Covers every bus 0 to 255, device 0 to 31 and function 0 to 7, reading the vendor
            // and device ID dword at offset 0.
            for (int bus = 0; bus < 256 && isInitPCIBusSucc; bus++) {
                for (int device = 0; device <= 31; device++) {
                    for (int function = 0; function <= 7; function++) {
                        try {
                            int vendorAndDeviceID = HWFactory.readPCIConfigWithoutInitBus(bus, device, function, 0x00);
                            // An all-ones read means no function is present at that address.
                            // Repeated IDs are skipped so each is looked up once.
                            if (vendorAndDeviceID == 0xFFFFFFFF
                                    || processedDeviceList.contains(vendorAndDeviceID)) {
                                continue;
                            } else {
                                processedDeviceList.add(vendorAndDeviceID);
                            }

                            skuBuf.append(Integer.toHexString(vendorAndDeviceID) + lineSep);
                        } catch (ChipException ignore) {
                            skuBuf.append(StringUtil.apendStrings("Read PCI ID failed: ", ignore.getMessage(), lineSep));
                        }
                    }
                }
            }
            MBSkuProvider skuInfo = new MBSkuProvider();
            for (int id : processedDeviceList) {
                // IDs are looked up in scan order as 0x plus eight lowercase hex digits, for
                // example "0x1234abcd"; the first match sets the SKU.
                MBSkuInfo info = skuInfo.getMBSkuInfo(String.format("0x%08x", id));
                if (info != null) {
                    mMBSku = info.getSkuNames();
                    break;
                }
            }

            skuBuf.append("Platform=" + mMBSku);
            dumpPCIInfoToCache(skuBuf.toString());
            if (mMBSku != null) {
                return mMBSku;
            } else {
                // "Unknown" is cached too, so a failed scan is not repeated until setMBSku resets
                // it.
                mMBSku = "Unknown";
                return "Unknown";
            }
        }
    }

    public static boolean isGrantleyPlatform() {
        // The processor check runs first, so the full PCI scan behind getSouthBridgeChip only
        // happens when the processor check passes. Any sysinfo failure counts as not matching.
        boolean isHaswellServer = false;

        try {
            IElement processor = OSPlatform.getDefaultSysInfoFactory().getObject(SysInfoNameEnum.processor).getFirst();
            if (null != processor) {
                isHaswellServer = ((Processor)processor).isHaswellServer();
            }
        } catch (Throwable t) {
            logger.error("Fails to use systeminfo for knowing if the processor is HaswellServer", t);
        }
        if (!isHaswellServer) {
            return false;
        }

        // Locale.ENGLISH keeps lowercasing independent of the default locale, such as the Turkish
        // dotless i.
        if (getSouthBridgeChip().toLowerCase(Locale.ENGLISH).contains("wellsburg")) {
            return true;
        }
        return false;
    }

    @FunctionalInterface
    private interface SuperMonInvoker {
        /**
         * Interface fields are static and final, so both settings are read from
         * HealthInfoConfigHelper once, when the interface is first initialized, and later config
         * changes are not seen.
         */
        public static int BUS_LOCK_TIMEOUT = HealthInfoConfigHelper.getBusMutexTimeout();
        public static boolean USE_MUS_MUTEX = HealthInfoConfigHelper.useBusMutex();

        boolean invoke();

        /**
         * Lock the bus with BUS_LOCK_TIMEOUT before invoking, unless the bus mutex is disabled.
         */
        static boolean executeSuperMonInvoker(byte busName, SuperMonInvoker invoker) {
            // Runs the native call while holding the class monitor. If the bus mutex is on and
            // LockBus returns non-zero, false is returned without invoking.
            synchronized (SuperMon.class) {
                if (!USE_MUS_MUTEX) {
                    logger.trace("Invoke SuperMonInvoker directly.");
                    return invoker.invoke();
                } else {
                    boolean locked = false;
                    try {
                        logger.trace("Lock bus {}", busName);
                        int err;
                        if ((err = SuperMon.INSTANCE.LockBus(busName, BUS_LOCK_TIMEOUT)) != 0) {
                            logger.error("Lock bus failed: {}", err);
                            return false;
                        } else {
                            locked = true;
                            return invoker.invoke();
                        }
                    } finally {
                        // The bus is released only after a successful lock, and the finally block
                        // also releases it when invoke throws.
                        if (locked) {
                            SuperMon.INSTANCE.ReleaseBus(busName);
                            logger.trace("Release bus {}", busName);
                        }
                    }
                }
            }
        }
    }
}
