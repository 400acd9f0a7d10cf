/*
 * Adapts SsmIPMI sensor queries to the INativeChip interface, so monitor items can be read over
 * IPMI. Each public getter resolves the item's sensor or limit through the private getReading,
 * getHighLimit and getLowLimit helpers. PS and SB sensors are selected by name and slave address,
 * and other items by the numeric key. Current, power and voltage values are returned in
 * thousandths as truncated ints, while fan and temperature values are returned as whole units.
 * Switch readings of source-0, non-watchdog items are debounced through two per-key maps held by
 * the instance, so one instance has to serve repeated polls of the same items for the debounce to
 * work.
 */
package com.velvera.ssm.tmhealth.ipmi;

import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.sensor.SensorUtil;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.SensorBean;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.plugin.SeverityExitCodeConverter;
import com.velvera.ssm.tmhealth.chip.ChipEnum;
import com.velvera.ssm.tmhealth.chip.ChipException;
import com.velvera.ssm.tmhealth.chip.INativeChip;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.internal.MonitorItemObjectImpl;
import com.velvera.ssm.tmhealth.monitoritem.SwitchFunc;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipIPMI implements INativeChip {
    private static Logger logger = LoggerFactory.getLogger(ChipIPMI.class);
    /**
     * This flag is shared by all instances and, when set, turns on the thermal-text debug log
     * alongside the logger's own debug level.
     */
    private static boolean LOGGER_ENABLE = false;
    private SsmIPMI mSsmIpmi;

    public  ChipIPMI(SsmIPMI impl) {
        mSsmIpmi = impl;
    }
    /**
     * Holds the last switch state accepted for each item key; the state reported to callers
     * changes only after repeated disagreement.
     */
    private Map<String, Integer> switchReadingCache = new HashMap<String, Integer>();

    // number of consecutive readings that differ from the cached one
    private Map<String, Integer> switchReadingCount = new HashMap<String, Integer>();

    public static void setloggerEnabled(boolean enabled) {
        LOGGER_ENABLE = enabled;
    }

    @Override
    public String getChipName() {
        return ChipEnum.IPMI_CHIP.getName();
    }

    @Override
    public int getCurrentHighLimit(IMonitorItemObject item) throws ChipException {
        double value = this.getHighLimit(item);
        // The limit is scaled by 1000 and truncated, e.g. 1.2345 becomes 1234.
        return convertMiliUnit(value);
    }

    @Override
    public int getCurrentLowLimit(IMonitorItemObject item) throws ChipException {
        double value = this.getLowLimit(item);
        return convertMiliUnit(value);
    }

    @Override
    public int getCurrentReading(IMonitorItemObject item) throws ChipException {
        double value = this.getReading(item);
        return (int) (value * 1000);
    }

    @Override
    public int getFanDivisor(IMonitorItemObject item) throws ChipException {
        return 1;
    }

    @Override
    public int getFanLowLimit(IMonitorItemObject item) throws ChipException {
        int val = (int) this.getLowLimit(item);
        if (val == 0 ) {
            // A limit that truncates to 0, including any value below 1, is replaced by this fixed
            // fallback.
            return 720;     // default low limit when none is reported
        }

        return val;
    }

    @Override
    public int getFanReading(IMonitorItemObject item) throws ChipException {
        double value = this.getReading(item);
        return (int) value;
    }

    @Override
    public int getPowerHighLimit(IMonitorItemObject item) throws ChipException {
        double value = this.getHighLimit(item);
        return convertMiliUnit(value);
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject item) throws ChipException {
        double value = this.getLowLimit(item);
        return convertMiliUnit(value);
    }

    @Override
    public int getPowerReading(IMonitorItemObject item) throws ChipException {
        double value = this.getReading(item);
        return convertMiliUnit(value);
    }

    /**
     * Debounces a switch reading: a new value is adopted only on the third consecutive poll that
     * differs from the cached one. Example: the cache holds 0 and the polls read 2, 2, 2. The
     * count becomes 1 and then 2, with 0 returned each time; on the third poll the count reaches
     * 3, so 2 is cached and returned. Any poll that matches the cache resets the count to 0.
     */
    private int getSwitchReadingWithCache(String key, int reading) {
        if (!switchReadingCache.containsKey(key)) {
            logger.debug("init switch[{}] reading cache.", key);
            switchReadingCache.put(key, reading);
            switchReadingCount.put(key, 0);
            return reading;
        }

        int cacheReading = switchReadingCache.get(key);
        int count = 0;
        // Only a differing reading builds on the stored count. A matching reading leaves count at
        // 0, and that 0 is written back below.
        if (cacheReading != reading) {
            count = switchReadingCount.get(key);
            logger.debug("state change from {} to {}; count = {}", cacheReading, reading,
                    count + 1);
            count++;
        }
        if (count == 3) {
            switchReadingCount.put(key, 0);
            switchReadingCache.put(key, reading);
            return reading;
        } else {
            switchReadingCount.put(key, count);
        }

        return cacheReading;
    }

    @Override
    public int getSwitchReading(IMonitorItemObject item) throws ChipException {

        int reading = 0;
        try {
            SensorBean sensor = this.getSensorBean(item);
            if (item.getSwitchFunc() != SwitchFunc.WATCHDOG) {
                // Non-watchdog switches report the exit-code value of the sensor's severity, not
                // the raw sensor value.
                reading = SeverityExitCodeConverter.convert(SensorUtil.getSensorSeverity(sensor)).getValue();
            } else {
                reading = (int) sensor.getReading();
            }
        } catch (Exception e) {
            // Any failure to read or convert the sensor is reported as reading 1, and that value
            // still goes through the debounce below.
            reading = 1;
        }
        if (logger.isDebugEnabled()) {
            logger.debug("Sensor {} reading = {}.", item.getName(), reading);
        }

        // debounce state changes of non-watchdog switches from source 0
        if (item.getSource() == 0
                && item.getSwitchFunc() != SwitchFunc.WATCHDOG) {
            return this.getSwitchReadingWithCache(item.getKey(), reading);
        }

        return reading;
    }

    @Override
    public int getTemperatureHighLimit(IMonitorItemObject item) throws ChipException {
        // -1 is returned when the limit lookup fails, so callers get a number instead of an
        // exception.
        double value = -1;
        try {
            value = this.getHighLimit(item);
        } catch (Throwable t) {
            logger.warn("Get temperature high limit failed.", t);
        }
        return (int) value;
    }

    @Override
    public int getTemperatureReading(IMonitorItemObject item) throws ChipException {
        if (item.getName().contains("CPU")) {
            // For CPU items, a value in this home-directory file overrides the IPMI reading. If
            // the file exists but cannot be parsed, 4 is returned.
            String cpuThermalFile = SD5HomeUtil.getPath("sd5_reading_temp.txt");
            if (FileUtil.isExist(cpuThermalFile)) {
                try {
                    return Integer.parseInt(FileUtil.getContent(new File(cpuThermalFile)));
                } catch (Exception e) {
                    return 4;
                }
            }
        }
        double value = this.getReading(item);
        return (int) value;
    }

    @Override
    public int getVoltageHighLimit(IMonitorItemObject item) throws ChipException {
        double value = this.getHighLimit(item);
        return convertMiliUnit(value);
    }

    @Override
    public int getVoltageLowLimit(IMonitorItemObject item) throws ChipException {
        double value = this.getLowLimit(item);
        return convertMiliUnit(value);
    }

    @Override
    public int getVoltageReading(IMonitorItemObject item) throws ChipException {
        double value = this.getReading(item);
        return convertMiliUnit(value);
    }

    @Override
    public void resetSwitch(IMonitorItemObject item) throws ChipException {
        try {
            this.mSsmIpmi.clearChassisIntrusion();
        } catch (BMCCommandRequestException e) {
            throw new ChipException(e);
        }
    }

    @Override
    public boolean isSupportThermalText(IMonitorItemObject item) {
        // The item must be a MonitorItemObjectImpl, or this cast throws ClassCastException.
        if (this.isDebugEnable() && ((MonitorItemObjectImpl) item).isThermalText()) {
            logger.debug("{} support thermal text.", item.getName());
        }

        return ((MonitorItemObjectImpl) item).isThermalText();
    }

    /**
     * If the lookup fails for a non-builtin sensor, 0 is returned. If it fails for a builtin
     * sensor, bean stays null and the failure is reported as a missing item.
     */
    private double getReading(IMonitorItemObject item) throws ChipException {
        SensorBean bean = null;
        try {
            bean = this.getSensorBean(item);
        } catch (ChipException e) {
            if (!item.isBuiltinSensor()) {
                return 0;
            }
        }
        if (bean == null) {
            throw new ChipException("The item isn't exist: " + item.getName());
        }
        double reading = bean.getReading();
        logger.debug("Sensor {} reading = {}.", bean.getName(), reading);
        return reading;
    }

    private SensorBean getPSSensor(IMonitorItemObject item) throws Exception {
        // The slave address is shifted left one bit, e.g. 0x10 becomes 0x20. A non-numeric key
        // makes parseInt throw, and getSensorBean wraps that in a ChipException.
        byte slave = (byte) (item.getSlave() << 1);
        int index = Integer.parseInt(item.getKey());
        logger.debug("Get name={},slave={},index={} sensor reading.", item.getName(),
                Integer.toHexString(slave), index);

        return this.mSsmIpmi.getSensorBean(item.getName(), slave, index);
    }

    /**
     * Every failure, including a bad key, is wrapped in a ChipException. A null bean from SsmIPMI
     * is passed back unchanged.
     */
    private SensorBean getSensorBean(IMonitorItemObject item) throws ChipException {
        SensorBean bean = null;

        try {
            if (item.isPSSensor()) {
                bean = this.getPSSensor(item);
            } else if (item.isSBSensor()) {
                byte slave = (byte) (item.getSlave() << 1);
                logger.debug("Get {},{} sensor reading.", item.getName(),
                        Integer.toHexString(slave));
                bean = this.mSsmIpmi.getSBSensorBean(item.getName(), slave);
            } else {
                logger.debug("Get {},{} sensor reading.", item.getName(), item.getKey());
                bean = this.mSsmIpmi.getSensorBean(Integer.parseInt(item.getKey()));
            }
        } catch (Throwable t) {
            throw new ChipException("Get " + item.getName() + " sensor failed.", t);
        }
        return bean;
    }

    private double getHighLimit(IMonitorItemObject item) throws ChipException {
        Double ret = null;
        try {
            logger.debug("Get {} high limit.", item.getName());
            // PS and SB sensors both take their limit from the name-based PS query. Other items
            // are looked up by their parsed numeric key.
            if (item.isPSSensor() || item.isSBSensor()) {
                ret = this.mSsmIpmi.getPSSensorHighLimit(item.getName());
            } else {
                ret = this.mSsmIpmi.getSensorHighLimit(Integer.parseInt(item.getKey()));
            }
        } catch (Throwable t) {
            throw new ChipException("Get " + item.getName() + " high limit failed.", t);
        }
        logger.debug("{} high limit={}", item.getName(), ret);

        // A null limit is treated the same as a sensor that does not exist.
        if (ret == null) {
            throw new ChipException("The item isn't exist: " + item.getName());
        }
        return ret;
    }

    private double getLowLimit(IMonitorItemObject item) throws ChipException {
        Double ret = null;
        try {
            logger.debug("Get {} low limit.", item.getName());
            if (item.isPSSensor() || item.isSBSensor()) {
                ret = this.mSsmIpmi.getPSSensorLowLimit(item.getName());
            } else {
                ret = this.mSsmIpmi.getSensorLowLimit(Integer.parseInt(item.getKey()));
            }
        } catch (Throwable t) {
            throw new ChipException("Get " + item.getName() + " low limit failed.", t);
        }
        logger.debug("{} low limit={}", item.getName(), ret);

        if (ret == null) {
            throw new ChipException("The item isn't exist: " + item.getName());
        }
        return ret;
    }

    /**
     * Truncates toward zero after scaling, e.g. -0.0005 gives -0.5, which becomes 0.
     */
    private int convertMiliUnit(double value) {
        return (int) (value * 1000);
    }

    private boolean isDebugEnable() {
        return LOGGER_ENABLE || logger.isDebugEnabled();
    }

    @Override
    public int getCoreTempChipCode() {
        // Calling any of these four core-temperature or thermal-guide accessors throws a
        // RuntimeException.
        throw new RuntimeException("Not support this attribute.");
    }

    @Override
    public void setCoreTempChipCode(int code) {
        throw new RuntimeException("Not support this attribute.");
    }

    @Override
    public int getThermalGuideChipType() {
        throw new RuntimeException("Not support this attribute.");
    }

    @Override
    public void setThermalGuideChipType(int type) {
        throw new RuntimeException("Not support this attribute.");
    }

    @Override
    public boolean displayThermalText() {
        return true;
    }

    @Override
    public byte getChipSlave() throws ChipException {
        byte slave = 0x10;
        // Returns the fixed slave 0x10 shifted the same way as item slaves, which gives 0x20.
        return (byte) (slave << 1);
    }

    @Override
    public boolean isUnrestrictedFan() {
        return false;
    }

    @Override
    public void setUnrestrictedFan(boolean value) {
    }

    @Override
    public Result diagnostic(IMonitorItemObject item) {
        // The item's slave address is shifted the same way as in the sensor lookups before the
        // power status is diagnosed.
        byte slave = (byte) (item.getSlave() << 1);
        return this.mSsmIpmi.diagPowerStatus(slave);
    }

}
