/*
 * Turns raw register bytes from this sensor chip into readings on top of ChipGenericHealth.
 * Voltages are converted per rail name, using either plain scale factors or an offset formula for
 * negative rails. The fan divisor is decoded from parallel fan tables for three fans, which
 * getFanOffsetIndex indexes by the item's offset. Current and power queries always throw
 * ChipException.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

/**
 * <p>Title: ChipW83627HF.java</p>
 * <p>Description: W83627HF chip implementation</p>
 */
public class ChipW83627HF extends ChipGenericHealth {

    // Fan speed monitoring
    public final byte[] FAN_READ_INDEX = { 0x28, 0x29, 0x2A };

    // Fan low limit value index
    public final byte[] FAN_LOW_INDEX = { 0x3B, 0x3C, 0x3D };

    // Divisor (divider) value index (CR[47] bits 4, 5 - lower; CR[5D] -
    // upper)
    public final byte[] FAN_DIV_INDEX = { 0x47, 0x47, 0x4B };
    /**
     * Parallel to FAN_READ_INDEX: fan 0x2A (position 2) uses mask 0xC0 with shift 6 and bit 7 of
     * register 0x5D.
     */
    public final byte[] FAN_DIV_BITMASK = { (byte) 0x30, (byte) 0xC0, (byte) 0xC0 };
    public final byte[] FAN_DIV_RIGHTSHIFT = { 0x04, 0x06, 0x06 };
    public final byte[] FAN_DIV_HI_INDEX = { 0x5D, 0x5D, 0x5D };
    public final byte[] FAN_DIV_HI_BITMASK = { (byte) 0x20, (byte) 0x40, (byte) 0x80 };
    public final byte[] FAN_DIV_HI_RIGHTSHIFT = { 0x05, 0x06, 0x07 };

    /**
     * The read, high and hysteresis tables have four entries, but the low-byte, mask and shift
     * tables have three, so the fourth sensor has no low-byte entry.
     */
    public final byte[] TEMP_READ_INDEX = { 0x27, 0x50, 0x50, 0x00 };
    public final byte[] TEMP_HIGH_INDEX = { 0x39, 0x55, 0x55, 0x03 };
    public final byte[] TEMP_HYST_INDEX = { 0x3A, 0x53, 0x53, 0x02 };
    public final byte[] TEMP_READ_LO_INDEX = { 0x00, 0x51, 0x51 };
    public final byte[] TEMP_HIGH_LO_INDEX = { 0x00, 0x56, 0x56 };
    public final byte[] TEMP_HYST_LO_INDEX = { 0x00, 0x54, 0x54 };
    public final byte[] TEMP_LO_BITMASK = { (byte) 0x00, (byte) 0x80, (byte) 0x80 };
    public final byte[] TEMP_LO_RIGHTSHIFT = { 0x00, 0x07, 0x07 };

