/*
 * Converts readings for a five-fan monitor chip: it decodes fan divisors, scales raw voltage
 * values for each voltage kind, and throws for current and power items. A fan item's reading
 * offset is looked up in FAN_READ_INDEX, and its position there picks the shift and high-bit
 * entries in the parallel FAN_DIV_* tables. The low divisor bits come from the register and bit
 * mask of the item's first parameter object, not from these tables.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipW83791D extends ChipGenericHealth {

	/**
	 * Used only to report voltage kinds that have no case in the switch.
	 */
	private static Logger logger = LoggerFactory
			.getLogger(ChipW83791D.class);

	/**
	 * The position of an offset in this table is the index into every FAN_DIV_* table, so all of
	 * these tables must keep the same order and length.
	 */
	public final byte[] FAN_READ_INDEX = new byte[] { 
		0x28, 0x29, 0x2A, (byte)0xBA, (byte)0xBB,
	};
	
	public final byte[] FAN_LOW_INDEX = new byte[] { 
		0x3B, 0x3C, 0x3D, (byte)0xBC, (byte)0xBD,
	};

	public final byte[] FAN_DIV_INDEX = new byte[] {
		0x47, 0x47, 0x4B, 0x5C, 0x5C };
	public final byte[] FAN_DIV_BITMASK = new byte[] {
		0x30, (byte)0xC0, (byte)0xC0, 0x03, 0x30 };
	public final byte[] FAN_DIV_RIGHTSHIFT = new byte[] { 
		0x04, 0x06, 0x06, 0x00, 0x04 };
	// Format for the high 3rd bit of FAN bit mask
	public final byte[] FAN_DIV_HI_INDEX = new byte[] {
		0x5D, 0x5D, 0x5D, 0x5C, 0x5C };
	public final byte[] FAN_DIV_HI_BITMASK = new byte[] {
		0x20, 0x40, (byte)0x80, 0x04, 0x40 };
	public final byte[] FAN_DIV_HI_RIGHTSHIFT = new byte[] {
		0x05, 0x06, 0x07, 0x02, 0x06 };
	
	/**
	 * Raw values are multiplied by 16 before the per-kind scaling, and results are truncated
	 * toward zero. Unmatched kinds are logged and return 0, and P25V and VBAT also return 0.
	 * Example: P12V with raw 100 gives 1600 * 38 / 10 = 6080, and P5V with raw 100 gives 1600 * 84
	 * / 50 = 2688.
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
			// A raw value of 16 or less counts as 0; raw 17 gives 272.
			cookedValue = uncookedValue > 16 ? (int) (uncookedValue * 16.0) : 0;
			break;
		}
		case P25V: {
			break;
		}
		case VCCP: {
			// The threshold here is 31: raw 31 gives 0, and raw 32 gives 512.
			cookedValue = uncookedValue > 31 ? (int) (uncookedValue * 16.0) : 0;
			break;
		}
		case N5V: {
			// The negative rails share the form (raw * 16 - 3600 * r) / (1 - r), each with its own
			// ratio r.
			double t1 = 3600.0 * 0.6818181818181818;
			double t2 = 1.0 - 0.6818181818181818;
			cookedValue = (int)((uncookedValue * 16.0 - t1) / t2);
			break;
		}
		case N12V: {
			double t1 = 3600.0 * 0.8108108108108109;
			double t2 = 1.0 - 0.8108108108108109;
			// Example: raw 100 gives (1600 - 2918.9) / 0.1892 = -6971.4, which truncates to -6971.
			cookedValue = (int)((uncookedValue * 16.0 - t1) / t2);
			break;
		}
		case VBAT: {
			break;
		}
		case P5VSB: {
			// Raw 100 gives 1600 * 50 / 33 = 2424.
			cookedValue = (int)(uncookedValue * 16.0 * 50 / 33.0);
			break;
		}
		case N12VSPC: {
			double t1 = 3600.0 * 0.8055555555555556;
			double t2 = 1.0 - 0.8055555555555556;
			cookedValue = (int)((uncookedValue * 16.0 - t1) / t2);
			break;
		}
		default:
			logger.error("Unknown category of voltage: {}", keyOrMonitorItem);
			break;
		}
		
		return cookedValue;
	}
	
	/**
	 * Returns the offset's position in FAN_READ_INDEX, or 5 when the offset is absent. That value
	 * is past the end of every table indexed in getFanDivisor.
	 */
	private int getFanOffsetIndex(byte offset) {
		int index = 0;
		for (byte offset1B : this.FAN_READ_INDEX) {
			if (offset1B == offset) {
				return index;
			}
			index++;
		}
		// Not found: index past the end of the table
		return index;
	}

	@Override
	public int getFanDivisor(IMonitorItemObject monitorItemObject)
			throws ChipException {
		int fanDivisorLow = 0;
		int fanDivisorHigh = 0;

		int fanOffsetIndex = this.getFanOffsetIndex((byte)monitorItemObject.getOffset());
		
		IParameterObject parameterObject1 = monitorItemObject
				.getParaIndex1();

		byte fanDivisorData = this.getRawReading(monitorItemObject
				.getSource(), monitorItemObject.getBusType(),
				parameterObject1.getSlave(), (byte) parameterObject1
						.getOffset());

		// The high-bit register is chosen by fan position. For the last two fans it is 0x5C, the
		// same address that FAN_DIV_INDEX lists for them.
		byte fanDivisorHiData = this.getRawReading(monitorItemObject
				.getSource(), monitorItemObject.getBusType(),
				parameterObject1.getSlave(),
				FAN_DIV_HI_INDEX[this.getFanOffsetIndex((byte)monitorItemObject.getOffset())]);
		
		// The tables as declared always pass their parts of this check, so only a bit mask of 0
		// from the parameter object raises the exception.
		if (0 == parameterObject1.getBitMask()
				|| FAN_DIV_RIGHTSHIFT[fanOffsetIndex] < 0
				|| 0 == FAN_DIV_HI_BITMASK[fanOffsetIndex]
				|| FAN_DIV_HI_RIGHTSHIFT[fanOffsetIndex] < 0) {
			throw new ChipException("Error in getting the fan divisor. Invalid BitMask.");
		} else {

			// Example for fan 4 (offset 0xBA, position 3) with a configured mask of 0x03: a
			// register value of 0x06 gives (0x06 & 0x03) >>> 0 = 2.
			fanDivisorLow = (fanDivisorData & parameterObject1.getBitMask() & 0xFF) >>> FAN_DIV_RIGHTSHIFT[fanOffsetIndex];
			// If the high register also reads 0x06, then (0x06 & 0x04) >>> 2 = 1. The exponent
			// becomes 2 | 4 = 6, and the divisor is 64.
			fanDivisorHigh = ((fanDivisorHiData & FAN_DIV_HI_BITMASK[fanOffsetIndex] & 0xFF) >>> FAN_DIV_HI_RIGHTSHIFT[fanOffsetIndex]) & 0x01;

			if (fanDivisorHigh > 0) {
				fanDivisorLow |= 0x04;
			}
		}

		return (int)Math.pow(2, fanDivisorLow);
	}

	/**
	 * Every current and power getter of this class throws ChipException.
	 */
	@Override
	public int getCurrentHighLimit(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83791D does not have current monitor items.");
	}

	@Override
	public int getCurrentLowLimit(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83791D does not have current monitor items.");
	}

	@Override
	public int getCurrentReading(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83791D does not have current monitor items.");
	}

	@Override
	public int getPowerHighLimit(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83791D does not have power monitor items.");
	}

	@Override
	public int getPowerLowLimit(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83791D does not have power monitor items.");
	}

	@Override
	public int getPowerReading(IMonitorItemObject thermalObject)
			throws ChipException {
		throw new ChipException("W83791D does not have power monitor items.");
	}
}
