/*
 * Turns raw register bytes from this sensor chip into readings on top of ChipGenericHealth.
 * Voltages are scaled per rail name, and the fan divisor is built from a low bit field and one
 * high bit in a second register. The register tables are public per-instance arrays, indexed in
 * parallel by sensor position. getFanOffsetIndex links a fan item's offset to that position.
 * Current and power queries always throw ChipException.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

/**
 * <p>Title: ChipW83627EHG.java</p>  
 */
public class ChipW83627EHG extends ChipGenericHealth {

    // The bus and slave that reads normal data (temperature, fan etc...)
    public final byte NORMAL_BUS[] = { 1, 2 };
    /**
     * Row i of NORMAL_SLAVE belongs to bus NORMAL_BUS[i], which gives four slave values for each
     * of the two buses.
     */
    public final byte NORMAL_SLAVE[][] = { { 0x2C, 0x2D, 0x2E, 0x2F }, { 0x00, 0x01, 0x02, 0x05 } };

     // Fan speed monitoring
    public final byte[] FAN_READ_INDEX = { 0x28, 0x29, 0x2A, 0x3F, 0x53 };

        // Fan low limit value index
    public final byte[] FAN_LOW_INDEX = { 0x3B, 0x3C, 0x3D, 0x3E, 0x5C };

        // Divisor (divider) value index (CR[47] bits 4, 5 - lower; CR[5D] - upper)
    public final byte[] FAN_DIV_INDEX = { 0x47, 0x47, 0x4B, 0x59, 0x59 };
    /**
     * These run parallel to FAN_READ_INDEX, so register 0x53 (position 4) uses shift 2 for its low
     * field and bit 7 of register 0x59 for its high bit.
     */
    public final byte[] FAN_DIV_BITMASK = { (byte) 0x30, (byte) 0xC0, (byte) 0xC0, (byte) 0x03, (byte) 0x0C };
    public final byte[] FAN_DIV_RIGHTSHIFT = { 0x04, 0x06, 0x06, 0x00, 0x02 };
    public final byte[] FAN_DIV_HI_INDEX = { 0x5D, 0x5D, 0x5D, 0x4C, 0x59 };
    public final byte[] FAN_DIV_HI_BITMASK = { (byte) 0x20, (byte) 0x40, (byte) 0x80, (byte) 0x80, (byte) 0x80 };
    public final byte[] FAN_DIV_HI_RIGHTSHIFT = { 0x05, 0x06, 0x07, 0x07, 0x07 };

    // Temperature reading and limit registers
    public final byte[] TEMP_READ_INDEX = { 0x27, 0x50, 0x50 };
    /**
     * The TEMP_* arrays hold one entry per sensor at the same position. The first sensor has zero
     * low-byte registers and mask, while the second and third list the same registers.
     */
    public final byte[] TEMP_HIGH_INDEX = { 0x39, 0x55, 0x55 };
    public final byte[] TEMP_HYST_INDEX = { 0x3A, 0x53, 0x53 };
    public final byte[] TEMP_READ_LO_INDEX = { 0x00, 0x51, 0x51 };
    public final byte[] TEMP_HIGH_LO_INDEX = { 0x00, 0x56, 0x56 };
    public final byte[] TEMP_HYST_LO_INDEX = { 0x00, 0x54, 0x54 };

    /**
     * A 0x80 mask with a right shift of 7 moves bit 7 down to bit 0, so a low byte of 0x80 yields
     * 1 and 0x7F yields 0.
     */
    public final byte[] TEMP_LO_BITMASK = { (byte) 0x00, (byte) 0x80, (byte) 0x80 };
    public final byte[] TEMP_LO_RIGHTSHIFT = { 0x00, 0x07, 0x07 };

