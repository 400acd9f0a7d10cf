/*
 * Turns raw register bytes from one member of this sensor chip family into readings, on top of
 * ChipW83627. Voltages are scaled per rail name, and the fan divisor is built from bit fields in
 * two registers. An unset fan low limit is replaced by a fixed value, and a switch item is reset
 * by pulsing its bitmask on and off. The fan tables below are parallel arrays: getFanOffsetIndex
 * finds a fan's position in FAN_READ_INDEX, and that position picks the entry in every FAN_DIV_*
 * array. Current and power queries always throw ChipException.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * <p>    
 * Title: ChipW83627DHGP.java  
 * </p>  
 * <p> 
 * Description:the implementation of ChipW83627DHGP
 * </p>   
 */
public class ChipW83627DHGP extends ChipW83627 {

    // Fan speed monitoring
    public final byte[] FAN_READ_INDEX = { 0x28, 0x29, 0x2A, 0x3F, 0x53 };

    // Divisor value index (CR[47] bits 4, 5 - lower; CR[5D] - upper)
    public final byte[] FAN_DIV_INDEX = { 0x47, 0x47, 0x4B, 0x59, 0x59 };
    /**
     * Each position matches the same position in FAN_READ_INDEX, so register 0x3F (position 3)
     * takes its low bits with mask 0x03 and no shift, and its high bit from bit 7 of register
     * 0x4C.
     */
    public final byte[] FAN_DIV_BITMASK = { (byte) 0x30, (byte) 0xC0, (byte) 0xC0, 0x03, 0x0C };
    public final byte[] FAN_DIV_RIGHTSHIFT = { 4, 6, 6, 0, 2 };
    public final byte[] FAN_DIV_HI_INDEX = { 0x5D, 0x5D, 0x5D, 0x4C, 0x59 };
    public final byte[] FAN_DIV_HI_BITMASK = { (byte) 0x20, 0x40, (byte) 0x80, (byte) 0x80, (byte) 0x80 };
    public final byte[] FAN_DIV_HI_RIGHTSHIFT = { 5, 6, 7, 7, 7 };

	private final byte VCCP_LOW_LIMIT = 0x05;

	private static Logger logger = LoggerFactory.getLogger(ChipW83627DHGP.class);

    @Override
    protected int getCookedVoltagegReading(String voltName, int rawData) {
    	double cookedData = 0;

        // Names with no case here leave cookedData at 0, so they return 0. For example, P12V with
        // raw 200 gives 200*8*66.2/10 = 10592, and P5V with raw 150 gives 150*8*4 = 4800.
        switch (VoltageEnum.parseString(voltName)) {
        case P12V:
            cookedData = (double) rawData * 8.0;
            cookedData = cookedData * 66.2 / 10.0;
            break;
        case P5V:
             cookedData = (double) rawData * 8;
             cookedData *= 40.0 / 10;
             break;
        case P33V:
            cookedData = (double) rawData * 16.0;
            break;
        case VCCP:
        	// Raw values below 0x3F report 0; from 63 upward the result is raw*8, so 63 gives 504.
        	if(rawData < 0x3F){
        		cookedData = 0;
        	}else {
        		cookedData = (double) rawData * 8.0;
        	}        	
            break;
        case N12V:
        	cookedData = (double) rawData * 8.0;
        	// Dividing by 10/242 multiplies the distance from 2048 by 24.2. Raw 200 gives 1600,
        	// then (1600-2048)*24.2+2048 = -8793.6, which the int cast below truncates toward zero
        	// to -8793.
        	cookedData = (cookedData - 2048) / (10.0 / 242) + 2048;
        	break;
        }

        return ((int)cookedData);
    }

    /**
     * This class offers no current or power monitoring: each of these six overrides throws
     * ChipException without touching hardware.
     */
    @Override
    public int getCurrentHighLimit(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627DHGP does not have current monitor items.");
    }

    @Override
    public int getCurrentLowLimit(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627DHGP does not have current monitor items.");
    }

    @Override
    public int getCurrentReading(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627DHGP does not have current monitor items.");
    }

    @Override
    public int getPowerHighLimit(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627DHGP does not have power monitor items.");
    }

