/*
 * Takes PCH temperature readings and high limits from a held ChipPCH_IPMI when isSupportIPMI()
 * holds, and otherwise from the inherited AbstractChipGPU methods.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public class ChipPCH_NCT6776F extends AbstractChipGPU {
    private INativeChip mChipPCH_IPMI = new ChipPCH_IPMI();

    @Override
    public int getTemperatureReading(IMonitorItemObject monitorItem) throws ChipException {
        if (isSupportIPMI()) {
            return mChipPCH_IPMI.getTemperatureReading(monitorItem);
        }
        else {
            return super.getTemperatureReading(monitorItem);
        }
    }

    @Override
    public int getTemperatureHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        if (isSupportIPMI()) {
            return mChipPCH_IPMI.getTemperatureHighLimit(monitorItem);
        }
        else {
            // Without IPMI, an item at slave 0x04 and offset 0 gets a fixed limit of 95, the same
            // as the IPMI path; other items use the parent's limit.
            if (monitorItem.getSlave() == 0x04 && monitorItem.getOffset() == 0) {
                return 95;
            }

            return super.getTemperatureHighLimit(monitorItem);
        }
    }
}
