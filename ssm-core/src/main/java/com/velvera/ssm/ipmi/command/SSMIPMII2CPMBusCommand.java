/*
 * Reads power supply identity and sensor data either over PMBus or through FRU reads on SMBus,
 * with the path chosen by mDetectionCategory. The usual order is bus ID detection in the
 * constructor, slave address detection, setPSSlaveAddr to pair the PMBus and FRU addresses, then
 * getPSSensorList. getPSSensorList reads a health object with retries, filters and converts its
 * fields into SensorBean objects, and always adds a status sensor at the end. The slave addresses
 * held by the superclass are shared state that most methods overwrite, so each read uses whichever
 * address was set last. Raw FRU dumps are cached per FRU slave, and a per-thread flag gives
 * VOUT_MODE reads extra attempts only during PMBus address detection.
 */
package com.velvera.ssm.ipmi.command;

import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMII2CPMBusCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ssm.bmc.sensor.PSSensorUtil;
import com.velvera.ssm.bmc.sensor.SensorSource;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.SSMBeanUtils;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.common.exec.retry.RetryableTask;
import com.velvera.ssm.common.exec.retry.RetryableTaskBuilder;
import com.velvera.ssm.common.health.PowerSupplyConst;
import com.velvera.ssm.common.health.fru.FRUInfo;
import com.velvera.ssm.common.health.fru.FRU_CommonHeader;
import com.velvera.ssm.exception.InterruptedExceptionHandler;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.ipmi.PowerSensorEnum;
import com.velvera.ssm.ipmi.PowerSupplyCategoryEnum;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;
import com.velvera.ssm.ipmi.util.II2CPMBusUtil;
import com.velvera.ssm.ipmi.util.LoggerUtil;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SSMIPMII2CPMBusCommand extends IPMII2CPMBusCommand {
    private static Logger logger = LoggerFactory.getLogger(SSMIPMII2CPMBusCommand.class);

    private static final String PWS = "PWS";
    /**
     * Selects the path that every switch in this class takes; categories other than PMBUS and
     * SMBUS fall through to defaults that do nothing or return empty or zero values.
     */
    private PowerSupplyCategoryEnum mDetectionCategory = PowerSupplyCategoryEnum.PMBUS;
    /**
     * A thread is a key here only while detectSlaveAddress runs on it; getVOUT_MODE checks for the
     * key to decide between three attempts and one.
     */
    private ConcurrentMap<Thread, Boolean> mRetryMap = new ConcurrentHashMap<>();
    /**
     * Maps each slave address byte to its 1-based slot number and is filled once by the static
     * block; if an address appears in more than one table, the entry from the later loop wins.
     */
    private static final Map<Byte,Integer> PWS_INDEX_MAP = new HashMap<>();
    final static String MSG_UNSUPPORTED_PMBUS = "This power doesn't support pmbus.";
    /**
     * Null until detectSlaveAddressFRU runs; after that it holds only the slaves whose common
     * header could be read.
     */
    private byte[] mAvailableSlaveAddrsFRU;
    private IPMIInterfaceConfig config;

    /**
     * Keyed by FRU slave and never cleared here; a failed read is stored as null, so fetchFRUInfo
     * does not retry that slave later. This is a plain HashMap with no synchronization.
     */
    private Map<Byte,byte[]> mFruInfoCache = new HashMap<>();

    static {
        // Slots are i + 1, so the first address in each table is slot 1 and the third is slot 3.
        for(int i = 0; i < PowerSupplyConst.SMC_PMBUS_SLAVES.length; i++){
            PWS_INDEX_MAP.put(PowerSupplyConst.SMC_PMBUS_SLAVES[i], i + 1);
        }

        for(int i = 0; i < PowerSupplyConst.SMC_FRU_SLAVES.length; i++){
            PWS_INDEX_MAP.put(PowerSupplyConst.SMC_FRU_SLAVES[i], i + 1);
        }

        for(int i = 0; i < PowerSupplyConst.STANDARD_PMBUS_SLAVES.length; i++){
            PWS_INDEX_MAP.put(PowerSupplyConst.STANDARD_PMBUS_SLAVES[i], i + 1);
        }

        for(int i = 0; i < PowerSupplyConst.STANDARD_FRU_SLAVES.length; i++){
            PWS_INDEX_MAP.put(PowerSupplyConst.STANDARD_FRU_SLAVES[i], i + 1);
        }
    }

    public void setDetectionCategory(PowerSupplyCategoryEnum aCategory) {
        mDetectionCategory = aCategory;
    }

    public static int getSlotNum(byte b) {
        // An unknown address throws instead of returning a default slot.
        if(!PWS_INDEX_MAP.containsKey(b))
            throw new UnhandledException("Unvailable slave for " + ByteUtil.getHexStr(b));

        return PWS_INDEX_MAP.get(b);
    }

    /**
     * Passes a null interface and skips bus detection, unlike the public constructor.
     */
    SSMIPMII2CPMBusCommand() { super(null);}

    public SSMIPMII2CPMBusCommand(IPMIInterface aIpmiInterface) {
        super(aIpmiInterface);
        // The bus ID is detected and stored as soon as the object is built.
        detectBusID();
    }

    public void setConfig(IPMIInterfaceConfig config) {
        this.config = config;
    }

    @Override
    public byte detectBusID(){
        byte busID = super.detectBusID();

        // A zero from the superclass is treated as a failed detection; 0x07 is stored through
        // setBusID so that later commands still have a bus.
        if(busID == 0){
            logger.warn("{}Can't detect the bus id. Use default bus=0x07", LoggerUtil.getLogPrefix(config));
            busID = 0x07;
        }

        setBusID(busID);
        return busID;
    }

    @Override
    public void detectSlaveAddress(){
        try{
            // Marks this thread so that VOUT_MODE reads made inside super.detectSlaveAddress get
            // up to three attempts; the finally block removes the mark even when detection throws.
            mRetryMap.put(Thread.currentThread(), true);
            super.detectSlaveAddress();
        }finally {
            mRetryMap.remove(Thread.currentThread());
        }
    }

    public void detectPSSlaveAddress(){
        // The default case does nothing, so the previously detected addresses stay as they were.
        switch(mDetectionCategory){
            case PMBUS:
                detectSlaveAddress();
                break;
            case SMBUS:
                detectSlaveAddressFRU();
                break;
            default:
        }
    }

    @Override
    public void detectSlaveAddressFRU(){
        // The superclass scan runs first; this override then keeps its own filtered array, which
        // is what getAvailableSlaveAddrsFRU returns afterwards.
        super.detectSlaveAddressFRU();
        byte[] availableSlaveAddrsFRU = super.getAvailableSlaveAddrsFRU();
        // No candidates gives an empty array rather than null.
        if(availableSlaveAddrsFRU == null || availableSlaveAddrsFRU.length == 0){
            mAvailableSlaveAddrsFRU = new byte[0];
            return;
        }

        // filter the invalid slaves
        Vector<Byte> slaveVector = new Vector<>();
        // Each candidate is probed by reading its common header. readCommonHeader sets the FRU
        // slave address, so after the loop that address is the last candidate probed.
        for(byte slave: availableSlaveAddrsFRU) {
            FRU_CommonHeader header = readCommonHeader(slave);
            if(header == null){
                logger.warn("{}Invalid fru info[{}]. Skip it!", LoggerUtil.getLogPrefix(config), slave);
            }else{
                slaveVector.add(slave);
            }
        }

        // The copy keeps the scan order of the valid slaves.
        mAvailableSlaveAddrsFRU = new byte[slaveVector.size()];
        for(int i=0; i<slaveVector.size(); i++){
            mAvailableSlaveAddrsFRU[i] = slaveVector.get(i).byteValue();
        }
    }

    /**
     * Sets the FRU slave, then reads the 8 header bytes with one single-byte FRU read each, at
     * offsets 0 to 7. Any failed read returns null; otherwise the bytes go to
     * FRU_CommonHeader.fromRaw, and the caller treats a null result as an invalid slave.
     */
    private FRU_CommonHeader readCommonHeader(final byte aSlave){
        setSlaveAddrFRU(aSlave);
        byte[] raws = new byte[8];
        for(int i=0; i<8; i++){
            try {
                byte[] ret = sendFRUCommand((byte) 1, new byte[]{(byte)i});
                // Only the first byte of each reply is used.
                byte raw = ret[0];
                raws[i] = raw;
            }catch(Exception e){
                return null;
            }
        }

        return FRU_CommonHeader.fromRaw(raws);
    }

    @Override
    public byte[] getAvailableSlaveAddrsFRU(){
        return mAvailableSlaveAddrsFRU;
    }

    @Override
    public byte getVOUT_MODE() throws Exception {
        // The flag is true only when this call happens inside detectSlaveAddress on the same
        // thread.
        boolean retryFlag = mRetryMap.containsKey(Thread.currentThread());

        int count = 0;
        int max = retryFlag ? 3 : 1;
        byte result = 0;
        while(true){
            try{
                result = super.getVOUT_MODE();
            }catch(Exception e){
                count++;
                logger.debug("Retry to get VOUT at {} time(s) for slave {}.", count, ByteUtil.getHexStr(getSlaveAddr()));
                // When max is 1 the first failure is rethrown. When max is 3 the first two
                // failures retry at once with no delay and the third is rethrown.
                if(count == max)
                    throw e;

                if(count < max)
                    continue;
            }

            // Reached only after a successful read, which leaves the loop with that result.
            break;
        }
        return result;
    }

    /**
     * SMBUS reads both strings from FRU. PMBUS uses getPWSModuleNumber and getPWSRevision, which
     * may themselves fall back to FRU. Any other category yields two empty strings, and null bytes
     * also become empty strings after the UTF-8 decode and trim.
     */
    public Pair<String, String> getPWSModelNRevision() throws Exception {
        byte[] model = null;
        byte[] revision = null;
        if(mDetectionCategory.equals(PowerSupplyCategoryEnum.SMBUS)){
            model = readModuleNumberFRU();
            revision = readRevisionFRU();
        }else if(mDetectionCategory.equals(PowerSupplyCategoryEnum.PMBUS)){
            model = getPWSModuleNumber();
            revision = getPWSRevision();
        }

        return new Pair<>(
                model == null ? "" : new String(model, StandardCharsets.UTF_8).trim(),
                revision == null ? "" : new String(revision, StandardCharsets.UTF_8).trim()
        );
    }

    /**
     * Uses the current FRU slave as the cache key. Returns null when the raw read failed or when
     * parsing threw, so the FRU read methods below fall back to the superclass.
     */
    private FRUInfo fetchFRUInfo(){
        byte slave = getSlaveAddrFRU();
        byte raws[];
        if(mFruInfoCache.containsKey(slave)){
            logger.debug("Fetch {} fru info from cache.", ByteUtil.getHexStr(slave));
            raws = mFruInfoCache.get(slave);
        }else{
            logger.debug("Fetch {} fru info runtime.", ByteUtil.getHexStr(slave));
            raws = getFRUData();
            mFruInfoCache.put(getSlaveAddrFRU(), raws);
        }

        if(raws == null)
            return null;

        FRUInfo info = null;
        try {
            // A parse failure is only logged and leaves info null.
            info = FRUInfo.fromRaw(raws);
        } catch (Exception e) {
            logger.warn("{}Invalid fru format.", LoggerUtil.getLogPrefix(config), e);
        }

        logger.debug("Fetch {} fru info result: {}.", ByteUtil.getHexStr(slave), info);

        return info;
    }

    @Override
    public byte[] readSerialNumberFRU() throws Exception {
        FRUInfo info = fetchFRUInfo();
        // Without parsed FRU info the superclass read is used instead.
        if(info == null)
            return super.readSerialNumberFRU();

        // The serial number comes from the product info area and is re-encoded as UTF-8 bytes.
        return info.getProductInfoArea().getProductSerialNumber().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public byte[] readModuleNumberFRU() throws Exception {
        FRUInfo info = fetchFRUInfo();
        if(info == null)
            return super.readModuleNumberFRU();

        // The module number is taken from the product name field.
        return info.getProductInfoArea().getProductName().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public byte[] readRevisionFRU() throws Exception {
        FRUInfo info = fetchFRUInfo();
        if(info == null)
            return super.readRevisionFRU();

        return info.getProductInfoArea().getProductVersion().getBytes(StandardCharsets.UTF_8);
    }

    /**
     * Probes how many bytes one FRU read returns. It tries sizes 8, 4, 2 and 1 at a fixed offset
     * and accepts the first size whose reply holds at least two different bytes; size 1 is
     * accepted whenever its call succeeds. A failing call moves on to the next smaller size, and 0
     * means every size failed. For example, an 8-byte reply of identical bytes is rejected, and a
     * 4-byte reply starting 0x12, 0x34 returns 4.
     */
    private int getReadCount(){

        int[] readCount = {8, 4, 2, 1};
        byte[] dataToWrite = { 39 };
        byte[] result;

        for(int i=0; i<readCount.length; i++){
            try{
                result = sendFRUCommand((byte) readCount[i], dataToWrite);
                if(readCount[i] == 1){
                    return readCount[i];
                }

                byte first = result[0];
                for(int j=1; j<readCount[i]; j++){
                    if(first != result[j]){
                        return readCount[i];
                    }
                }
            }catch(Exception ignore){
            }

        }

        return 0;
    }

    /**
     * Reads the 256-byte FRU image in chunks of the probed size and returns null if probing finds
     * no size or any chunk fails.
     */
    public byte[] getFRUData() {
        final int FRU_INFO_SIZE = 256;
        int readCount;

        readCount = getReadCount();
        logger.debug("FRU readcount = {} for {}", readCount, ByteUtil.getHexStr(getSlaveAddrFRU()));

        if(readCount == 0){
            logger.info("Detect read count failed due to the slave {} no response.", ByteUtil.getHexStr(getSlaveAddrFRU()));
            return null;
        }

        // Every probed size divides 256, so the whole buffer is filled; for example, a size of 8
        // gives 32 reads at offsets 0, 8, and so on up to 248.
        final int cycleTimes = FRU_INFO_SIZE / readCount;
        byte[] rawData = new byte[FRU_INFO_SIZE];
        for (int i = 0; i < cycleTimes; i++) {
            final int offset = i * readCount;
            if(logger.isTraceEnabled())
                logger.trace("Read offset = {}, readCount = {}", ByteUtil.getHexStr((byte) offset), readCount);

            Callable<byte[]> task = new Callable<byte[]>() {
                @Override
                public byte[] call() throws Exception {
                    // Offsets from 128 up wrap to negative byte values, but the bit pattern sent
                    // is the same.
                    byte[] dataToWrite = { (byte) offset };
                    return sendFRUCommand((byte) readCount, dataToWrite);
                }
            };

            byte[] ret;
            RetryableTaskBuilder builder = new RetryableTaskBuilder();
            // Each chunk goes through RetryableTask with three retry attempts and a sleep table of
            // {100}.
            RetryableTask<byte[]> retryableTask = builder.addRetryableException()
                    .setRetryAttempt(3).build(task, true, new long[]{100});
            try {
                ret = retryableTask.call();
                if(logger.isTraceEnabled()){
                    logger.trace("Read data = {}", ByteUtil.getHexStr(ret));
                }

                // Copies exactly readCount bytes, so a shorter reply throws inside the try and the
                // whole read returns null.
                System.arraycopy(ret, 0, rawData, i*readCount, readCount);
            } catch (Throwable e) {
                logger.info("{}Get slave {} FRU info failed: {}", LoggerUtil.getLogPrefix(config), ByteUtil.getHexStr(getSlaveAddrFRU()), e.getMessage());
                return null;
            }
            ThreadUtil.sleep(0, InterruptedExceptionHandler.PROPAGATE_EXCEPTION);
        }

        return rawData;
    }

    @Override
    public byte[] getPWSModuleNumber() throws Exception {
        // When the superclass isB0Addr check holds, the model comes only from FRU.
        if(isB0Addr())
            return readModuleNumberFRU();

        byte[] model = null;
        if(mDetectionCategory.equals(PowerSupplyCategoryEnum.PMBUS))
            model = super.getPWSModuleNumber();

        // In SMBUS mode model stays null, so FRU is always used. In PMBUS mode FRU is used when
        // the PMBus reply is missing or lacks "PWS".
        if(model == null || new String(model, StandardCharsets.UTF_8).indexOf(PWS) == -1){
            // A FRU address of 0 or -1 (0xFF) counts as unset, and the PMBus address minus 8 is
            // used instead; for example, 0x78 gives 0x70.
            if(getSlaveAddrFRU() == 0 || getSlaveAddrFRU() == -1) {
                setSlaveAddrFRU((byte)(getSlaveAddr() - 8));
            }
            model = readModuleNumberFRU();
        }
        return model;
    }

    @Override
    public byte[] getPWSRevision() throws Exception {
        if(isB0Addr()){
            return readRevisionFRU();
        }

        byte[] model = null;
        byte[] revision = null;
        if(mDetectionCategory.equals(PowerSupplyCategoryEnum.PMBUS)) {
            revision = super.getPWSRevision();
            model = super.getPWSModuleNumber();
        }

        // The PMBus revision is kept only when it is non-null and the model either contains "PWS"
        // or is null, because invalidPSModel returns false for null.
        if(revision == null || invalidPSModel(model)){
            if(getSlaveAddrFRU() == 0 || getSlaveAddrFRU() == -1) {
                setSlaveAddrFRU((byte)(getSlaveAddr() - 8));
            }

            revision = readRevisionFRU();
        }

        return revision;
    }

    /**
     * Any category other than PMBUS or SMBUS yields an empty array.
     */
    public byte[] getPWSAvailableSlaveAddrs(){
        byte[] addrs;
        switch(mDetectionCategory){
            case PMBUS:
                addrs = getAvailableSlaveAddrs();
                break;
            case SMBUS:
                addrs = getAvailableSlaveAddrsFRU();
                break;
            default:
                addrs = new byte[0];
        }

        return addrs;
    }

    /**
     * Runs the task through RetryableTask with the builder's null-result retry policy and sleep
     * times of 100, 200 and 300. An IPMIRuntimeException is rethrown as is; any other throwable is
     * wrapped in one with an empty message.
     */
    private <T> T getAllWithRetry(Callable<T> task){
        RetryableTaskBuilder builder = new RetryableTaskBuilder();
        RetryableTask<T> retryableTask = builder.addRetryableException().enableNullRetryablePolicy()
                .setSleepTimes(new long[]{100, 200, 300})
                .build(task);

        T aPMtHeath;

        try {
            aPMtHeath = retryableTask.call();
        }catch(IPMIRuntimeException e){
            throw e;
        } catch (Throwable e) {
            throw new IPMIRuntimeException("", e);
        }

        return aPMtHeath;
    }

    public IPMII2CPMBusCommand.PMBusHealth getAllWithRetry() throws Exception {
        Callable<IPMII2CPMBusCommand.PMBusHealth> callable = new Callable<IPMII2CPMBusCommand.PMBusHealth>() {
            // Counts attempts, starting at 0, for the debug log only.
            private int i=0;
            @Override
            public IPMII2CPMBusCommand.PMBusHealth call() throws Exception {
                logger.debug("Try to fetch PMBus health: {} times, slave={}", i++, ByteUtil.getHexStr(getSlaveAddr()));
                IPMII2CPMBusCommand.PMBusHealth pmbusHealth = SSMIPMII2CPMBusCommand.this.getAll();
                // A health object without VOUT_MODE is rejected by throwing, so the retry wrapper
                // tries again.
                if(!pmbusHealth.isVOUT_MODE)
                    throw new IPMIRuntimeException("Get invalid power data");

                return pmbusHealth;
            }
        };

        return getAllWithRetry(callable);
    }

    public List<SensorBean> getPSSensorList(byte aSlave){
        switch(mDetectionCategory){
            case PMBUS:
                return getPMBusSensorList(aSlave);
            case SMBUS:
                return getFRUSensorList(aSlave);
            default:
                return Collections.emptyList();
        }
    }

    /**
     * Sets the FRU slave and reads the status byte as a precheck; its value is only logged. A
     * failed precheck or failed retries become an IPMIRuntimeException naming the slave.
     */
    private List<SensorBean> getFRUSensorList(byte aSlave){
        setSlaveAddrFRU(aSlave);
        IPMII2CPMBusCommand.FRUHealth aFRUHealth;
        byte status;
        try {
            status = readStatusByFRU();
            logger.debug("Get PWS {} precheck pass: {}", ByteUtil.getHexStr(aSlave), ByteUtil.getHexStr(status));
            Callable<IPMII2CPMBusCommand.FRUHealth> callable = new Callable<IPMII2CPMBusCommand.FRUHealth>() {
                @Override
                public IPMII2CPMBusCommand.FRUHealth call() throws Exception {
                    IPMII2CPMBusCommand.FRUHealth fruHealth = SSMIPMII2CPMBusCommand.this.getAllFRU();
                    if(!fruHealth.isStatusByte)
                        throw new IPMIRuntimeException("Get invalid power data");

                    return fruHealth;
                }
            };
            aFRUHealth = getAllWithRetry(callable);
        } catch (Exception e) {
            throw new IPMIRuntimeException(getPWSFailedMessage(aSlave, e));
        }
        return cook2PSSensorBeans(aFRUHealth, PSSensorUtil.FRU_SENSOR_ITEMS, aSlave);
    }

    /**
     * Any other category returns address 0.
     */
    public byte getPSSlaveAddr(){
        byte aSlave;
        switch(mDetectionCategory){
            case PMBUS:
                aSlave = getSlaveAddr();
                break;
            case SMBUS:
                aSlave = getSlaveAddrFRU();
                break;
            default:
                aSlave = (byte)0;
        }
        return aSlave;
    }

    /**
     * Sets both addresses from one. In PMBUS mode the mask reduces to 0xB0, so an address with
     * bits 0xB0 set maps to FRU minus 0x10 (0xB2 gives 0xA2), and any other address maps to minus
     * 8 (0x78 gives 0x70). In SMBUS mode the mask reduces to 0xA0 and the mapping runs the other
     * way (0xA2 gives 0xB2, 0x70 gives 0x78). The BBP FRU address always mirrors the FRU address.
     */
    public void setPSSlaveAddr(byte aSlave){
        switch(mDetectionCategory){
            case PMBUS:
                setSlaveAddr(aSlave);
                if((aSlave & 0xB0 & (~0x4F)) == 0xB0){
                    setSlaveAddrFRU((byte)(aSlave - 0x10));
                }else {
                    setSlaveAddrFRU((byte) (aSlave - 8));
                }
                setSlaveAddrFRUBBP(getSlaveAddrFRU());
                break;
            case SMBUS:
                setSlaveAddrFRU(aSlave);
                setSlaveAddrFRUBBP(aSlave);

                if((aSlave & 0xA0 & (~0x5F)) == 0xA0){
                    setSlaveAddr((byte) (aSlave + 0x10));
                }else {
                    setSlaveAddr((byte) (aSlave + 8));
                }
                break;
            default:
                break;
        }
    }

    /**
     * Uses the model from the health object when it is present and queries it otherwise. A failed
     * query counts as supported. The result is true only when the model contains "-651-".
     */
    private boolean unsupportPMBusModel(IPMII2CPMBusCommand.PMBusHealth aPmBusHealth){
        String model = null;
        if(aPmBusHealth.isPwsModuleNumber){
            model = aPmBusHealth.getPWSModuleNumber();
        }else{
            try{
                model = new String(getPWSModuleNumber(), StandardCharsets.UTF_8);
            } catch (Exception e) {
                logger.warn("{}Get PWS module number failed.", LoggerUtil.getLogPrefix(config), e);
            }

        }

        if(model == null)
            return false;

        logger.debug("power name: {}", model);

        return model.contains("-651-");
    }

    private static String getPWSFailedMessage(byte slave, Exception e){
        return String.format("Get power supply failed: %s for slave %s", e.getMessage(), ByteUtil.getHexStr(slave));
    }

    /**
     * The VOUT_MODE read is a precheck whose value is only logged. Outside address detection it
     * gets a single attempt, and any failure here becomes an IPMIRuntimeException naming the
     * slave.
     */
    private List<SensorBean> getPMBusSensorList(byte aSlave) {
        setSlaveAddr(aSlave);
        IPMII2CPMBusCommand.PMBusHealth aPmBusHealth = null;
        byte vout;
        try {
            vout = getVOUT_MODE();
            logger.debug("Get PWS {} precheck pass: {}", ByteUtil.getHexStr(aSlave), ByteUtil.getHexStr(vout));
            aPmBusHealth = getAllWithRetry();
        } catch (Exception e) {
            throw new IPMIRuntimeException(getPWSFailedMessage(aSlave, e));
        }

        if(unsupportPMBusModel(aPmBusHealth)){
            throw new IPMIRuntimeException(MSG_UNSUPPORTED_PMBUS);
        }

        return cook2PSSensorBeans(aPmBusHealth, PSSensorUtil.PMBUS_SENSOR_ITEMS, aSlave);
    }

    /**
     * Decides whether a named sensor is reported. For PMBus, Fan2 and Temperature2 are dropped
     * when their reading is null, and Fan2 is also dropped for the model PWS-721P-1R. They are
     * kept when only the first reading is null; otherwise byte 1 of both readings must match after
     * shifting right by 3. For example, 0x12 and 0x15 both give 2, so the sensor is kept. For FRU
     * health, a Fan2 value of 0 drops the sensor, and every other name is kept.
     */
    private<T> boolean isValidPSSensor(T aPwsHeath, String names){
        if(aPwsHeath instanceof IPMII2CPMBusCommand.PMBusHealth) {
            IPMII2CPMBusCommand.PMBusHealth pmBusHeath = (IPMII2CPMBusCommand.PMBusHealth) aPwsHeath;
            if (names.equals(PowerSensorEnum.Fan2.getName())) {
                String moduleNumber = pmBusHeath.isPwsModuleNumber ? pmBusHeath.getPWSModuleNumber() : "";
                if (moduleNumber.equals("PWS-721P-1R"))
                    return false;

                if(pmBusHeath.fan2 == null)
                    return false;

                if(pmBusHeath.fan1 == null && pmBusHeath.fan2 != null)
                    return true;

                return pmBusHeath.fan1[1] >> 3 == pmBusHeath.fan2[1] >> 3;
            } else if (names.equals(PowerSensorEnum.Temperature2.getName())){
                if(pmBusHeath.temperature2 == null)
                    return false;

                if(pmBusHeath.temperature1 == null && pmBusHeath.temperature2 != null)
                    return true;

                return pmBusHeath.temperature1[1] >> 3 == pmBusHeath.temperature2[1] >> 3;
            } else {
                return true;
            }
        }else if(aPwsHeath instanceof IPMII2CPMBusCommand.FRUHealth) {
            IPMII2CPMBusCommand.FRUHealth fruHealth = (IPMII2CPMBusCommand.FRUHealth) aPwsHeath;
            if (names.equals(PowerSensorEnum.Fan2.getName())){
                return fruHealth.fan2 != 0;
            }

            return true;
        }else{
            // Any other health type is rejected.
            throw new UnhandledException("Unsupport health object type: " + aPwsHeath.getClass().getName());
        }
    }

    /**
     * Throws for a slave missing from PWS_INDEX_MAP. Names containing "status", in any case, are
     * skipped in the loop because the status sensor is added separately at the end. A property
     * read that fails skips only that sensor.
     */
    private<T> List<SensorBean> cook2PSSensorBeans(T aPWSHealth, List<String> sensorNames, byte slave){
        if(!PWS_INDEX_MAP.containsKey(slave))
            throw new UnhandledException("Not support pws slave: " + ByteUtil.getHexStr(slave));

        int index = PWS_INDEX_MAP.get(slave);
        logger.debug("enter cook2PSSensorBeans from index={}, slave={}", index, slave);

        List<SensorBean> sensors = new ArrayList<>();
        for(String sensorName : sensorNames){
            if (!isValidPSSensor(aPWSHealth, sensorName))
                continue;

            SensorBean sensor = null;
            if(sensorName.toLowerCase(Locale.ENGLISH).indexOf("status") == -1) {
                Object reading = null;
                try {
                    String revisedBeanKey = reviseBeanKey(sensorName);
                    logger.debug("Revise bean key {}:{}", revisedBeanKey, sensorName);
                    reading = SSMBeanUtils.getProperty(aPWSHealth, new String[]{revisedBeanKey});
                } catch (Exception ex) {
                    logger.warn("{}PW Sensor {} reading fail.", LoggerUtil.getLogPrefix(config), sensorName, ex);
                    continue;
                }

                String sensorNameWithIndex = PSSensorUtil.cookSensorName(index, sensorName);
                sensor = II2CPMBusUtil.cook2SensorBean(sensorNameWithIndex, reading);
                sensor.setSource(SensorSource.PWS.getValue());
                sensor.setSlave(slave);
            }

            if (sensor != null) {
                if(logger.isDebugEnabled())
                    logger.debug("{}:{}", sensor.getSlave(), sensor.getName());
            }

            if (sensor != null) {
                // sensorName must be a PowerSensorEnum constant name, or valueOf throws.
                sensor.setIndex(PowerSensorEnum.valueOf(sensorName).genPSIndex(index));
                sensors.add(sensor);
            }
        }

        // The status sensor is always added last. PMBUS reads the "simpleStatus" property and
        // other categories read the revised Status name; this read is not wrapped in a try.
        String revisedBeanKey = reviseBeanKey(PowerSensorEnum.Status.getName());
        revisedBeanKey = mDetectionCategory.equals(PowerSupplyCategoryEnum.PMBUS) ? "simpleStatus" : revisedBeanKey;
        Object reading = SSMBeanUtils.getProperty(aPWSHealth, new String[] {revisedBeanKey});
        SensorBean sensor = getPWSStatusFromPMBus(reading, slave);
        sensors.add(sensor);

        return sensors;
    }

    /**
     * Lowercases the first character only when it is an ASCII uppercase letter followed by a
     * lowercase one; adding 32 does this in ASCII. For example, "Fan1" becomes "fan1", while "VIN"
     * and one-character keys are unchanged.
     */
    private String reviseBeanKey(String  aKey){
        if(aKey.length() < 2)
            return aKey;

        char char_at_first = aKey.charAt(0);
        char char_at_second = aKey.charAt(1);
        if(char_at_second >= 'a' && char_at_second <= 'z' && char_at_first >= 'A' && char_at_first <= 'Z'){
            // revised first letter to lower case
            return (char)(char_at_first + 32) + aKey.substring(1, aKey.length());
        }else {
            return aKey;
        }
    }

    /**
     * Builds a new chassis command on each call and wraps any failure in an unchecked exception.
     */
    private boolean isSystemWorking(){
        try {
            IPMIChassisCommand ipmiCmand = new IPMIChassisCommand(getIPMIInterface());
            return ipmiCmand.isPowerOn();
        } catch (Exception e) {
            throw new UnhandledException(e);
        }
    }

    private SensorBean getPWSStatusFromPMBus(Object aReading, byte aSlave){
        final int index = PWS_INDEX_MAP.get(aSlave);
        // Slot 2, for example, gives "PS2 " followed by the Status name. The slave has already
        // been checked by cook2PSSensorBeans, so the unboxed get finds an entry.
        String status_sensor_name = String.format("PS%d %s", index, PowerSensorEnum.Status.getName());
        SensorBean sensor = null;
        // The chassis power state is passed in with the reading.
        sensor = II2CPMBusUtil.cook2SensorBean(status_sensor_name, aReading, isSystemWorking());
        sensor.setSource(SensorSource.PWS.getValue());
        sensor.setSlave(aSlave);
        sensor.setIndex(PowerSensorEnum.Status.genPSIndex(index));

        return sensor;
    }

    private boolean invalidPSModel(byte[] model){
        // A null model counts as valid here.
        return model != null && new String(model, StandardCharsets.UTF_8).indexOf(PWS) == -1;
    }
}
