/*
 * Declares the operations a sensor chip exposes to the monitor: readings and limits for fans,
 * voltages, temperatures, current and power, plus switch alarm reading and reset, all keyed by an
 * item object and failing with ChipException. The bus-type constants are the values
 * implementations pass when they address registers. Implementations may reject whole categories by
 * throwing. Configuration getters and setters sit alongside.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.common.Result;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

/**
 * Interface for chips which read raw sensor data by native methods.
 */
public interface INativeChip {

    /**
     * The codes 0, 1, 2, 4 and 8 leave room for single-bit flags from SMBus onward. The
     * implementations shown pass them as the bus argument of raw register calls.
     */
    public static final byte BUS_TYPE_IPMI = 0x0; // IPMI
    public static final byte BUS_TYPE_SMBUS = 0x1; // SMBus
    public static final byte BUS_TYPE_ISAIO = 0x2; // ISA I/O
    public static final byte BUS_TYPE_IOPORT = 0x4; // I/O Port
    public static final byte BUS_TYPE_SMBUS_OEM = 0x8; // OEM SMBus

    public String getChipName();

    public int getFanReading(IMonitorItemObject monitorItem) throws ChipException;

    public int getFanLowLimit(IMonitorItemObject monitorItem) throws ChipException;

    public int getFanDivisor(IMonitorItemObject monitorItem) throws ChipException;

    public int getVoltageReading(IMonitorItemObject monitorItem) throws ChipException;

    public int getVoltageHighLimit(IMonitorItemObject monitorItem) throws ChipException;

    public int getVoltageLowLimit(IMonitorItemObject monitorItem) throws ChipException;

    public int getTemperatureReading(IMonitorItemObject monitorItem) throws ChipException;

    public int getTemperatureHighLimit(IMonitorItemObject monitorItem) throws ChipException;

    public boolean isSupportThermalText(IMonitorItemObject monitorItem) throws ChipException;

    /**
     * In the implementations shown, 2 means the alarm is triggered and 0 means clear.
     */
    public int getSwitchReading(IMonitorItemObject monitorItem) throws ChipException;

    public void resetSwitch(IMonitorItemObject monitorItem) throws ChipException;

    public int getCurrentReading(IMonitorItemObject monitorItem) throws ChipException;

    public int getCurrentHighLimit(IMonitorItemObject monitorItem) throws ChipException;

    public int getCurrentLowLimit(IMonitorItemObject monitorItem) throws ChipException;

    public int getPowerReading(IMonitorItemObject monitorItem) throws ChipException;

    public int getPowerHighLimit(IMonitorItemObject monitorItem) throws ChipException;

    public int getPowerLowLimit(IMonitorItemObject monitorItem) throws ChipException;

    /**
     * Implementations may probe the hardware here and throw when no chip answers.
     */
    public byte getChipSlave() throws ChipException;

    public int getCoreTempChipCode();
    public void setCoreTempChipCode(int chipCode);

    public int getThermalGuideChipType();
    public void setThermalGuideChipType(int thermalGuideChipType);

    /**
     * When false, the thermal-text path of an implementation can return the raw register value
     * instead of a text index.
     */
    public boolean displayThermalText();
    public boolean isUnrestrictedFan();
    public void setUnrestrictedFan(boolean unrestrictedFan);

    /**
     * Perform a diagnostic on the chip.
     */
    public default Result diagnostic(IMonitorItemObject monitorItem) {
        // The default reports success without touching hardware, so only implementations that
        // override this run a real check.
        return new Result(true);
    }

}