    @Override
    protected int getCookedVoltagegReading(String voltName, int rawData) {
    	double cookedData = 0.0;

        // Unmatched names leave 0. For example, P12V with raw 200 gives 1600*66/10 = 10560, and
        // P5V with raw 150 gives 1200*32/10 = 3840.
        switch (VoltageEnum.parseString(voltName)) {
        case P12V:
            cookedData = rawData * 8.0;
            cookedData = cookedData * 66.0 / 10;
            break;
        case P5V:
            cookedData = rawData * 8.0;
            cookedData = cookedData * 32.0 / 10;
            break;
        case P33V:
			cookedData = rawData * 16.0;
            break;
        case VCCP:
        	// Raw values below 0x3F report 0, while 63 gives 504.
        	if(rawData < 0x3F){
        		cookedData = 0.0;
        	}else {
        		cookedData = rawData * 8.0;
        	}        	
            break;
        case N12V:
        	cookedData = (double) rawData * 8.0;
        	// This is the same offset formula as the DHGP class: raw 200 gives
        	// (1600-2048)*24.2+2048 = -8793.6, which becomes -8793.
        	cookedData = (cookedData - 2048) / (10.0 / 242) + 2048;
        	break; 
        }

        return ((int)cookedData);

    }

	@Override
    public int getFanDivisor(IMonitorItemObject mio) throws ChipException {

		int cr47Value = 0x00, cr5DValue = 0x00;
		int iDivisor = 0, iDivisorExponent = 0;
		byte offset = (byte) mio.getOffset();

        // An offset missing from FAN_READ_INDEX gives index 5, past the end of every FAN_DIV_*
        // table.
        int index = this.getFanOffsetIndex(offset);
        
        IParameterObject mioPara1 = mio.getParaIndex1();
        
        // The low field uses the mask carried by the item's first parameter, not FAN_DIV_BITMASK,
        // and is still shifted by this fan's FAN_DIV_RIGHTSHIFT entry.
        cr47Value = getRawReading(mio.getSource(), mio.getBusType(), mioPara1.getSlave(), (byte) mioPara1.getOffset());
        cr5DValue = getRawReading(mio.getSource(), mio.getBusType(), mioPara1.getSlave(),
				FAN_DIV_HI_INDEX[getFanOffsetIndex((byte) mio.getOffset())]);

        if ((0 == mioPara1.getBitMask()) || (FAN_DIV_RIGHTSHIFT[index] < 0) || (0 == FAN_DIV_HI_BITMASK[index])
                || (FAN_DIV_HI_RIGHTSHIFT[index] < 0)) {
            throw new ChipException("Error in getting the fan divisor. Invalid BitMask.");
        }

        // For example, at index 0 with cr47 0xB0 and parameter mask 0x30: (0x30 >>> 4) = 3. With
        // cr5D 0x20, bit 5 is set and adds 4, so the exponent is 7 and the divisor is 128. The &
        // 0xFF drops the sign extension.
        iDivisorExponent = (cr47Value & mioPara1.getBitMask() & 0xFF) >>> FAN_DIV_RIGHTSHIFT[index];
        // Read the leftmost bit as well
        iDivisorExponent = iDivisorExponent | ((cr5DValue & FAN_DIV_HI_BITMASK[index] & 0xFF) >>> FAN_DIV_HI_RIGHTSHIFT[index] & 1)
            * 4;
        iDivisor = (int) Math.pow(2, iDivisorExponent);

        return iDivisor;
    }

    /**
     * Current and power are not supported: each of these six overrides throws ChipException
     * without hardware access.
     */
    @Override
    public int getCurrentHighLimit(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627EHG does not have current monitor items.");
    }

    @Override
    public int getCurrentLowLimit(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627EHG does not have current monitor items.");
    }

    @Override
    public int getCurrentReading(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627EHG does not have current monitor items.");
    }

    @Override
    public int getPowerHighLimit(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627EHG does not have power monitor items.");
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627EHG does not have power monitor items.");
    }

    @Override
    public int getPowerReading(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627EHG does not have power monitor items.");
    }
    
	/**
	 * Returns the first position whose address matches, or 5 when none does.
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
}
