/*
 * Reads voltages and voltage limits from the management controller through an IPMI OEM command
 * instead of from chip registers. All three voltage methods check isSupportIPMI first and throw
 * ChipException when it is false. Each then sends one command built from a slave number and picks
 * one byte at an offset. The byte is always converted by the named voltage function. Current,
 * power, fan divisor, temperature reading and temperature high limit all throw ChipException.
 */
package com.velvera.ssm.tmhealth.chip;

import com.sun.jna.Native;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;

public class ChipIPMIW83795ADG extends ChipW83795ADG {
    protected static final String CPU_VOLTAGE_OEM_CMD = "30 92";

    /**
     * The slave is split into its high and low nibble, each formatted with
     * ByteUtil.getHexStrWithNo0x and added to the command. Slave 0x2A gives the nibbles 0x02 and
     * 0x0A.
     */
    private int getVoltageReadingInternal(int aSlave, short aOffset, String aVolFun) throws ChipException {
        String cmdStr = StringUtil.apendStrings(CPU_VOLTAGE_OEM_CMD, " ",
                ByteUtil.getHexStrWithNo0x((byte) ((aSlave & 0xF0) >> 4)), " ",
                ByteUtil.getHexStrWithNo0x((byte) (aSlave & 0x0F)));

        // Each call creates a new SsmIPMI and sends one command; no response is cached.
        SsmIPMI ipmi = new SsmIPMI();
        IPMIMessage msg = ipmi.sendOEMCommand(cmdStr);

        // A non-zero completion code throws. On success, the data must be longer than offset + 1
        // bytes, and the unsigned byte at that offset is the raw value.
        if (msg.completionCode == 0x00) {
            if (msg.data.length > aOffset + 1) {
                return getCookedVoltagegReading(aVolFun, msg.data[aOffset] & 0xFF);
            } else {
                throw new ChipException("Get invalid voltage reading by command " + ipmi + ", msg="
                        + Native.toString(msg.data));
            }
        } else {
            throw new ChipException(
                    "Get voltage reading failed by command " + ipmi + ", msg=" + Native.toString(msg.data));
        }
    }

    @Override
    public int getVoltageReading(IMonitorItemObject aParaObj) throws ChipException {
        if (isSupportIPMI()) {
            return getVoltageReadingInternal(aParaObj.getSlave(), aParaObj.getOffset(), aParaObj.getVoltFunc());
        } else {
            throw new ChipException("The sensor is only supported by bmc.");
        }
    }

    @Override
    public int getVoltageHighLimit(IMonitorItemObject aParaObj) throws ChipException {
        if (isSupportIPMI()) {
            // The high limit takes slave and offset from the first parameter and the low limit
            // from the second; both use the item's voltage function.
            IParameterObject limitPara = aParaObj.getParaIndex1();
            return getVoltageReadingInternal(limitPara.getSlave(), limitPara.getOffset(), aParaObj.getVoltFunc());
        } else {
            throw new ChipException("The sensor is only supported by bmc.");
        }
    }

    @Override
    public int getVoltageLowLimit(IMonitorItemObject aParaObj) throws ChipException {
        if (isSupportIPMI()) {
            IParameterObject limitPara = aParaObj.getParaIndex2();
            return getVoltageReadingInternal(limitPara.getSlave(), limitPara.getOffset(), aParaObj.getVoltFunc());
        } else {
            throw new ChipException("The sensor is only supported by bmc.");
        }
    }

    
    @Override
    public int getCurrentReading(IMonitorItemObject aParaObj) throws ChipException {
        throw new ChipException("Not support!");
    }

    @Override
    public int getCurrentHighLimit(IMonitorItemObject aParaObj) throws ChipException {
        throw new ChipException("Not support!");
    }

    @Override
    public int getCurrentLowLimit(IMonitorItemObject aParaObj) throws ChipException {
        throw new ChipException("Not support!");
    }
    
    @Override
    public int getPowerReading(IMonitorItemObject aParaObj) throws ChipException {
        throw new ChipException("Not support!");
    }
    
    @Override
    public int getPowerHighLimit(IMonitorItemObject aParaObj) throws ChipException {
        throw new ChipException("Not support!");
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject aParaObj) throws ChipException {
        throw new ChipException("Not support!");
    }

    
    @Override
    public int getFanDivisor(IMonitorItemObject aParaObj) throws ChipException {
        throw new ChipException("Not support!");
    }
    
    @Override
    public int getTemperatureReading(IMonitorItemObject aParaObj) throws ChipException {
        throw new ChipException("Not support!");
    }

    @Override
    public int getTemperatureHighLimit(IMonitorItemObject aParaObj) throws ChipException {
        throw new ChipException("Not support!");
    }
}
