/*
 * Reports a fixed 95 as the temperature high limit for two monitor-item patterns: slave 4 at
 * offset 0x00 or 0x01, or slave 0x00 at offset 0x51. Every other item gets the parent class's
 * limit.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

/**
 * Class for NCT6776F that carries PCH chipset.
 */
public class ChipPCH_NCT6776F extends AbstractChipGPU {

    private boolean isNCT6796D(IMonitorItemObject monitorItem) {
        return monitorItem.getSlave() == 4
                && (monitorItem.getOffset() == 0x00 || monitorItem.getOffset() == 0x01);
    }

    private boolean isNCT6126D(IMonitorItemObject monitorItem) {
        return monitorItem.getSlave() == 0x00 && monitorItem.getOffset() == 0x51;
    }

    @Override
    public int getTemperatureHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        // Neither pattern matches, so the item falls through to the parent's register-based limit.
        if (isNCT6796D(monitorItem) || isNCT6126D(monitorItem)) {
            return 95; // Fixed upper limit.
        }
        return super.getTemperatureHighLimit(monitorItem);
    }
}
