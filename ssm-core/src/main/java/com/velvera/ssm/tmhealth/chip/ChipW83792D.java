/*
 * Converts readings for a seven-fan monitor chip: it decodes fan divisors from 3-bit register
 * fields plus an extra bit, scales raw voltage values for each voltage kind, and throws for
 * current and power items. A fan item's reading offset is looked up in FAN_READ_INDEX, and the
 * position found there indexes every FAN_DIV_* table in parallel. The low-field register address
 * comes from the item's first parameter object, while the mask, shift and high-bit register come
 * from the tables.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

public class ChipW83792D extends ChipGenericHealth {

	/*
	 * This array is fixed to locate the corresponding index in other tables.
	 */
	public final byte[] FAN_READ_INDEX = new byte[] { (byte) 0x28, (byte) 0x29,
			(byte) 0x2A, (byte) 0xB8, (byte) 0xB9, (byte) 0xBA, (byte) 0xBE,
	};

	/*
	 * The following table is used to get fan low limit reading.
	 */
	public final byte[] FAN_LOW_INDEX = new byte[] { (byte) 0x3B,
			(byte) 0x3C, (byte) 0x3D,
			(byte) 0xBB, (byte) 0xBC, (byte) 0xBD, (byte) 0xBF, // 7 Fan 1~7
	};

	/*
	 * The following tables are used to get fan divisor.
	 */
	public final byte[] FAN_DIV_INDEX = new byte[] { (byte) 0x47,
			(byte) 0x47, (byte) 0x5B,
			(byte) 0x5B, (byte) 0x5C, (byte) 0x5C, (byte) 0x9E, };
	/**
	 * Even positions take bits 0-2 and odd positions take bits 4-6, which matches the shift of 0
	 * or 4 in FAN_DIV_RIGHTSHIFT.
	 */
	public final byte[] FAN_DIV_BITMASK = new byte[] { (byte) 0x07,
			(byte) 0x70, (byte) 0x07,
			(byte) 0x70, (byte) 0x07, (byte) 0x70, (byte) 0x07, };
	public final byte[] FAN_DIV_RIGHTSHIFT = new byte[] { 0x00, 0x04, 0x00,
			0x04, 0x00, 0x04, 0x00, };
	// Format for the high 3rd bit of FAN bit mask
	public final byte[] FAN_DIV_HI_INDEX = new byte[] { (byte) 0x47,
			(byte) 0x47, (byte) 0x5B,
			(byte) 0x5B, (byte) 0x5C, (byte) 0x5C, (byte) 0x9E, };
	/**
	 * Each high bit, 0x04 or 0x40, lies inside the 0x07 or 0x70 low mask at the same position. It
	 * is shifted down by 2 or 6 to a single bit, and the high-bit register addresses equal those
	 * in FAN_DIV_INDEX.
	 */
	public final byte[] FAN_DIV_HI_BITMASK = new byte[] { (byte) 0x04,
			(byte) 0x40, (byte) 0x04,
			(byte) 0x40, (byte) 0x04, (byte) 0x40, (byte) 0x04, };
	public final byte[] FAN_DIV_HI_RIGHTSHIFT = new byte[] { (byte) 0x02,
			(byte) 0x06, (byte) 0x02,
			(byte) 0x06, (byte) 0x02, (byte) 0x06, (byte) 0x02, };

	/**
	 * Returns the offset's position in FAN_READ_INDEX, or 7 when the offset is absent. That value
	 * is past the end of every fan table and makes getFanDivisor throw
	 * ArrayIndexOutOfBoundsException.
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
		
		// Every entry in the tables as declared passes this check, so the exception can only come
		// from edited table values.
		if (0 == FAN_DIV_BITMASK[fanOffsetIndex]
				|| FAN_DIV_RIGHTSHIFT[fanOffsetIndex] < 0
				|| 0 == FAN_DIV_HI_BITMASK[fanOffsetIndex]
				|| FAN_DIV_HI_RIGHTSHIFT[fanOffsetIndex] < 0) {
			throw new ChipException("Error in getting the fan divisor. Invalid BitMask.");
		} else {
			// The & 0xFF keeps the masked value non-negative before the shift. Fan 2 example:
			// register 0x50 & 0x70 = 0x50, and >>> 4 gives 5.
			fanDivisorLow = (fanDivisorData & FAN_DIV_BITMASK[fanOffsetIndex] & 0xFF) >>> FAN_DIV_RIGHTSHIFT[fanOffsetIndex];
			
			// If the high register also reads 0x50, then (0x50 & 0x40) >>> 6 = 1. Since 5 already
			// has bit 2 set, OR-ing in 0x04 leaves the exponent at 5.
			fanDivisorHigh = ((fanDivisorHiData & FAN_DIV_HI_BITMASK[fanOffsetIndex] & 0xFF) >>> FAN_DIV_HI_RIGHTSHIFT[fanOffsetIndex]) & 0x01;
			
			if (fanDivisorHigh > 0) {
				fanDivisorLow |= 0x04; 
			}
		}
		
		// With these masks the exponent stays within 0..7, so the divisor ranges from 1 to 128;
		// the fan 2 example gives 32.
		return (int)Math.pow(2, fanDivisorLow);
	}

	/**
	 * Kinds without a case, including VBAT and P5VSB, return 0, and results are truncated toward
	 * zero. Example: P12V with raw 100 gives 100 * 16 * 38 / 10 = 6080, and P33V with raw 100
	 * gives 1600.
	 */
	@Override
	protected int getCookedVoltagegReading(String keyOrMonitorItem,
			int uncookedValue) {
		
		int cookedValue = 0;
		
		switch (VoltageEnum.parseString(keyOrMonitorItem)) {
		case P12V: {
			cookedValue = (int)(uncookedValue * 16.0 * 38 / 10);
			break;
		}
		case P5V: {
			cookedValue = (int)(uncookedValue * 16.0 * 84 / 50.0);
			break;
		}
		case P33V: {
			cookedValue = (int)(uncookedValue * 16.0);
			break;
		}
		case VCCP: {
			// Raw values below 63 report 0; raw 63 gives 504 because this case scales by 8, not
			// 16.
			if (uncookedValue < 63)
				cookedValue = 0;
			else
				cookedValue = (int) (uncookedValue * 8.0);
			break;
		}
		case N5V: {
			double t1 = 3600.0 * 0.6818181818181818;
			double t2 = 1.0 - 0.6818181818181818;
			// Example: raw 200 gives (3200 - 2454.5) / 0.3182 = 2342.9, which truncates to 2342.
			cookedValue = (int)((uncookedValue * 16.0 - t1) / t2);
			break;
		}
		case N12V: {
			double t1 = 3600.0 * 0.8108108108108109;
			double t2 = 1.0 - 0.8108108108108109;
			// The raw value is raised by 7 before scaling, unlike N5V. Example: raw 100 gives (107
			// * 16 - 2918.9) / 0.1892 = -6379.4, which truncates to -6379.
			cookedValue = (int)(((uncookedValue + 7.0) * 16.0 - t1) / t2);
			break;
		}
		default:
			break;
		}
		
		return cookedValue;
	}
	
	/**
	 * Every current and power getter of this class throws ChipException.
	 */
	@Override
	public int getCurrentHighLimit(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83792D does not have current monitor items.");
	}

	@Override
	public int getCurrentLowLimit(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83792D does not have current monitor items.");
	}

	@Override
	public int getCurrentReading(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83792D does not have current monitor items.");
	}

	@Override
	public int getPowerHighLimit(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83792D does not have power monitor items.");
	}

	@Override
	public int getPowerLowLimit(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83792D does not have power monitor items.");
	}
	
	@Override
	public int getPowerReading(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83792D does not have power monitor items.");
	}
}
