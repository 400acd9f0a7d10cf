/*
 * Reads fan speed, temperature and a failure status for a power supply, each from a single raw
 * byte fetched through the inherited getRawReading at the item's source, bus type, slave and
 * offset. Fan bytes are converted with a fixed formula that ignores the divisor, temperature bytes
 * are decoded as signed, and the status comes from bit 0. Resetting the status, and current, power
 * and voltage queries, throw ChipException.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public class ChipPWSFRU extends AbstractChipPower {

    public final byte[] FAN_READ_INDEX = {(byte)0x0A, (byte)0x0B, (byte)0x10, (byte)0x11};
    public final byte[] FAN_LOW_INDEX = {(byte)0x0E, (byte)0x0F, (byte)0x12, (byte)0x13};
    public final byte[] TEMP_READ_INDEX = {(byte)0x09};
    public final byte[] TEMP_HIGH_INDEX = {(byte)0x0D};
    public final byte[] SWITCH_READ_INDEX = {(byte)0x0C};
    public final byte[] SWITCH_READ_BITMASK = {(byte)0x01};

    /**
     * Fixed at 1; getCookedFanReading here ignores the divisor anyway.
     */
    @Override
    public int getFanDivisor(IMonitorItemObject monitorItemObject) throws ChipException {
        return 1;
    }

    @Override
    public int getFanReading(IMonitorItemObject monitorItemObject) throws ChipException {
        
        int source = monitorItemObject.getSource();
        byte busType = monitorItemObject.getBusType();
        int slave = monitorItemObject.getSlave();
        byte offset = (byte) monitorItemObject.getOffset();
            
        byte value = getRawReading(source, busType, slave, offset);

        int rtnValue = 0;
        // 0xFF is mapped to -1 so that it, like 0, skips conversion and yields 0. Raw 0x10 (16)
        // gives 30*16/0.262 = 1832.
        int intValue = (value == (byte) 0xFF) ? -1: value & 0xFF;
        if (intValue > 0) {
            int divisor = getFanDivisor(monitorItemObject);
            rtnValue = getCookedFanReading(intValue, divisor);
        }

        return rtnValue;
    }
    
    @Override
    public int getTemperatureReading(IMonitorItemObject monitorItem) throws ChipException {
        
        int source = monitorItem.getSource();
        byte busType = monitorItem.getBusType();
        int slave = monitorItem.getSlave();
        byte offset = (byte) monitorItem.getOffset();
            
        byte rawValue = getRawReading(source, busType, slave, offset);

        int rtnValue = 0;
        // Bit 7 set marks a negative value, and -(0x80 - low seven bits) gives its
        // two's-complement value, so 0xF6 gives -(128-118) = -10.
        if ((rawValue & 0x80) == 0x80) {
            rtnValue = -1 * (0x80 - (rawValue & 0x7F));
        }
        else {
            // Only reached with bit 7 clear, so the result is 0..127.
            rtnValue = (int) rawValue;
        }

        // Raw 0xFF decodes to -1 and is reported as 0.
        if (rtnValue == -1) {
            rtnValue = 0;
        }
        
        return rtnValue;
    }
    
    /**
     * The int product 30*raw is divided by 0.262 and truncated, so raw 254 gives 7620/0.262 =
     * 29083.97, returned as 29083.
     */
    @Override
    protected int getCookedFanReading(int raw, int divisor) throws ChipException {
        return (int) (30 * raw / 0.262);
    }
    
    /**
     * Reports 0 when bit 0 of the raw byte is set and 2 when it is clear, whereas ChipNS87427
     * returns 2 for a set bit. A ChipException from the read is caught and reported as 1 instead
     * of propagating.
     */
    @Override
    public int getSwitchReading(IMonitorItemObject monitorItemObject) throws ChipException {

        int rtnValue = 0;

        try {
            int source = monitorItemObject.getSource();
            byte busType = monitorItemObject.getBusType();
            int slave = monitorItemObject.getSlave();
            byte offset = (byte) monitorItemObject.getOffset();
            
            byte value = getRawReading(source, busType, slave, offset);
            rtnValue = ((value & (byte)0x01) == (byte)0x01) ? 0 : 2;
            
        } catch (ChipException e) {
            rtnValue = 1;
        }

        return rtnValue;
    }

    /**
     * Always throws; this class offers no way to clear the status.
     */
    @Override
    public void resetSwitch(IMonitorItemObject monitorItemObject) throws ChipException {
        throw new ChipException("Can not reset Power Supply Failure status");
    }
    
    /**
     * From here on, current, power and voltage queries throw ChipException, and the voltage
     * conversion returns 0.
     */
    @Override
    public int getCurrentReading(IMonitorItemObject monitorItem) throws ChipException {        
        throw new ChipException("PWSFRU does not have current monitor items.");
    }

    @Override
    public int getCurrentHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSFRU does not have current monitor items.");
    }

    @Override
    public int getCurrentLowLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSFRU does not have current monitor items.");
    }

    @Override
    public int getPowerHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSFRU does not have power monitor items.");
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSFRU does not have power monitor items.");
    }

    @Override
    public int getPowerReading(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSFRU does not have power monitor items.");
    }

    @Override
    public int getVoltageReading(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSFRU does not have voltage monitor items.");
    }

    @Override
    public int getVoltageHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSFRU does not have voltage monitor items.");
    }

    @Override
    public int getVoltageLowLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSFRU does not have voltage monitor items.");
    }

    @Override
    protected int getCookedVoltagegReading(String voltageSymbol, int voltageReading) {
        return 0;
    }
}
