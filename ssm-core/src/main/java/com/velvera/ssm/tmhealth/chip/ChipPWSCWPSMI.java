/*
 * Reports current readings and high limits from single raw bytes obtained through the inherited
 * getRawReading and getThresholdRawReading. The low limit is fixed at 0, and fan, voltage, power,
 * temperature and switch queries are rejected with ChipException. Both current methods treat the
 * raw byte as unsigned and pass it to getCookedCurrentReading. That method scales the byte by 1000
 * divided by a power of two picked from the item's current function string, and no state is kept
 * between calls.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;
import com.velvera.ssm.tmhealth.monitoritem.CurrentEnum;

public class ChipPWSCWPSMI extends ChipGenericHealth {

    public final byte[] CURRENT_READ_INDEX = {(byte)0x14, (byte)0x15, (byte)0x3E, (byte)0x47};
    public final byte[] CURRENT_HIGH_INDEX = {(byte)0xFE, (byte)0xFF, (byte)0x1A, (byte)0x23};
    
    @Override
    public int getCurrentReading(IMonitorItemObject monitorItem) throws ChipException {
        
        int rtnValue = 0;
        String currentFunc = monitorItem.getCurrentFunc();
        int source = monitorItem.getSource();
        byte busType = monitorItem.getBusType();
        int slave = monitorItem.getSlave();
        // The cast keeps only the low 8 bits of the offset, so an offset of 0x1A3 is passed on as
        // 0xA3.
        byte offset = (byte) monitorItem.getOffset();

        byte value = getRawReading(source, busType, slave, offset);

        logger.debug("Get Current Reading={}, source={}, bus={}, slave={}, offset={}", value, source, busType, slave, offset);

        // Masking turns the signed byte into 0..255 before scaling, so 0xFF counts as 255, not -1.
        rtnValue = getCookedCurrentReading(currentFunc, value & 0xFF);

        return rtnValue;
    }

    /**
     * The threshold byte is fetched with paraIndex1 alongside the item, and the log line reports
     * paraIndex1's slave and offset rather than the item's own. The byte is then scaled exactly
     * like a reading.
     */
    @Override
    public int getCurrentHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        
        int rtnValue = 0;
        String currentFunc = monitorItem.getCurrentFunc();
        IParameterObject paraIndex1= monitorItem.getParaIndex1();
        byte value = getThresholdRawReading(monitorItem, paraIndex1);

        logger.debug("getCurrentHighLimit={}, source={}, bus={}, slave={}, offset={}", value, monitorItem.getSource(), monitorItem.getBusType(), paraIndex1.getSlave(), paraIndex1.getOffset());

        rtnValue = getCookedCurrentReading(currentFunc, value & 0xFF);

        return rtnValue;
    }

    /**
     * Fixed at 0 with no hardware read.
     */
    @Override
    public int getCurrentLowLimit(IMonitorItemObject monitorItem) throws ChipException {
        return 0;
    }

    /**
     * Maps the current function string to a CurrentEnum constant and returns raw*1000 divided by
     * the divisor chosen in the switch, cut toward zero by the int cast. For D4, raw 42 gives
     * 42000/4.0 = 10500; for D32, raw 1 gives 1000/32.0 = 31.25, returned as 31. For raw in 0..255
     * the int product stays at most 255000.
     */
    protected int getCookedCurrentReading(String currentFunc, int raw) {
        int rtnValue = 0;
        CurrentEnum currentCode = CurrentEnum.parseString(currentFunc);

        switch (currentCode) {
            case D1:
                rtnValue = (int) (raw * 1000/ 1.0);
                break;
            case D2:
                rtnValue = (int) (raw * 1000/ 2.0);
                break;
            case D4:
                rtnValue = (int) (raw * 1000/ 4.0);
                break;
            case D8:
                rtnValue = (int) (raw * 1000/ 8.0);
                break;
            case D16:
                rtnValue = (int) (raw * 1000/ 16.0);
                break;
            case D32:
                rtnValue = (int) (raw * 1000/ 32.0);
                break;
            // An unmatched constant is logged and the method returns 0, the same value a raw byte
            // of 0 produces.
            default:
                logger.error("Unknown category of current: {}", currentFunc);
                break;
        }

        return rtnValue;
    }
    
    /**
     * From here to the end, every category other than current throws ChipException, except the
     * voltage conversion, which returns 0.
     */
    @Override
    public int getFanReading(IMonitorItemObject monitorItem) throws ChipException {        
        throw new ChipException("PWSCWPSMI does not have fan monitor items.");
    }

    @Override
    public int getFanDivisor(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSCWPSMI does not have fan monitor items.");
    }

    @Override
    public int getFanLowLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSCWPSMI does not have fan monitor items.");
    }
    
    @Override
    public int getVoltageReading(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSCWPSMI does not have voltage monitor items.");
    }

    @Override
    public int getVoltageHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSCWPSMI does not have voltage monitor items.");
    }

    @Override
    public int getVoltageLowLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSCWPSMI does not have voltage monitor items.");
    }
    
    @Override
    public int getPowerHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSCWPSMI does not have power monitor items.");
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSCWPSMI does not have power monitor items.");
    }

    @Override
    public int getPowerReading(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSCWPSMI does not have power monitor items.");
    }
    
    @Override
    public int getTemperatureReading(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSCWPSMI does not have temperature monitor items.");
    }

    @Override
    public int getTemperatureHighLimit(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSCWPSMI does not have temperature monitor items.");
    }
    
    @Override
    public int getSwitchReading(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSCWPSMI does not have switch monitor items.");
    }

    @Override
    public void resetSwitch(IMonitorItemObject monitorItem) throws ChipException {
        throw new ChipException("PWSCWPSMI does not have switch monitor items.");
    }

    @Override
    protected int getCookedVoltagegReading(String voltageSymbol, int voltageReading) {
        return 0;
    }

}
