/*
 * Adapts the generic chip health reader to ITS chips: every current and power query fails with
 * ChipException, while fan queries combine two raw register reads into one 16-bit count and cook
 * it with a divisor of 2. The fan reading and the fan low limit share one helper and differ only
 * in which slave and offset they read from.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;

public abstract class AbstractChipITS extends ChipGenericHealth {

    @Override
    public int getCurrentHighLimit(IMonitorItemObject monitorItemObject)
            throws ChipException {
        // Current limits and readings all fail the same way, so callers must handle ChipException
        // rather than expect a value.
        throw new ChipException("ITS chip does not have current monitor items.");
    }

    @Override
    public int getCurrentLowLimit(IMonitorItemObject monitorItemObject)
            throws ChipException {
        throw new ChipException("ITS chip does not have current monitor items.");
    }

    @Override
    public int getCurrentReading(IMonitorItemObject monitorItemObject)
            throws ChipException {
        throw new ChipException("ITS chip does not have current monitor items.");
    }

    @Override
    public int getPowerHighLimit(IMonitorItemObject monitorItemObject)
            throws ChipException {
        // Power queries behave like the current queries: no value is ever returned.
        throw new ChipException("ITS chip does not have power monitor items.");
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject monitorItemObject)
            throws ChipException {
        throw new ChipException("ITS chip does not have power monitor items.");
    }

    @Override
    public int getPowerReading(IMonitorItemObject monitorItemObject)
            throws ChipException {
        throw new ChipException("ITS chip does not have power monitor items.");
    }

    @Override
    public int getFanDivisor(IMonitorItemObject monitorItemObject)
            throws ChipException {
        // This constant matches the 2 that fetchFanReading passes to getCookedFanReading, so
        // changing one without the other makes them disagree.
        return 2;
    }


    @Override
    public int getFanLowLimit(IMonitorItemObject monitorItemObject)
            throws ChipException {

        // The limit is found through the second parameter object's slave and offset, while the
        // source and bus type still come from the monitor item itself.
        IParameterObject paraIndex2 = monitorItemObject.getParaIndex2();

        return this.fetchFanReading(monitorItemObject.getSource(),
                                   monitorItemObject.getBusType(),
                                   paraIndex2.getSlave(),
                                   (byte) paraIndex2.getOffset());
    }

    /**
     * Reads the fan count from the low byte at aOffset and the high byte at
     * aOffset + 0x0b.
     *
     * @param source
     * @param aBusType
     * @param aSlave
     * @param aOffset
     * @return the cooked fan reading, 0 if both bytes read 0xff
     * @throws ChipException
     */
    private int fetchFanReading(int source, byte aBusType, int aSlave,
            byte aOffset)
            throws ChipException {

        int result = 0;

        int data0 = getRawReading(source, aBusType, aSlave, aOffset);
        // The high byte is read 0x0b registers past the low byte; the byte cast wraps the sum past
        // 0x7f.
        int data1 = getRawReading(source, aBusType, aSlave,
                                  (byte) (aOffset + 0x0b));

        // The result stays 0 only when both raw reads return -1. Otherwise data0 0x34 and data1
        // 0x12 give a count of 0x1234 (4660), which is cooked with divisor 2.
        if (data0 != -1 || data1 != -1) {
            result = super.getCookedFanReading(((data1 & 0xff) << 8)
                                                + (data0 & 0xff), 2);
        }

        return result;
    }

    @Override
    public int getFanReading(IMonitorItemObject monitorItemObject)
            throws ChipException {
        // Unlike getFanLowLimit, the slave and offset come straight from the monitor item.
        return this.fetchFanReading(monitorItemObject.getSource(),
                                    monitorItemObject.getBusType(),
                                    monitorItemObject.getSlave(),
                                    (byte) monitorItemObject.getOffset());
    }
}
