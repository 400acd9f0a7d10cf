/*
 * Finds FRU devices by probing each predefined 7-bit slave address and reading a 256-byte dump
 * from any address whose probe byte is nonzero. A lazily created singleton owns a per-address
 * cache of raw dumps. Static maps hold the scanned name/revision pairs and PMBus device ids. Power
 * supply and smart battery detection share one scan, which is reused until clearFRUDeviceCache or
 * releaseInstance runs, and each filters it by module-name validity.
 */
package com.velvera.ssm.tmhealth;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.Pair;
import com.velvera.ssm.common.health.SensorNameUtil;
import com.velvera.ssm.common.health.fru.FRUInfo;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.tmhealth.chip.AbstractChipPower;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * FRU (Field Replaceable Unit) device detector.
 */
public class FRUDeviceDetector {
    /**
     * Predefined FRU slave 7 bits addresses
     */
    private static final byte[] FRU_SLAVE = FRUInfo.get7BitsSlaves();
    private static Logger logger = LoggerFactory.getLogger(FRUDeviceDetector.class);
    static final int FRU_DATA_SIZE = 256;
    /**
     * Result of the last full scan. Null means no scan has run yet, so the next detection call
     * will scan again.
     */
    private static Map<Byte, Pair<String, String>> mFRUDeviceMap = null;
    private static Map<Byte, String> mPMBusDevice = null;
    /**
     * Keyed by slave address, not by bus. Values may be null for addresses that held no readable
     * FRU.
     */
    private static Map<Byte, byte[]> mFRUDataCache = null;
    private static FRUDeviceDetector mInstance = null;

    private FRUDeviceDetector() {
        // Every new instance replaces the static cache, so data cached before a releaseInstance is
        // not carried over.
        mFRUDataCache = new HashMap<Byte, byte[]>();
    }

    public void addFRUDataCache(byte busId, byte[] data) {
        mFRUDataCache.put(busId, data);
    }

    public void addFRUDataCache(Map<Byte, byte[]> frus) {
        if(frus != null)
            mFRUDataCache.putAll(frus);
    }

    /**
     * Starts from a copy of the cache and reads only the uncached predefined addresses. Absent
     * devices map to null. Fresh reads are not written back to the cache.
     */
    public Map<Byte, byte[]> getAllFRUData(){
        Map<Byte, byte[]> frus = new HashMap<Byte, byte[]>();

        frus.putAll(mFRUDataCache);

        for (byte busId : FRU_SLAVE) {
            // containsKey is also true for cached null entries, so an address already found empty
            // is not probed again.
            if(mFRUDataCache.containsKey(busId))
                continue;

            byte[] data = readFRUData((byte) 1, busId);
            frus.put(busId, data);
        }
        return frus;
    }

    public Map<Byte, byte[]> getFRUDataCache() {
        // Returns the live map, so a caller's edits change the cache itself.
        return mFRUDataCache;
    }

    public static FRUDeviceDetector getInstance() {
        if (mInstance == null) {
            mInstance = new FRUDeviceDetector();
        }
        return mInstance;
    }

    /**
     * Clears all three caches. The next getInstance builds a fresh detector and a new data cache.
     */
    public static void releaseInstance() {
        clearFRUDeviceCache();
        clearPMBusDeviceCache();

        if(mFRUDataCache != null) {
            mFRUDataCache.clear();
        }
        mInstance = null;
    }

    private void dumpReadingResult(byte[] buffer, byte addr, boolean retBool) {
        logger.debug("Check FRU {} data={} ret={}",
                ByteUtil.getHexStr(addr), ByteUtil.getHexStr(buffer), retBool);
    }

    private byte[] readFRUData(byte bus, byte slaveAddr) {
        byte[] readBuffer = null;
        byte[] buffer = {0};
        boolean retBool = false;

        if (logger.isDebugEnabled()) {
            logger.debug("IpmiUtil.isKcsReady()={}, isKcsReadyConfig={}"
                    , IpmiUtil.isKcsReady(), IpmiUtil.getKcsReadyConfig());
        }

        // A one-byte probe writes into buffer; its first byte tells whether a FRU answers at
        // slaveAddr.
        retBool = AbstractChipPower.getRawReadingNative(1, (byte) 1,
                slaveAddr, (byte) 0, buffer);

        dumpReadingResult(buffer, slaveAddr, retBool);

        // A failed probe or a zero byte leaves readBuffer null, which reports the device as
        // absent.
        if (retBool == true && buffer[0] != 0) {
            //buffer[0] != 0 FRU exist, now read full dump
            readBuffer = new byte[FRU_DATA_SIZE];
            // A failed full read also returns null, so callers cannot tell a read failure from an
            // absent device.
            if (!AbstractChipPower.getI2CAllRawDataNative(1, bus, slaveAddr, readBuffer)) {
                return null;
            }
        }

        return readBuffer;
    }

