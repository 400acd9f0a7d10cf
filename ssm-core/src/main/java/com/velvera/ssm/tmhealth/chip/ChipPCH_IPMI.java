/*
 * Supplies a PCH temperature only over IPMI: when isSupportIPMI() holds it sends the OEM command
 * "30 95" and decodes the first response byte, and otherwise it throws. The high limit is fixed at
 * 95.
 */
package com.velvera.ssm.tmhealth.chip;

import com.sun.jna.Native;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipPCH_IPMI extends AbstractChipGPU {

    private static Logger logger = LoggerFactory.getLogger(ChipPCH_IPMI.class);

    protected final static String TEMP_OEM_CMD = "30 95";

    /**
     * Creates a new SsmIPMI on each call. A nonzero completion code throws, and a first data byte
     * of 0xFF (-1 as a Java byte) is taken as no sensor. Any other byte is returned unsigned, so
     * 0x2D gives 45 and 0xC8 gives 200.
     */
    protected int getTempReadingByIPMI(IMonitorItemObject monitorItem) throws ChipException {

        SsmIPMI mISsmIPMI = new SsmIPMI();
        IPMIMessage message = mISsmIPMI.sendOEMCommand(TEMP_OEM_CMD);

        if (message.completionCode != 0) {
            throw new ChipException("Get temperature reading failed by command " + TEMP_OEM_CMD + ", msg=" + Native.toString(message.data));
        }

        logger.debug("getTempReadingByIPMI cmd={}, datalength={}, data[0]={}", TEMP_OEM_CMD, message.data.length, message.data[0]);

        if (message.data[0] == -1) {
            throw new ChipException("The PCH temperature doesn't exist.");
        }

        return (message.data[0] & 0xFF);
    }

    @Override
    public int getTemperatureReading(IMonitorItemObject monitorItem) throws ChipException {
        if (isSupportIPMI()) {
            return getTempReadingByIPMI(monitorItem);
        } else {
            throw new ChipException("Only support with IPMI.");
        }
    }

    @Override
    public int getTemperatureHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        return 95;
    }
}
