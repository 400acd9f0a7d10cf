/*
 * Drives a banked register chip over SMBus. Register 0xFF selects the bank: bank 0 holds live
 * readings, bank 1 holds thresholds, and bank 2 holds an I2C bridge used by the static byte
 * reader. Every access therefore writes the bank first and then reads, because the selected bank
 * is chip state shared by all callers. The chip's SMBus address is probed once and kept in a
 * static field for all instances and the static helper. An A2 check, cached per instance, changes
 * how switch alarms are read and cleared. Voltage, fan, temperature and thermal-text values are
 * decoded here; current and power items throw.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.ThreadUtil;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipNCT7904D extends ChipNCT6776F {
    private static Logger logger = LoggerFactory.getLogger(ChipNCT7904D.class);  

    /**
     * Writes to this register pick which bank the following reads and writes address. Only banks
     * 0, 1 and 2 are used here.
     */
    protected static final byte BANK_SELECT_REG = (byte) 0xFF;
    protected static final byte READING_BANK = (byte) 0x00;
    protected static final byte THRESHOLD_BANK = (byte) 1;

    /**
     * Set once the A2 probe has run, whether or not it succeeded, so the probe is never repeated
     * on this instance.
     */
    boolean mIsCheckA2Chip = false;
    private boolean mIsA2Chip = false;
    /**
     * Static, so the first successful detection is shared by every instance and by
     * getI2CByteRawData. It stays null until a probe succeeds.
     */
    private static Byte mChipSlave = null;

    /**
     * Reads one byte from another I2C device through the chip's bank-2 bridge. The steps are:
     * select bank 2, configure, load the target address and offset, start, wait, then read. The
     * bank is left at 2 afterwards, which is why the instance methods reselect their bank before
     * each access.
     */
    public static byte getI2CByteRawData(byte slave, byte offset) throws ChipException {
        // A throwaway instance triggers slave detection when nothing is cached yet. Detection
        // stores the result in the static field, so the next call skips this.
        byte cameraSlave = mChipSlave == null ? new ChipNCT7904D().getChipSlave() : mChipSlave;

        // Select bank 2
        setRawReadingNative(BUS_TYPE_SMBUS, cameraSlave, BANK_SELECT_REG, (byte) 2, true);
        // Set SMBus Configuration
        setRawReadingNative(BUS_TYPE_SMBUS, cameraSlave, (byte) 0x60, (byte) 0xB0, true);

        // I2C slave address, which is a 7 bit I2C addr shifted left by 1 bit
        setRawReadingNative(BUS_TYPE_SMBUS, cameraSlave, (byte) 0x65, (byte) (slave * 2), true);
        // Offset value
        setRawReadingNative(BUS_TYPE_SMBUS, cameraSlave, (byte) 0x66, offset, true);
        // Start SMBus transaction (talk to I2C slave)
        setRawReadingNative(BUS_TYPE_SMBUS, cameraSlave, (byte) 0x64, (byte) 0xE0, true);

        // Pauses between starting the transaction and reading its result registers.
        ThreadUtil.sleep(50);

        // Read dummy data
        getRawReadingNative(BUS_TYPE_IPMI, BUS_TYPE_SMBUS, cameraSlave, (byte) 0x68, true);
        // Read byte data
        byte result = getRawReadingNative(BUS_TYPE_IPMI, BUS_TYPE_SMBUS, cameraSlave, (byte) 0x68, true);

        // Bit 0x10 of the start register marks a failed transaction. The byte already read is then
        // discarded and an exception reports the slave and offset.
        if ((getRawReadingNative(BUS_TYPE_IPMI, BUS_TYPE_SMBUS, cameraSlave, (byte) 0x64, true) & 0x10) == 0x10) {
            throw new ChipException(StringUtil.apendStrings(
                    "Get raw reading failed for slave=", ByteUtil.getHexStr(slave), ", offset=", ByteUtil.getHexStr(offset)));
        }
        return result;
    }

    /**
     * Returns true only when register 0x0D reads 0x50 and register 0x0E reads 0xC5 in bank 0. Up
     * to three attempts are made when the values do not match.
     */
    private boolean isAvailableSlave(byte slave) {
        boolean result = false;
        Byte chipSlave = null;
        Byte deviceId = null;
        Byte vendorId = null;
        final int RETRY_TIMES = 3;
        int i = 0;
        
        do {
            try {
                byte bank = getRawReadingNative(0, BUS_TYPE_SMBUS, slave, BANK_SELECT_REG, true);
                // Forces bank 0 before reading the identity registers and pauses after switching.
                // A slave already in bank 0 skips both.
                if (bank != 0) {
                    setRawReading(BUS_TYPE_SMBUS, slave, BANK_SELECT_REG, (byte) 0);
                    ThreadUtil.sleep(100);
                }

                deviceId = getRawReading(0, BUS_TYPE_SMBUS, slave, (byte) 0x0D);
                if (deviceId == (byte) 0x50) {
                    vendorId = getRawReading(0, BUS_TYPE_SMBUS, slave, (byte) 0x0E);
                    if (vendorId == (byte) 0xC5) {
                        chipSlave = slave;
                        result = true;
                        break;
                    }
                }
            } catch (ChipException e) {
                logger.debug("Check NCT7904D slave {} exception: {}", ByteUtil.getHexStr(slave), e.getMessage());
                break;
            }
        } while ( ++i < RETRY_TIMES);

        if (logger.isDebugEnabled()) {
            logger.debug("Check NCT7904D slave {}, result={}, 0x0D={}, 0x0E={}", slave, chipSlave, deviceId, vendorId);
        }
        return result;
    }

    @Override
    public byte getChipSlave() throws ChipException {
        // Probes 0x2D and then 0x2E without stopping at the first hit. If both answer, 0x2E wins.
        // While nothing is found, each call probes again and throws.
        if (mChipSlave == null) {
            byte[] candidateSlaves = new byte[] { 0x2D, 0x2E };
            for (byte i : candidateSlaves) {
                if (isAvailableSlave(i)) {
                    mChipSlave = i;
                }
            }
            logger.debug("Detect NCT7904D result={}", mChipSlave);
        }
        if (mChipSlave == null) {
            throw new ChipException("Can not detect NCT7904D chip!\n");
        }

        return mChipSlave;
    }

    @Override
    public int getSwitchReading(IMonitorItemObject monitorItem) throws ChipException {
        byte busType = monitorItem.getBusType();
        int slave = monitorItem.getSlave();
        boolean isTriggerAlarm = false;

        // The A2 check runs only on the first call, so the slave of that first item decides the
        // answer for this instance.
        if (isA2Chip(slave)) {
            // Per-checking
            setRawReading(busType, slave, BANK_SELECT_REG, READING_BANK);
            // Sets bit 7 of register 0xD4 in bank 0 and keeps its other bits.
            byte per = (byte) (getRawReading(monitorItem.getSource(), monitorItem.getBusType(),
                    monitorItem.getSlave(), (byte) 0xD4) | (byte) 0x80) ;
            setRawReading(monitorItem.getBusType(), monitorItem.getSlave(), (byte) 0xD4, per);

            // Get reading
            isTriggerAlarm = getRawReading(monitorItem.getSource(), monitorItem.getBusType(), monitorItem.getSlave(), (byte) 0xCA) > 0;
        } else {
            // Per-checking
            setRawReading(busType, slave, BANK_SELECT_REG, READING_BANK);

            // Get reading
            byte reading = getRawReading(monitorItem.getSource(), monitorItem.getBusType(), monitorItem.getSlave(), (byte) 0xCA);
            logger.debug("getSwitchReading, reading={}", Integer.toHexString(reading));
            // On parts that are not A2, only bit 6 (0x40) of register 0xCA signals the alarm. For
            // example, 0x48 gives true and 0x08 gives false.
            isTriggerAlarm = (reading & (0x01 << 6)) == (0x01 << 6);
        }

        // Uses the same 2 = triggered, 0 = clear encoding as the NCT5523D switch reading.
        return isTriggerAlarm ? 2 : 0;
    }

    @Override
    public void resetSwitch(IMonitorItemObject monitorItem) throws ChipException {
        byte busType = monitorItem.getBusType();
        int slave = monitorItem.getSlave();

        // Clearing sets bit 7 of 0xD4 and then reads 0xCA and discards the value. A2 parts read it
        // twice and other parts once.
        if (isA2Chip(slave)) {
            // Per-checking
            setRawReading(busType, slave, BANK_SELECT_REG, READING_BANK);
            byte per = (byte) (getRawReading(monitorItem.getSource(), monitorItem.getBusType(),
                    monitorItem.getSlave(), (byte) 0xD4) | (byte) 0x80) ;
            setRawReading(monitorItem.getBusType(), monitorItem.getSlave(), (byte) 0xD4, per);

            // Get reading
            getRawReading(monitorItem.getSource(), monitorItem.getBusType(), monitorItem.getSlave(), (byte) 0xCA);
            getRawReading(monitorItem.getSource(), monitorItem.getBusType(), monitorItem.getSlave(), (byte) 0xCA);
        } else {
            // Per-checking
            setRawReading(busType, slave, BANK_SELECT_REG, READING_BANK);
            byte per = getRawReading(monitorItem.getSource(), monitorItem.getBusType(), monitorItem.getSlave(), (byte) 0xD4);
            setRawReading(monitorItem.getBusType(), monitorItem.getSlave(), (byte) 0xD4, (byte) (per | 0x80));

            // Get reading
            getRawReading(monitorItem.getSource(), monitorItem.getBusType(), monitorItem.getSlave(), (byte) 0xCA);
        }
    }
    
    /**
     * The probe reads register 0x0E over SMBus, whatever the item's bus type. A value of 0x79
     * means A2. A failed probe counts as not A2 and is still marked as done.
     */
    private boolean isA2Chip(int slave) throws ChipException {
        if (mIsCheckA2Chip == false) {
            try {
                setRawReading(BUS_TYPE_SMBUS, slave, BANK_SELECT_REG, READING_BANK);

                byte reading = getRawReading(0, BUS_TYPE_SMBUS, slave, (byte) 0x0E);
                mIsA2Chip = reading == (byte) 0x79;
                logger.debug("Check A2, reading={}, isA2={}", Integer.toHexString(reading & 0xFF), mIsA2Chip);
            } catch (ChipException e) {
                logger.error("Check A2 chip failed.");
                mIsA2Chip = false;
            }
            mIsCheckA2Chip = true;
        }
        
        return mIsA2Chip;
    }

    /**
     * Shared by the reading and both limits. Bank 0 with the item offset gives the reading; bank 1
     * with the offset of parameter 1 or 2 gives the high or low limit.
     */
    private int getVoltageReading(IMonitorItemObject monitorItem, byte offset, byte bank) throws ChipException {
        byte busType = monitorItem.getBusType();
        int slave = monitorItem.getSlave();

        setRawReading(busType, slave, BANK_SELECT_REG, bank);
        byte reading = getRawReading(0, busType, slave, offset);

        // Masking with 0xFF passes the raw byte on as an unsigned value 0..255 before scaling.
        return getCookedVoltagegReading(monitorItem.getVoltFunc(), reading & 0xFF);
    }

    @Override
    public int getVoltageReading(IMonitorItemObject monitorItem) throws ChipException {
        return getVoltageReading(monitorItem, (byte) monitorItem.getOffset(), READING_BANK);
    }

    @Override
    public int getVoltageHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        return getVoltageReading(monitorItem, (byte) monitorItem.getParaIndex1().getOffset(), THRESHOLD_BANK);
    }

    @Override
    public int getVoltageLowLimit(IMonitorItemObject monitorItem) throws ChipException {
        return getVoltageReading(monitorItem, (byte) monitorItem.getParaIndex2().getOffset(), THRESHOLD_BANK);
    }

    @Override
    protected int getCookedVoltagegReading(String function, int x) {
        int ret = 0;

        switch (VoltageEnum.parseString(function)) {
        case N12V :
            // Worked example: x=128 gives 128*0.016=2.048, so the scaled term is 0 and the result
            // is 2.048*1000 = 2048.
            ret = (int)(((x * 0.016d - 2.048) / (1/24.2d) + 2.048) * 1000.0);
            break;
        case P12V :
            ret = (int)(x * 0.016d / 0.1510574018126888 * 1000.0);
            break;
        case P33V :
            // Worked example: x=100 gives 100*0.048*1000 = 4800.
            ret = (int)(x * 0.048d * 1000.0);
            break;
        case P5V :
            // Worked example: x=100 gives 1.6/0.25*1000 = 6400.
            ret = (int)(x * 0.016d / 0.25 * 1000.0);
            break;
        case VCCP :
            ret = (int)(x * 0.016d * 1000.0);
            // Results under 500 are reported as 0. For example, x=30 gives 480, so 0, while x=40
            // gives 640.
            ret = ret < 500 ? 0 : ret;
            break;
        default :
            break;
        }

        return ret;
    }

    @Override
    public int getFanReading(IMonitorItemObject monitorItem) throws ChipException {
        // Selects bank 0 so that the parent's fan register read that follows addresses the reading
        // bank.
        setRawReading(monitorItem.getBusType(), monitorItem.getSlave(), BANK_SELECT_REG, READING_BANK);
        return super.getFanReading(monitorItem);
    }

    @Override
    public int getFanLowLimit(IMonitorItemObject monitorItem) throws ChipException {
        // Selects bank 1 so that the limit read that follows addresses the threshold bank.
        setRawReading(monitorItem.getBusType(), monitorItem.getSlave(), BANK_SELECT_REG, THRESHOLD_BANK);
        return super.getFanLowLimit(monitorItem);
    }

    @Override
    public boolean isSupportThermalText(IMonitorItemObject monitorItem) throws ChipException {
        String key = monitorItem.getKey();
        // Results are cached per item key, so the offset test runs once per item.
        if (cacheIsSupportThermalText.get(key) != null) {
            return cacheIsSupportThermalText.get(key);
        }
        // Only offsets 0xA0 ~ 0xAF support thermal text.
        if (monitorItem.getOffset() >= 0xA0 && monitorItem.getOffset() <= 0xAF) {
            cacheIsSupportThermalText.put(key, true);
            return true;
        }
        cacheIsSupportThermalText.put(key, false);
        return false;
    }

    @Override
    protected int getThermalTextValue(IMonitorItemObject monitorItem) throws ChipException {
        setRawReading(monitorItem.getBusType(), monitorItem.getSlave(), BANK_SELECT_REG, READING_BANK);

        byte rawReading = getRawReading(0, monitorItem.getBusType(),
                monitorItem.getSlave(), (byte) monitorItem.getOffset());

        int itemRawReading = rawReading & 0xFF; 
        // When thermal text is off, the unsigned raw byte is returned as is.
        if (!displayThermalText()) {
            return itemRawReading;
        }
        // 0x7F, any value with bit 7 set, and 0 all mean no valid value. For example, 0x90 gives
        // NA.
        if ((itemRawReading == 0x7F) || ((itemRawReading & 0x80) == 0x80) || itemRawReading == 0) {
            return ThermalTextEnum.NA.getIndex();
        } else if (itemRawReading <= 60) {
            return ThermalTextEnum.LOW.getIndex();
        } else if (itemRawReading > 60 && itemRawReading <= 85) {
            return ThermalTextEnum.MEDIUM.getIndex();
        } else if (itemRawReading > 85 && itemRawReading <= 98) {
            return ThermalTextEnum.HIGH.getIndex();
        } else {
            // Only raw values 99..126 reach here, because 0x7F and values with the high bit set
            // were already caught as NA.
            return ThermalTextEnum.OVERHEAT.getIndex();
        }
    }

    @Override
    public int getTemperatureReading(IMonitorItemObject monitorItem) throws ChipException {

        // Items in the thermal-text offset range never reach the numeric conversion below.
        if (isSupportThermalText(monitorItem)) {
            return getThermalTextValue(monitorItem);
        }

        setRawReading(monitorItem.getBusType(), monitorItem.getSlave(), BANK_SELECT_REG, READING_BANK);
        byte reading = getRawReading(monitorItem.getSource(), monitorItem.getBusType(), monitorItem.getSlave(),
                (byte) monitorItem.getOffset());

        logger.debug("{} reading={}", monitorItem.getKey(), ByteUtil.getHexStr(reading));
        // Signed conversion: for example, 0xF6 gives -(128-118) = -10. 0x80 and 0xFF are both
        // reported as 0.
        return GenericTemperatureUtility.converTemp(reading);
    }

    @Override
    public int getTemperatureHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        // The limit is read from bank 1 through parameter 1's threshold, then converted like a
        // reading.
        setRawReading(monitorItem.getBusType(), monitorItem.getSlave(), BANK_SELECT_REG, THRESHOLD_BANK);
        return GenericTemperatureUtility.converTemp(getThresholdRawReading(monitorItem, monitorItem.getParaIndex1()));
    }

    /**
     * Every current and power accessor throws, so callers must not poll these categories for this
     * chip.
     */
    @Override
    public int getCurrentHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NCT7904D does not have current monitor items.");
    }

    @Override
    public int getCurrentLowLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NCT7904D does not have current monitor items.");
    }

    @Override
    public int getCurrentReading(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NCT7904D does not have current monitor items.");
    } 

    @Override
    public int getPowerHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NCT7904D does not have power monitor items.");
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NCT7904D does not have power monitor items.");
    }

    @Override
    public int getPowerReading(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NCT7904D does not have power monitor items.");
    }
}
