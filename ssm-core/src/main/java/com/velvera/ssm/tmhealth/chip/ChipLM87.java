/*
 * Scales LM87 voltage counts by fixed per-rail factors and derives fan divisors from a bit field
 * of a configuration register; current and power queries throw ChipException. getFanDivisor maps
 * the item's offset to a fan slot through getFanOffsetIndex and uses that slot to pick the shift
 * applied to the register value.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.model.IParameterObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipLM87 extends ChipGenericHealth {

	private static Logger logger = LoggerFactory.getLogger(ChipLM87.class);

	/**
	 * Fan reading offsets. The position of a match selects the shift in FAN_DIV_RIGHTSHIFT, so
	 * both arrays must keep the same length and order.
	 */
	private static final byte[] FAN_READ_INDEX = new byte[] { (byte) (0x28), (byte) (0x29) };
	private static final byte[] FAN_DIV_RIGHTSHIFT = new byte[] { (byte) 4, (byte) 6 };

	protected int getCookedVoltagegReading(String category, int reading) {
		int scaledReading = 0;

		// Multiplies the raw count by a per-rail factor, so P12V 192 gives 12000. Rails without a
		// factor return 0, and enum values not listed are also logged.
		switch (VoltageEnum.parseString(category)) {
			case N12V:
				break;
			case P12V:
				scaledReading = (int) (reading * 62.5);
				break;
			case N12VSPC:
				break;
			case P5V:
				scaledReading = (int) (reading * 26.0);
				break;
			case N5V:
				break;
			case P5VSB:
				break;
			case P33V:
				scaledReading = (int) (reading * 17.2);
				break;
			case P25V:
				scaledReading = (int) (reading * 13.0);
				break;
			case VCCP:
				// Counts below 0x24 report 0, so 0x23 gives 0 while 100 gives 1410.
				scaledReading = (reading < 0x24)?(0):((int) (reading * 14.1));
				break;
			case VBAT:
				break;
			default:
				logger.error("Unknown category of voltage: {}", category);
		}

		return scaledReading;
	}

	public int getFanDivisor(IMonitorItemObject iMonitorItemObject) throws ChipException {
		int fanIndex = getFanOffsetIndex((byte)iMonitorItemObject.getOffset());
		IParameterObject p = iMonitorItemObject.getParaIndex1();

		// The register is masked, shifted and taken as a power of two. For example, 0xA0 with mask
		// 0x30 leaves 0x20, a shift of 4 gives 2, and the divisor is 4.
		int divisor = (getRawReading(iMonitorItemObject.getSource(), iMonitorItemObject.getBusType(), p.getSlave(), (byte) p.getOffset()) & p.getBitMask()) & 0x0FF;

		return (int) Math.pow(2, divisor >>> FAN_DIV_RIGHTSHIFT[fanIndex]);
	}

	public int getCurrentHighLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("LM87 does not have current monitor items.");
	}

	public int getCurrentLowLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("LM87 does not have current monitor items.");
	}

	public int getCurrentReading(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("LM87 does not have current monitor items.");
	}

	public int getPowerHighLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("LM87 does not have power monitor items.");
	}

	public int getPowerLowLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("LM87 does not have power monitor items.");
	}

	public int getPowerReading(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("LM87 does not have power monitor items.");
	}

	/**
	 * Returns the slot of the offset. If neither entry matches it returns 2, which is past
	 * FAN_DIV_RIGHTSHIFT and makes getFanDivisor throw ArrayIndexOutOfBoundsException.
	 */
	private int getFanOffsetIndex(byte offset) {
		int idx = 0;
		for (byte addr : FAN_READ_INDEX) {
			if (addr == offset) {
				return idx;
			}
			idx++;
		}

		return idx;
	}
}
