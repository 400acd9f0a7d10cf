/*
 * Reports a power supply switch reading through an IPMI OEM command when IPMI is supported, and
 * otherwise falls back to the parent's GPIO switch logic. Current, power, their limits and the fan
 * divisor all throw a ChipException, and raw voltage conversion returns 0.
 */
package com.velvera.ssm.tmhealth.chip;

import com.sun.jna.Native;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * The chip for Power Switch Monitor.
 */
public class ChipPowerSupplyIPMI extends ChipGPIO {
    private static Logger logger = LoggerFactory.getLogger(ChipPowerSupplyIPMI.class);

    /**
     * {@inheritDoc}
     *
     * Uses the IPMI OEM command 0x30 92.
     * Slaves -1 and -2 are only supported by ipmi.
     */
    @Override
    public int getSwitchReading(IMonitorItemObject mioObj) throws ChipException {
        // Without IPMI, the two negative slaves fail here and every other slave is read by the
        // parent.
        if (!isSupportIPMI()) {
            if (mioObj.getSlave() == -1 || mioObj.getSlave() == -2) {
                throw new ChipException("The sensor is only supported by ipmi.");
            }
            return super.getSwitchReading(mioObj);
        }
        // data[0]: 0=fail, otherwise normal
        String command = StringUtil.apendStrings(new Object[]{"30", " 92"});
        logger.debug("Get PWS_FAILURE by ipmi oem command {}", command);
        boolean isFailure = true;
        try {
            // A new SsmIPMI is created on each call. A non-zero completion code throws, with the
            // code in hex and the response data as text.
            IPMIMessage message = (new SsmIPMI()).sendOEMCommand(command);
            if (message.completionCode != 0) {
                String errMsg = StringUtil.apendStrings(new Object[]{"Get PWS_FAILURE failed: ",
                        Integer.toHexString(message.completionCode),
                        " by command = ", command, " , msg=", Native.toString(message.data)});
                throw new ChipException(errMsg);
            }
            // Only the first data byte decides the result: 0x00 gives 2 and any other value gives
            // 0.
            isFailure = (message.data[0] == 0x00);
            return isFailure ? 2 : 0;
        } catch (ChipException e) {
            throw e;
        } catch (Exception ex) {
            throw new ChipException("Get switch reading faied by command = " + command, ex);
        }
    }

    @Override
    public int getCurrentReading(IMonitorItemObject mioObj) throws ChipException {
        throw new ChipException("Not support!");
    }

    @Override
    public int getCurrentHighLimit(IMonitorItemObject mioObj) throws ChipException {
        throw new ChipException("Not support!");
    }

    @Override
    public int getCurrentLowLimit(IMonitorItemObject mioObj) throws ChipException {
        throw new ChipException("Not support!");
    }

    @Override
    public int getPowerReading(IMonitorItemObject mioObj) throws ChipException {
        throw new ChipException("Not support!");
    }

    @Override
    public int getPowerHighLimit(IMonitorItemObject mioObj) throws ChipException {
        throw new ChipException("Not support!");
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject mioObj) throws ChipException {
        throw new ChipException("Not support!");
    }

    @Override
    public int getFanDivisor(IMonitorItemObject mioObj) throws ChipException {
        throw new ChipException("Not support!");
    }

    @Override
    protected int getCookedVoltagegReading(String sensorName, int rawVoltage) {
        return 0;
    }
}