    @Override
    public int getPowerLowLimit(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627DHGP does not have power monitor items.");
    }

    @Override
    public int getPowerReading(IMonitorItemObject item) throws ChipException {
        throw new ChipException("W83627DHGP does not have power monitor items.");
    }
    
	@Override
	public int getFanDivisor(IMonitorItemObject hm) throws ChipException {
	    int cr47Value = 0x00;
	    int cr5DValue = 0x00;

	    int iDivisor = 0;
	    int iDivisorExponent = 0;

	    byte offset = (byte) hm.getOffset();

	    // If the item's offset is not in FAN_READ_INDEX, the index equals the table length, 5,
	    // which is past every FAN_DIV_* entry.
	    int index = this.getFanOffsetIndex(offset);

	    // The low divisor bits come from the register named by the item's first parameter; the
	    // high bit comes from the FAN_DIV_HI_INDEX register for this fan.
	    cr47Value = getRawReading(hm.getSource(), hm.getBusType(), hm.getParaIndex1().getSlave(),
				(byte) hm.getParaIndex1().getOffset());
	    cr5DValue = getRawReading(hm.getSource(), hm.getBusType(), hm.getParaIndex1().getSlave(),
				FAN_DIV_HI_INDEX[getFanOffsetIndex((byte) hm.getOffset())]);

	    if ((0 == FAN_DIV_BITMASK[index]) || (FAN_DIV_RIGHTSHIFT[index] < 0) || (0 == FAN_DIV_HI_BITMASK[index])
	                || (FAN_DIV_HI_RIGHTSHIFT[index] < 0)) {
	        throw new ChipException("Error in getting the fan divisor. Invalid BitMask.");
	    }

	    // The & 0xFF drops the sign extension of negative bytes such as (byte) 0xC0 before the
	    // unsigned shift. With index 0, cr47 0x30 and cr5D 0x20, the low field is 3, the high bit
	    // adds 4, and the exponent is 7.
	    iDivisorExponent = (cr47Value & FAN_DIV_BITMASK[index] & 0xFF) >>> FAN_DIV_RIGHTSHIFT[index];
	    // Read the leftmost bit as well
	    iDivisorExponent = iDivisorExponent | ((cr5DValue & FAN_DIV_HI_BITMASK[index] & 0xFF)
	                >>> FAN_DIV_HI_RIGHTSHIFT[index] & 1) * 4;
	    // The exponent is 0 to 7, so the divisor is a power of two from 1 to 128, and the int cast
	    // is exact.
	    iDivisor = (int) Math.pow(2, iDivisorExponent);

	    return iDivisor;
	}

	/**
	 * Linear search that returns the position of the first match, or the array length when nothing
	 * matches.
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
	public int getFanLowLimit(IMonitorItemObject item) throws ChipException {
		// Exceptions from the parent class propagate unchanged; any nonzero limit is returned as
		// is.
		int slowTemp = super.getFanLowLimit(item);
		// Fall back to a fixed low limit when none is set
		if (slowTemp == 0) {
			slowTemp = 0x0002C8;
		}
		return slowTemp;
	}

	@Override
	public void resetSwitch(IMonitorItemObject item) throws ChipException {
		try {
			// Both writes start from this one read. With data 0x05 and mask 0x10, the register
			// gets 0x15 and then 0x05, so the masked bits are cleared at the end whatever they
			// held before.
			byte data = getRawReading(item.getSource(), item.getBusType(), item.getSlave(), 
					(byte) item.getParaIndex2().getOffset());
			
				setRawReading(item.getBusType(), item.getSlave(), (byte) item.getParaIndex2().getOffset(),
						(byte) (data | item.getParaIndex2().getBitMask()));

				setRawReading(item.getBusType(), item.getSlave(), (byte) item.getParaIndex2().getOffset(),
						(byte) (data & (~item.getParaIndex2().getBitMask())));
			
		} catch (ChipException e) {
			// Any ChipException from the read or either write is replaced here by one with a fixed
			// message, without the original as its cause.
			throw new ChipException("Reset switch fail.");
		}
	}
}