    /**
     * These three arrays are parallel, one position per voltage channel, nine in all.
     */
    public final byte[] VOLT_READ_INDEX = { 0x20, 0x21, 0x22, 0x23, 0x24, 0x25, 0x26, 0x50, 0x51 };
    public final byte[] VOLT_HIGH_INDEX = { 0x2B, 0x2D, 0x2F, 0x31, 0x33, 0x35, 0x37, 0x54, 0x56 };
    public final byte[] VOLT_LOW_INDEX = { 0x2C, 0x2E, 0x30, 0x32, 0x34, 0x36, 0x38, 0x55, 0x57 };

    
    /**
     * Linear search that returns the first matching position, or 3 when the offset is not a fan
     * reading register.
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
        
        // The low divisor bits come from the register named by the item's first parameter; the
        // high bit comes from FAN_DIV_HI_INDEX for this fan.
        cr47Value = getRawReading(mio.getSource(), mio.getBusType(), mio.getParaIndex1().getSlave(),
								(byte) mio.getParaIndex1().getOffset());
        
        cr5DValue = getRawReading(mio.getSource(), mio.getBusType(), mio.getParaIndex1().getSlave(),
									FAN_DIV_HI_INDEX[getFanOffsetIndex((byte) mio.getOffset())]);

        if ((0 == FAN_DIV_BITMASK[index]) || (FAN_DIV_RIGHTSHIFT[index] < 0) || (0 == FAN_DIV_HI_BITMASK[index])
                || (FAN_DIV_HI_RIGHTSHIFT[index] < 0)) {
            throw new ChipException("Error in getting the fan divisor. Invalid BitMask.");
        }

        // Example at index 2: cr47 0x80 gives (0x80 & 0xC0) >>> 6 = 2, and cr5D 0x80 sets bit 7,
        // adding 4. The exponent is 6, so the divisor is 64.
        iDivisorExponent = (cr47Value & FAN_DIV_BITMASK[index] & 0xFF) >>> FAN_DIV_RIGHTSHIFT[index];
        // Read the leftmost bit as well
        iDivisorExponent = iDivisorExponent
                | ((cr5DValue & FAN_DIV_HI_BITMASK[index] & 0xFF) >>> FAN_DIV_HI_RIGHTSHIFT[index] & 1) * 4;
        iDivisor = (int) Math.pow(2, iDivisorExponent);

        return iDivisor;
    }
    

    @Override
    protected int getCookedVoltagegReading(String voltName, int rawData) {
    	double cookedData = 0.0;

        // VCCP and P33V share one rule: raw values up to 0x1F report 0, and 32 gives 512. Names
        // with no case return 0.
        switch (VoltageEnum.parseString(voltName)) {
        case VCCP:
        case P33V:
        	if(rawData <= 0x1F){
        		cookedData = 0;
        	}else {
        		cookedData = (double) rawData * 16.0;
        	}        	
            break;
        case P5V:
             cookedData = (double) rawData * 16.0;
             // Raw 180 gives 2880*84/50 = 4838.4, which the final cast truncates to 4838.
             cookedData = cookedData * 84.0 / 50;
             break;
        case P12V:
             cookedData = (double) rawData * 16.0;
             // Raw 200 gives 3200*3.8 = 12160.
             cookedData = cookedData * 38.0 / 10;
             break;
        case N12V:
     		final double ratioRef = 0.8108108108108109;
    		cookedData = (double) rawData * 16.0;
    		// The 3600 term scaled by the ratio is subtracted, and the result is divided by 1 -
    		// ratio. Raw 100 gives (1600-2918.92)/0.18919 ≈ -6971.4, which becomes -6971.
    		cookedData = (cookedData - 0xE10 * ratioRef) / (1 - ratioRef);
    		break;
        case N5V:
     		final double voltageDivideRatio = 0.6818181818181818;
    		cookedData = (double) rawData * 16.0;
    		// Raw 100 gives (1600-2454.55)/0.31818 ≈ -2685.7, which truncates to -2685.
    		cookedData = (cookedData - 0xE10 * voltageDivideRatio) / (1 - voltageDivideRatio);
    		break;
        case P5VSB:
            cookedData = (double) rawData * 16.0;
            // Raw 100 gives 1600*50/33 ≈ 2424.2, which becomes 2424.
            cookedData = cookedData * 50.0 / 33;
            break;
        case N12VSPC:
    		// The ratio is 29/36, so the subtracted term is 2900 and the divisor is 7/36. Raw 100
    		// gives -1300*36/7 ≈ -6685.7, which becomes -6685.
    		final double voltageDivideRatioSPC = 29.0 / (7.0 + 29.0);
    		cookedData = (double) rawData * 16.0;
    		cookedData = (cookedData - 0xE10 * voltageDivideRatioSPC) / (1 - voltageDivideRatioSPC);
    		break;
        }

        return ((int)cookedData);

    }

	/**
	 * Current and power are not supported: each of these six overrides throws ChipException
	 * without hardware access.
	 */
	@Override
	public int getCurrentHighLimit(IMonitorItemObject _hm) throws ChipException {
		throw new ChipException("W83627HF does not have current monitor items.");
	}

	@Override
	public int getCurrentLowLimit(IMonitorItemObject _hm) throws ChipException {
		throw new ChipException("W83627HF does not have current monitor items.");
	}

	@Override
	public int getCurrentReading(IMonitorItemObject _hm) throws ChipException {
		throw new ChipException("W83627HF does not have current monitor items.");
	}

	@Override
	public int getPowerHighLimit(IMonitorItemObject _hm) throws ChipException {
		throw new ChipException("W83627HF does not have power monitor items.");
	}

	@Override
	public int getPowerLowLimit(IMonitorItemObject _hm) throws ChipException {
		throw new ChipException("W83627HF does not have power monitor items.");
	}

	@Override
	public int getPowerReading(IMonitorItemObject _hm) throws ChipException {
		throw new ChipException("W83627HF does not have power monitor items.");
	}
}
