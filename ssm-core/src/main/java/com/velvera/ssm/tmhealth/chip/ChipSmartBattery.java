/*
 * Reads smart battery values on the item's bus and slave, either as single bytes or as low/high
 * byte pairs at consecutive offsets. Current is the pair times 10, voltage is the pair unchanged,
 * and temperature is one unsigned byte. The switch reading combines the current at a fixed offset
 * with bit 0 of a status byte. Power, its limits, the fan divisor and raw voltage conversion throw
 * an unchecked RuntimeException, not a ChipException.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public class ChipSmartBattery extends UnlimitedThresholdChip {

    private static final int CURRENT_OFFSET = 0xe3;

    /**
     * Reads the low byte at low and the high byte at low + 1 in two separate reads, then passes
     * them to Converter high byte first. A failure on either read throws.
     */
    private int getHLReading(int bus, byte ver, int slave, int low) throws ChipException {
        byte l = this.getRawReading(bus, ver, slave, (byte) low);
        byte h = this.getRawReading(bus, ver, slave, (byte) (low + 1));
        return Converter.byteArrayToInt(new byte[]{h, l});
    }

    private int getHLReading(IMonitorItemObject mioObj) throws ChipException {
        return getHLReading(mioObj.getSource(), mioObj.getBusType(), mioObj.getSlave(), mioObj.getOffset());
    }

    @Override
    public int getCurrentReading(IMonitorItemObject mioObj) throws ChipException {
        // A pair value of 150 gives 1500.
        int amp = this.getHLReading(mioObj);
        return 10 * amp;
    }

    @Override
    public int getVoltageReading(IMonitorItemObject mioObj) throws ChipException {
        return this.getHLReading(mioObj);
    }

    /**
     * A byte of 0xC8 is -56 when signed and comes back as 200.
     */
    @Override
    public int getTemperatureReading(IMonitorItemObject mioObj) throws ChipException {
        // mask to avoid sign byte overflow
        return this.getRawReading(mioObj.getSource(), mioObj.getBusType(), mioObj.getSlave(),
                (byte) mioObj.getOffset())
                & 0xff;
    }

    @Override
    public boolean isSupportThermalText(IMonitorItemObject mioObj) throws ChipException {
        return false;
    }

    /**
     * The current always comes from CURRENT_OFFSET, while the status byte comes from the item's
     * offset. With bit 0 set, the result is 0 for a current of 0 or more and 1 for a negative
     * current. With bit 0 clear, the result is 2 whatever the current.
     */
    @Override
    public int getSwitchReading(IMonitorItemObject mioObj) throws ChipException {
        int current = getHLReading(mioObj.getSource(), mioObj.getBusType(), mioObj.getSlave(), CURRENT_OFFSET);
        byte status = this.getRawReading(mioObj.getSource(), mioObj.getBusType(), mioObj.getSlave(),
                (byte) mioObj.getOffset());

        logger.debug("Switch reading current:{}, status:{}", current, status);
        if (current >= 0 && (status & 0x01) == 0x01) {
            return 0;
        } else if (current < 0 && (status & 0x01) == 0x01) {
            return 1;
        } else {
            return 2;
        }
    }

    @Override
    public int getFanDivisor(IMonitorItemObject mioObj) throws ChipException {
        throw new RuntimeException("Not implement!");
    }

    @Override
    protected int getCookedVoltagegReading(String sensorName, int rawVoltage) {
        throw new RuntimeException("Not implement!");
    }

    @Override
    public int getPowerReading(IMonitorItemObject mioObj) throws ChipException {
        throw new RuntimeException("Not implement!");
    }

    @Override
    public int getPowerHighLimit(IMonitorItemObject mioObj) throws ChipException {
        throw new RuntimeException("Not implement!");
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject mioObj) throws ChipException {
        throw new RuntimeException("Not implement!");
    }

}
