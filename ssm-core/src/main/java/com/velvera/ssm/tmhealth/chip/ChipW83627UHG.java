/*
 * Adds chip-specific behaviour on top of ChipW83627: it decodes fan divisors from two register
 * reads, scales raw voltage values for each voltage kind, and throws for current and power items.
 * A fan item's reading offset is looked up in FAN_READ_INDEX. The position found there selects the
 * matching entry in each FAN_DIV_* table, so these tables must keep the same length and order.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

public class ChipW83627UHG extends ChipW83627 {

	/*
	 * This array is fixed to locate the corresponding index in other tables.
	 */
	public final byte[] FAN_READ_INDEX = new byte[] { 
		0x28, 0x29,	// Fan 1,2
	};
	
	/*
	 * The following table is used to get fan low limit reading.
	 * There are only 2 entries in this chipset.
	 */
	public final byte[] FAN_LOW_INDEX = new byte[] { 
		0x3B, 0x3C,	// Fan 1,2
	};

	/*
	 * The following tables are used to get fan divisor.
	 */
	public final byte[] FAN_DIV_INDEX = new byte[] {
		0x47, 0x47 };
	public final byte[] FAN_DIV_BITMASK = new byte[] {
		0x30, (byte)0xC0 };
	public final byte[] FAN_DIV_RIGHTSHIFT = new byte[] { 
		0x04, 0x06 };
	// Format for the high 3rd bit of FAN bit mask
	public final byte[] FAN_DIV_HI_INDEX = new byte[] {
		0x5D, 0x5D };
	public final byte[] FAN_DIV_HI_BITMASK = new byte[] {
		0x20, 0x40 };
	public final byte[] FAN_DIV_HI_RIGHTSHIFT = new byte[] {
		0x05, 0x06 };

	/**
	 * Linear search of FAN_READ_INDEX. An offset that is not in the table yields 2, the table
	 * length, and the table lookups in getFanDivisor then throw ArrayIndexOutOfBoundsException.
	 */
	private int getFanOffsetIndex(byte offset) {
		int index1B = 0;
		for (byte offset1B : this.FAN_READ_INDEX) {
			if (offset1B == offset) {
				return index1B;
			}
			index1B++;
		}
		// Not found: index past the end of the table
		return index1B;
	}

	@Override
	public int getFanDivisor(IMonitorItemObject monitorItemObject)
			throws ChipException {
		int fanDivisorLow = 0;
		int fanDivisorHigh = 0;
		
		// Both register reads below run before the mask check, so an unknown offset fails at the
		// FAN_DIV_HI_INDEX lookup, not at the check.
		int fanOffsetIndex = this.getFanOffsetIndex((byte)monitorItemObject.getOffset());
		
		// Fan divisor
		byte fanDivisorData = this.getRawReading(monitorItemObject.getSource(),
				monitorItemObject.getBusType(),
				monitorItemObject.getParaIndex1().getSlave(),
				(byte) monitorItemObject.getParaIndex1().getOffset());
		
		// Fan divisor high 3rd bit
		byte fanDivisorHiData = this.getRawReading(monitorItemObject.getSource(),
				monitorItemObject.getBusType(),
				monitorItemObject.getParaIndex1().getSlave(),
				FAN_DIV_HI_INDEX[this.getFanOffsetIndex((byte)monitorItemObject.getOffset())]);
		
		// Every entry in the tables as declared passes this check, so this exception can only come
		// from edited table values.
		if (0 == FAN_DIV_BITMASK[fanOffsetIndex]
				|| FAN_DIV_RIGHTSHIFT[fanOffsetIndex] < 0
				|| 0 == FAN_DIV_HI_BITMASK[fanOffsetIndex]
				|| FAN_DIV_HI_RIGHTSHIFT[fanOffsetIndex] < 0) {
			throw new ChipException("Error in getting the fan divisor. Invalid BitMask.");
		} else {
			// The extra & 0xFF clears the sign extension of a negative byte mask such as 0xC0;
			// without it, >>> would not bring the field down to 0..3. Example for fan 1: register
			// 0x20 & 0x30 = 0x20, >>> 4 gives 2.
			fanDivisorLow = (fanDivisorData & FAN_DIV_BITMASK[fanOffsetIndex] & 0xFF) >>> FAN_DIV_RIGHTSHIFT[fanOffsetIndex];
			
			// The extra bit becomes bit 2 of the divisor exponent. For fan 1, a high register of
			// 0x20 gives (0x20 & 0x20) >>> 5 = 1, so the exponent of 2 above becomes 6.
			fanDivisorHigh = ((fanDivisorHiData & FAN_DIV_HI_BITMASK[fanOffsetIndex] & 0xFF) >>> FAN_DIV_HI_RIGHTSHIFT[fanOffsetIndex]) & 0x01;
			
			if (fanDivisorHigh > 0) {
				fanDivisorLow |= 0x04; 
			}
		}
		
		// The divisor is 2 to the power of the exponent, which gives 1 to 128; the fan 1 example
		// gives 64.
		return (int)Math.pow(2, fanDivisorLow);
	}

	/**
	 * Raw values are multiplied by 8 and then by a per-kind factor, and the result is truncated
	 * toward zero. A kind without a case returns 0. Example: P12V with raw 150 gives 150 * 8 *
	 * 66.2 / 10 = 7944, and P5V with raw 100 gives 800 * 4.28 = 3424.
	 */
	@Override
	protected int getCookedVoltagegReading(String keyOrMonitorItem,
			int uncookedValue) {
		
		int cookedValue = 0;
		
		switch (VoltageEnum.parseString(keyOrMonitorItem)) {
		case P12V: {
			cookedValue = (int)(uncookedValue * 8.0 * 66.2 / 10);
			break;
		}
		case P5V: {
			cookedValue = (int)(uncookedValue * 8.0 * 4.28);
			break;
		}
		case P33V: {
			cookedValue = (int)(uncookedValue * 16.0);
			break;
		}
		case VCCP: {
			// Raw values below 63 report 0; raw 63 gives 504.
			if (uncookedValue < 63)
				cookedValue = 0;
			else
				cookedValue = (int) (uncookedValue * 8.0);
			break;
		}
		case N12V: {
			// Example: raw 200 gives (1600 - 2048) / 0.0413... + 2048 = -8793.6, which truncates
			// to -8793.
			cookedValue = (int)((uncookedValue * 8.0 - 2048.0) / 0.04132231404958678 + 2048.0);
			break;
		}
		case VBAT: {
			// Raw 100 gives 3400 for VBAT; the P5VSB case below gives 3328 for the same raw value.
			cookedValue = (int)(uncookedValue * 8.0 * 4.25);
			break;
		}
		case P5VSB: {
			cookedValue = (int)(uncookedValue * 8.0 * 4.16);
			break;
		}
		default:
			break;
		}
		
		return cookedValue;
	}
	
	/**
	 * Every current and power getter of this class throws, so callers must catch ChipException for
	 * those item kinds.
	 */
	@Override
	public int getCurrentHighLimit(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83627UHG does not have current monitor items.");
	}

	@Override
	public int getCurrentLowLimit(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83627UHG does not have current monitor items.");
	}

	@Override
	public int getCurrentReading(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83627UHG does not have current monitor items.");
	}

	@Override
	public int getPowerHighLimit(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83627UHG does not have power monitor items.");
	}

	@Override
	public int getPowerLowLimit(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83627UHG does not have power monitor items.");
	}
	
	@Override
	public int getPowerReading(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83627UHG does not have power monitor items.");
	}
}
