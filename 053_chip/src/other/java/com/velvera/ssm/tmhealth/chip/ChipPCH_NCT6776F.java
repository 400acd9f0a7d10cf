/*
 * Reports PCH temperature readings and high limits, handing both to an IPMI-backed chip when
 * isSupportIPMI() is true and otherwise using the inherited implementation.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public class ChipPCH_NCT6776F extends AbstractChipGPU {
    /**
     * Created once per instance and reused for every IPMI call.
     */
    private INativeChip mChipPCH_IPMI = new ChipPCH_IPMI();

    @Override
    public int getTemperatureReading(IMonitorItemObject object) throws ChipException {
        if (isSupportIPMI()) return mChipPCH_IPMI.getTemperatureReading(object);

        return super.getTemperatureReading(object);
    }

    @Override
    public int getTemperatureHighLimit(IMonitorItemObject object) throws ChipException {
        // The IPMI check runs first, so the fixed limit below applies only without IPMI.
        if (isSupportIPMI()) return mChipPCH_IPMI.getTemperatureHighLimit(object);

        // Fixed high limit for the sensors at slave 0x04, offsets 0x00 and 0x01
        if (object.getSlave() == 0x04 && (object.getOffset() == 0x00 || object.getOffset() == 0x01)) return 95;

        // Other sensors, such as slave 0x04 at offset 0x02, get the inherited limit.
        return super.getTemperatureHighLimit(object);
    }
}
