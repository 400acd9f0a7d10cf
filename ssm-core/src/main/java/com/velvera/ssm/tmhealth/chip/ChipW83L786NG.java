/*
 * Reads fans, temperatures and three voltages from a two-fan monitor chip on top of the generic
 * health chip base, using public register tables. getFanDivisor finds a fan's position from its
 * reading offset and decodes a 3-bit divisor exponent from two bit fields. Current and power
 * requests always throw ChipException.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;
import com.velvera.ssm.tmhealth.monitoritem.VoltageEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipW83L786NG extends ChipGenericHealth {
	private static Logger logger = LoggerFactory
			.getLogger(ChipW83L786NG.class);

	/**
	 * Fan tables are indexed by the position getFanOffsetIndex finds in FAN_READ_INDEX; both fans
	 * keep divisor bits in the same register, in different bit fields.
	 */
	public final byte[] FAN_READ_INDEX = new byte[] { (byte) 0x28, (byte) 0x29 };
	public final byte[] FAN_DIV_INDEX = new byte[] { (byte) 0x54, (byte) 0x54 };
	public final byte[] FAN_DIV_BITMASK = new byte[] { (byte) 0x03,
			(byte) 0x30 };
	public final byte[] FAN_DIV_RIGHTSHIFT = new byte[] { 0, 4 };
	public final byte[] FAN_DIV_HI_INDEX = new byte[] { (byte) 0x54,
			(byte) 0x54 };
	public final byte[] FAN_DIV_HI_BITMASK = new byte[] { (byte) 0x04,
			(byte) 0x40 };
	public final byte[] FAN_DIV_HI_RIGHTSHIFT = new byte[] { 2, 6 };
	public final byte[] TEMP_READ_INDEX = new byte[] { (byte) 0x25,
			(byte) 0x26 };
	public final byte[] TEMP_HIGH_INDEX = new byte[] { (byte) 0x35,
			(byte) 0x37 };
	public final byte[] TEMP_HYST_INDEX = new byte[] { (byte) 0x36,
			(byte) 0x38 };
	public final byte[] VOLT_READ_INDEX = new byte[] { (byte) 0x20,
			(byte) 0x21, (byte) 0x22 };
	public final byte[] VOLT_HIGH_INDEX = new byte[] { (byte) 0x2B,
			(byte) 0x2D, (byte) 0x2F };
	public final byte[] VOLT_LOW_INDEX = new byte[] { (byte) 0x2C, (byte) 0x2E,
			(byte) 0x30 };

	/**
	 * Returns the position of aIndex in FAN_READ_INDEX, or 2 when it is absent, which is past the
	 * end of every fan table.
	 */
	private int getFanOffsetIndex(byte aIndex) {
		int j = 0;
		for (byte anotherIndex : this.FAN_READ_INDEX) {
			if (anotherIndex == aIndex)
				break;
			j++;
		}

		return j;
	}

	public int getFanDivisor(IMonitorItemObject aObj) throws ChipException {
		logger.debug("aObj ={}, aObj.getOffset()={}", aObj.getKey(),
				aObj.getOffset());

		int lFanDiv = 0;
		int lFanDivHi = 0;

		int lFanOffsetIndex = getFanOffsetIndex((byte) aObj.getOffset());
		// The low divisor bits come from the item's first parameter register, the high bit from
		// FAN_DIV_HI_INDEX.
		byte lFanDiv2 = getRawReading(aObj.getSource(), aObj.getBusType(),
				aObj.getParaIndex1().getSlave(),
				(byte) aObj.getParaIndex1().getOffset());
		byte lFanDivHi2 = getRawReading(aObj.getSource(), aObj.getBusType(),
				aObj.getParaIndex1().getSlave(),
				this.FAN_DIV_HI_INDEX[getFanOffsetIndex((byte) aObj
						.getOffset())]);

		// With the tables shown this check passes for both fans; a zero mask or negative shift
		// would make it throw.
		if ((0 != this.FAN_DIV_BITMASK[lFanOffsetIndex])
				&& (this.FAN_DIV_RIGHTSHIFT[lFanOffsetIndex] >= 0)
				&& (0 != this.FAN_DIV_HI_BITMASK[lFanOffsetIndex])
				&& (this.FAN_DIV_HI_RIGHTSHIFT[lFanOffsetIndex] >= 0)) {
			lFanDiv = (lFanDiv2 & this.FAN_DIV_BITMASK[lFanOffsetIndex] & 0xFF) >>> this.FAN_DIV_RIGHTSHIFT[lFanOffsetIndex];
			lFanDivHi = (lFanDivHi2 & this.FAN_DIV_HI_BITMASK[lFanOffsetIndex] & 0xFF) >>> this.FAN_DIV_HI_RIGHTSHIFT[lFanOffsetIndex];

			// The high bit adds 4 to the exponent: for fan 0x28 and register value 0x25, the low
			// bits give 1 and the high bit is set, so the exponent is 5 and the divisor 32.
			if ((lFanDivHi & 0x01) > 0) {
				lFanDiv |= 4;
			}

			return (int) Math.pow(2.0D, lFanDiv);
		} else {
			throw new ChipException(
					"Error in getting the fan divisor. Invalid BitMask.");
		}
	}

	/**
	 * Scales raw voltages per rail name: P25V by 16, P33V by 24, VCCP by 8 but 0 below 0x3F; other
	 * names give 0.
	 */
	protected int getCookedVoltagegReading(String anObjectName,
			int aRawReading) {

		int lValue = 0;

		switch (VoltageEnum.parseString(anObjectName)) {
		case P25V:
			lValue = (int) (aRawReading * 16.0);
			break;
		case P33V:
			lValue = (int) (aRawReading * 24.0);
			break;
		case VCCP:
			lValue = ((aRawReading < 0x3F) ? 0 : (int) (aRawReading * 8.0));
			break;
		default:
			lValue = 0;
		}
		return lValue;
	}

	public int getCurrentHighLimit(IMonitorItemObject aObj)
			throws ChipException {
		throw new ChipException(
				"W83L768NG does not have current monitor items.");
	}

	public int getCurrentLowLimit(IMonitorItemObject aObj)
			throws ChipException {
		throw new ChipException(
				"W83L768NG does not have current monitor items.");
	}

	public int getCurrentReading(IMonitorItemObject aObj) throws ChipException {
		throw new ChipException(
				"W83L768NG does not have current monitor items.");
	}

	public int getPowerHighLimit(IMonitorItemObject aObj) throws ChipException {
		throw new ChipException(
				"W83L768NG does not have power monitor items.");
	}

	public int getPowerLowLimit(IMonitorItemObject aObj) throws ChipException {
		throw new ChipException(
				"W83L768NG does not have power monitor items.");
	}

	public int getPowerReading(IMonitorItemObject aObj) throws ChipException {
		throw new ChipException(
				"W83L768NG does not have power monitor items.");
	}

}