    private FRUInfo getFRUData(byte slaveId) {
        byte[] data = readFRUData((byte) 1, slaveId);

        logger.debug("detectFRUPowerSupply @{} ba={}", slaveId, data);

        // Null results are cached too, which keeps getAllFRUData from probing that address again.
        mFRUDataCache.put(slaveId, data);

        if (null == data) {
            return null;
        }

        FRUInfo result = null;

        // A parse failure is logged and yields null, so the scan skips that slave.
        try {
            result = FRUInfo.fromRaw(data);
        } catch (Exception ex) {
            logger.error("Translate FRU Info failure: {}", ex.getMessage());
        }
        logger.debug("fruInfo={}", result);

        return result;
    }

    /**
     * Detect power supply slave addresses
     * @return Map of slave address, Pair of FRU product name and revision
     */

    public Map<Byte, Pair<String, String>> detectFRUPowerSupply() {
        return detectFRUDevice(FRUDevice.POWERSUPPLY);
    }

    public Map<Byte, Pair<String, String>> detectSmartBattery() {
        return detectFRUDevice(FRUDevice.SMART_BATTERY);
    }

    public static void clearFRUDeviceCache() {
        if(mFRUDeviceMap != null){
            mFRUDeviceMap.clear();
            mFRUDeviceMap = null;
        }
    }

    public static void clearPMBusDeviceCache() {
        if(mPMBusDevice != null) {
            mPMBusDevice.clear();
            mPMBusDevice = null;
        }
    }

    /**
     * Creates the map on first use. A repeated address overwrites its earlier device id.
     */
    public static void addPMBusDevice(byte slave7BitsAddress, String deviceId) {
        if (mPMBusDevice == null) {
            mPMBusDevice = new HashMap<>();
        }
        mPMBusDevice.put(slave7BitsAddress, deviceId);
    }

    enum FRUDevice {
        SMART_BATTERY,
        POWERSUPPLY
    }

    private Map<Byte, Pair<String, String>> detectFRUDevice(FRUDevice fruDevice) {
        // Only the first call pays for the I2C scan. For example, if the scan finds two slaves and
        // only one name passes the power-supply check, detectFRUPowerSupply returns one entry, and
        // a later detectSmartBattery filters the same two without any reads.
        Map<Byte, Pair<String, String>> deviceMap = (mFRUDeviceMap == null) ?
                detectFRUDevice(FRU_SLAVE) : mFRUDeviceMap;
        Map<Byte, Pair<String, String>> fruMap = new HashMap<>();
        mFRUDeviceMap = deviceMap;

        for (Map.Entry<Byte, Pair<String, String>> entry : deviceMap.entrySet()) {

            Byte slave = entry.getKey();
            // Names and revisions are cleaned before the validity check, and the cleaned values
            // are what get returned.
            String deviceName = SensorNameUtil.reduceInvalidCharForPowerName(entry.getValue().getFirst());
            String deviceRev = SensorNameUtil.reduceInvalidCharForPowerRev(entry.getValue().getSecond());

            boolean fruOK = false;

            switch (fruDevice) {
                case POWERSUPPLY:
                    fruOK = SensorNameUtil.isValidPWSModuleName(deviceName);
                    break;
                case SMART_BATTERY:
                    fruOK = SensorNameUtil.isValidSmartBatteryModuleName(deviceName);
                    break;
            }

            if (fruOK) {
                fruMap.put(slave, new Pair<String, String>(deviceName, deviceRev));
            }
        }

        return fruMap;
    }

    /**
     * Detect device's FRU with slave 7 bits addresses
     *
     * @param fruSlaves Devices' FRU slave 7 bits addresses
     * @return Map of slave address, Pair of FRU name and revision
     */
    public Map<Byte, Pair<String, String>> detectFRUDevice(byte[] fruSlaves) {
        Map<Byte, Pair<String, String>> fruMap = new HashMap<Byte, Pair<String, String>>();

        // Each address is read and parsed anew here, and its raw dump overwrites any cached one.
        for (Byte b : fruSlaves) {
            FRUInfo fruInfo = getFRUData(b);

            if (null == fruInfo) {
                continue;
            }

            String deviceName = fruInfo.getProductName();
            String deviceRev = fruInfo.getProductVersion();

            logger.debug("deviceName = {}, deviceRev = {}, {}"
                    , deviceName, deviceRev, SensorNameUtil.isValidSmartBatteryModuleName(deviceName));

            logger.info("Detect FRU Device {}({}) of {}", deviceName, deviceRev, ByteUtil.getHexStr(b));

            // Slaves whose FRU has no product name are dropped. A null revision is kept in the
            // pair.
            if (null != deviceName) {
                fruMap.put(b, new Pair<String, String>(deviceName, deviceRev));
            }
        }

        return fruMap;
    }
}
