/*
 * Adds switch (alarm) support to the NCT6776F behaviour by reading and writing single bits through
 * the I/O-port bus, at the item's data address plus a parameter offset. Items in the current and
 * power categories are rejected with ChipException rather than read.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipNCT5523D extends ChipNCT6776F {
    private static Logger logger = LoggerFactory.getLogger(ChipNCT5523D.class); 

    public ChipNCT5523D() {
    }

    @Override
    public int getSwitchReading(IMonitorItemObject monitorItem) throws ChipException {
        // Kept at 0 so the debug line in the finally block has a value to log even when the raw
        // read throws.
        byte status = 0;
        // The switch bit lives at the item's data address plus the offset of parameter 1. The same
        // parameter's bit mask picks the bit.
        int reg = monitorItem.getDataAddress() + monitorItem.getParaIndex1().getOffset();
        boolean isSuccess = false;
        try {            
            status = getRawReading(0, BUS_TYPE_IOPORT, reg, (byte) 0x0);
            isSuccess = true;
        } finally {
            if (logger.isDebugEnabled()) {
                logger.debug("isSuccess={}, address={}, reading={}", isSuccess, reg, status);
            }
        }
        // Any masked bit set maps to 2, otherwise 0. For example, status 0x24 with mask 0x04 gives
        // 0x04, so 2.
        return (status & monitorItem.getParaIndex1().getBitMask()) == 0 ? 0 : 2;
    }

    @Override
    public void resetSwitch(IMonitorItemObject monitorItem) throws ChipException {
        // Reset uses parameter 2, not parameter 1, so its register and mask can differ from the
        // ones the reading path checks.
        int reg = monitorItem.getDataAddress() + monitorItem.getParaIndex2().getOffset();
        byte clear = getRawReading(0, BUS_TYPE_IOPORT, reg, (byte) 0x0);
        // Read-modify-write: ORing keeps the other bits in the register and only sets the mask
        // bits of parameter 2.
        setRawReading(BUS_TYPE_IOPORT, reg, (byte) 0, (byte) (clear | monitorItem.getParaIndex2().getBitMask()));
    }

    /**
     * Every current and power accessor throws, so callers must not poll these categories for this
     * chip.
     */
    @Override
    public int getCurrentHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NCT552xD does not have current monitor items.");
    }

    @Override
    public int getCurrentLowLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NCT552xD does not have current monitor items.");
    }

    @Override
    public int getCurrentReading(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NCT552xD does not have current monitor items.");
    } 

    @Override
    public int getPowerHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NCT552xD does not have power monitor items.");
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NCT552xD does not have power monitor items.");
    }

    @Override
    public int getPowerReading(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("NCT552xD does not have power monitor items.");
    }
}
