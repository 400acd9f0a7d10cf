/*
 * Converts LM94 fan register pairs into speeds and divides voltage values by per-rail factors;
 * current and power queries throw ChipException. The arithmetic matches ChipLM93, except that VCCP
 * values up to 3125 report 0. Fan readings and low limits share getCookedFanReading with a divisor
 * of 1, the same value getFanDivisor returns.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

public class ChipLM94 extends ChipGenericHealth {

	/**
	 * Byte offsets of the four fans' readings and low limits, spaced two apart to leave room for
	 * the high register at offset plus one.
	 */
	public final byte[] FAN_READ_INDEX = new byte[] { (byte)(0x6E), (byte)(0x70), (byte)(0x72), (byte)(0x74) };
	public final byte[] FAN_LOW_INDEX  = new byte[] { (byte)(0xB4), (byte)(0xB6), (byte)(0xB8), (byte)(0xBA) };

	public int getFanReading(IMonitorItemObject iMonitorItemObject) throws ChipException {
		byte data1 = getRawReading(
				iMonitorItemObject.getSource(),
				iMonitorItemObject.getBusType(), 
				iMonitorItemObject.getSlave(),
				(byte)iMonitorItemObject.getOffset());

		int data2 = getRawReading(iMonitorItemObject.getSource(), iMonitorItemObject.getBusType(), iMonitorItemObject.getSlave(),(byte)((iMonitorItemObject.getOffset() + 1) & 0xFF)) & 0x0FF;

		// The count is 64 times the high byte plus bits 7 to 2 of the low byte, masked to drop
		// sign extension. For example, high 0x02 and low 0x28 give 128 + 10 = 138.
		int rawValue = 64 * data2 + ((data1 >> 2) & 0x3F);

		return getCookedFanReading(rawValue, 1);
	}

	/**
	 * A zero count throws; otherwise 5400000 / count / divisor is truncated, so 138 gives 39130.
	 */
	protected int getCookedFanReading(int rawReading, int divisor) throws ChipException {
		if (rawReading == 0) {
			throw new ChipException("The raw reading can no be zero in calculating fan speed.");
		}

		return (int) (((60 * 90000.0) / rawReading) / divisor);
	}

	protected int getCookedVoltagegReading(String category, int reading) {
		int scaledReading = 0;

		// Unlisted rails fall through with 0. For example, P33V 3440 gives 200 and P25V 2600 gives
		// 200.
		switch (VoltageEnum.parseString(category)) {
			case N12V:
				scaledReading = (int) ((reading + 13577.1) / 24.69);
				break;
			case P12V:
				scaledReading = (int) (reading / 62.5);
				break;
			case N12VSPC:
				break;
			case P5V:
				scaledReading = (reading / 26);
				break;
			case N5V:
				break;
			case P5VSB:
				break;
			case P33V:
				scaledReading = (int) (reading / 17.2);
				break;
			case P25V:
				scaledReading = (int) (reading / 13.0);
				break;
			case VCCP:
				// Values at or below 3125 are floored to 0, so 3125 gives 0 and 3200 gives 512.
				scaledReading = (reading <= 3125)?(0):((int) (reading / 6.25));
				break;
			case VBAT:
				break;
		}

		return scaledReading;
	}

	public int getFanLowLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		byte data1 = getRawReading(
				iMonitorItemObject.getSource(),
				iMonitorItemObject.getBusType(), 
				iMonitorItemObject.getParaIndex2().getSlave(),
				(byte)iMonitorItemObject.getParaIndex2().getOffset());

		// Uses the slave and offset from getParaIndex2 in the same pair read as getFanReading,
		// with the high register at offset + 1 wrapped to a byte.
		int data2 = getRawReading(iMonitorItemObject.getSource(), iMonitorItemObject.getBusType(), iMonitorItemObject.getParaIndex2().getSlave(), (byte)((iMonitorItemObject.getParaIndex2().getOffset() + 1) & 0xFF)) & 0x0FF;

		int rawValue = 64 * data2 + ((data1 >> 2) & 0x3F);
		return getCookedFanReading(rawValue, 1);
	}

	public int getFanDivisor(IMonitorItemObject iMonitorItemObject) throws ChipException {
		return 1;
	}

	public int getCurrentHighLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("LM94 does not have current monitor items.");
	}

	public int getCurrentLowLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("LM94 does not have current monitor items.");
	}

	public int getCurrentReading(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("LM94 does not have current monitor items.");
	}

	public int getPowerHighLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("LM94 does not have power monitor items.");
	}

	public int getPowerLowLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("LM94 does not have power monitor items.");
	}

	public int getPowerReading(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("LM94 does not have power monitor items.");
	}
}
