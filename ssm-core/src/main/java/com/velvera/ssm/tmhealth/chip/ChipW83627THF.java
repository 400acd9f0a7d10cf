/*
 * Turns raw register bytes from this sensor chip into readings on top of ChipGenericHealth.
 * Voltages are converted per rail name. The fan divisor is decoded from parallel tables for three
 * fans, located through the item's offset by getFanOffsetIndex. Current and power queries always
 * throw ChipException.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

/**
 * <p>Title: ChipW83627THF.java</p>  
 */
public class ChipW83627THF extends ChipGenericHealth {

    // Fan speed monitoring
    public final byte[] FAN_READ_INDEX = { 0x28, 0x29, 0x2A };

        // Divisor (divider) value index (CR[47] bits 4, 5 - lower; CR[5D] - upper)
    public final byte[] FAN_DIV_INDEX = { 0x47, 0x47, 0x4B };
    /**
     * Parallel to FAN_READ_INDEX: fan 0x29 (position 1) uses mask 0xC0 with shift 6 and bit 6 of
     * register 0x5D.
     */
    public final byte[] FAN_DIV_BITMASK = { (byte) 0x30, (byte) 0xC0, (byte) 0xC0 };
    public final byte[] FAN_DIV_RIGHTSHIFT = { 0x04, 0x06, 0x06 };
    public final byte[] FAN_DIV_HI_INDEX = { 0x5D, 0x5D, 0x5D };
    public final byte[] FAN_DIV_HI_BITMASK = { (byte) 0x20, (byte) 0x40, (byte) 0x80 };
    public final byte[] FAN_DIV_HI_RIGHTSHIFT = { 0x05, 0x06, 0x07 };

    
    /**
     * Returns the first matching position, or 3 when the offset is not a fan reading register.
     */
    private int getFanOffsetIndex(byte offset) {
        int index = 0;
        for (byte address : FAN_READ_INDEX) {
            if (address == offset) {
                break;
            }
            index++;
        }
        return index;
    }
    
	@Override
    public int getFanDivisor(IMonitorItemObject mio) throws ChipException {
		int cr47Value = 0x00, cr5DValue = 0x00;
		int iDivisor = 0, iDivisorExponent = 0;
		byte offset = (byte) mio.getOffset();

        int index = getFanOffsetIndex(offset);

        // The low field is read from the register named by the item's first parameter, and the
        // high bit from this fan's FAN_DIV_HI_INDEX register.
        cr47Value = getRawReading(mio.getSource(), mio.getBusType(), mio.getParaIndex1().getSlave(),
								(byte) mio.getParaIndex1().getOffset());
        
        cr5DValue = getRawReading(mio.getSource(), mio.getBusType(), mio.getParaIndex1().getSlave(),
									FAN_DIV_HI_INDEX[getFanOffsetIndex((byte) mio.getOffset())]);

        if ((0 == FAN_DIV_BITMASK[index]) || (FAN_DIV_RIGHTSHIFT[index] < 0) || (0 == FAN_DIV_HI_BITMASK[index])
                || (FAN_DIV_HI_RIGHTSHIFT[index] < 0)) {
            throw new ChipException("Error in getting the fan divisor. Invalid BitMask.");
        }

        // Example at index 1: cr47 0x40 gives (0x40 & 0xC0) >>> 6 = 1, and cr5D 0x00 adds nothing,
        // so the exponent is 1 and the divisor is 2.
        iDivisorExponent = (cr47Value & FAN_DIV_BITMASK[index] & 0xFF) >>> FAN_DIV_RIGHTSHIFT[index];
        // Read the leftmost bit as well
        iDivisorExponent = iDivisorExponent
                | ((cr5DValue & FAN_DIV_HI_BITMASK[index] & 0xFF) >>> FAN_DIV_HI_RIGHTSHIFT[index] & 1) * 4;
        iDivisor = (int) Math.pow(2, iDivisorExponent);

        return iDivisor;
    }

    /**
     * Current and power are not supported: each of these six overrides throws ChipException
     * without hardware access.
     */
    @Override
    public int getCurrentHighLimit(IMonitorItemObject item) throws ChipException {
		throw new ChipException("W83627THF does not have current monitor items.");
    }

    @Override
    public int getCurrentLowLimit(IMonitorItemObject item) throws ChipException {
		throw new ChipException("W83627THF does not have current monitor items.");
    }

    @Override
    public int getCurrentReading(IMonitorItemObject item) throws ChipException {
		throw new ChipException("W83627THF does not have current monitor items.");
    }

    @Override
    public int getPowerHighLimit(IMonitorItemObject item) throws ChipException {
		throw new ChipException("W83627THF does not have power monitor items.");
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject item) throws ChipException {
		throw new ChipException("W83627THF does not have power monitor items.");
    }
    
    @Override
    public int getPowerReading(IMonitorItemObject item) throws ChipException {
		throw new ChipException("W83627THF does not have power monitor items.");
    }

    @Override
    protected int getCookedVoltagegReading(String voltName, int rawData) {
    	double cookedData = 0.0;

        // Names with no case leave 0. P33V is raw*16, so raw 200 gives 3200.
        switch (VoltageEnum.parseString(voltName)) {
        case P12V:
             cookedData = (double) rawData * 16.0;
             // Raw 200 gives 3200*3.8 = 12160. P5V uses the factor 84/50, so raw 180 gives 4838.
             cookedData = cookedData * 38.0 / 10;
        	break;
        case P5V:
			 cookedData = (double) rawData * 16.0;
			 cookedData = cookedData * 84.0 / 50;
            break;
        case P33V:
            cookedData = (double) rawData * 16.0;
            break;
        case VCCP:
        	// VCCP is linear with an offset: raw 100 gives 488+690 = 1178, and raw -38 gives
        	// 504.56, which truncates to 504. Raw -39 and below report 0.
        	if(rawData <= -39){
        		cookedData = 0.0;
        	}else {
        		cookedData = rawData * 4.88;
        		cookedData += 690;
        	}     	
            break;
		case N5V:
			final double voltageDivideRatio = 0.6818181818181818;
			cookedData = (double) rawData * 16.0;
			// These use the same offset formulas as the HF class. For N5V, raw 100 gives about
			// -2685.7, which becomes -2685.
			cookedData = (cookedData - 0xE10 * voltageDivideRatio) / (1 - voltageDivideRatio);
			break;
		case N12V:
			final double ratioRef = 0.8108108108108109;
			cookedData = (double) rawData * 16.0;
			cookedData = (cookedData - 0xE10 * ratioRef) / (1 - ratioRef);
			break;
        }

        return ((int)cookedData);
        
    }
}
