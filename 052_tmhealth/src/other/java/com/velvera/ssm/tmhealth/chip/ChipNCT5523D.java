/*
 * Adapts the NCT6776F chip handling to the NCT5523D by reading switch states as single bits of raw
 * register bytes, setting a bit to reset a switch, and rejecting every current and power query
 * with a ChipException. Each switch item gives a base data address; its first parameter index
 * supplies the offset and mask to test, and its second supplies the offset and mask to set on
 * reset.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipNCT5523D extends ChipNCT6776F {
	private static Logger logger = LoggerFactory.getLogger(ChipNCT5523D.class);

	public ChipNCT5523D() {
	}

	public int getSwitchReading(IMonitorItemObject aItem) throws ChipException {
		byte value = 0;
		boolean isSuccess = false;
		int address = aItem.getDataAddress() + aItem.getParaIndex1().getOffset();
		try {
			value = getRawReading(0x00000000, (byte) 0x04, address, (byte) 0x00);
			isSuccess = true;
		} finally {
			if (logger.isDebugEnabled()) {
				logger.debug("isSuccess={}, address={}, reading={}", isSuccess, address, value);
			}
		}

		// A clear bit maps to 0 and a set bit maps to 2; for example, byte 0x14 with mask 0x04
		// gives 2, and with mask 0x01 gives 0.
		return (value & aItem.getParaIndex1().getBitMask()) == 0 ? 0 : 2;
	}

	public void resetSwitch(IMonitorItemObject aItem) throws ChipException {
		int address = aItem.getDataAddress() + aItem.getParaIndex2().getOffset();
		// The byte is re-read and the mask ORed in, so the other bits of the same register keep
		// their values.
		setRawReading((byte) 0x04, address, (byte) 0x00,
				(byte) (getRawReading(0x00000000, (byte) 0x04, address, (byte) 0x00) | aItem
						.getParaIndex2().getBitMask()));

	}

	public int getCurrentHighLimit(IMonitorItemObject aItem) throws ChipException {
		throw new ChipException("NCT5523D does not have current monitor items.");
	}

	public int getCurrentLowLimit(IMonitorItemObject aItem) throws ChipException {
		throw new ChipException("NCT5523D does not have current monitor items.");
	}

	public int getCurrentReading(IMonitorItemObject aItem) throws ChipException {
		throw new ChipException("NCT5523D does not have current monitor items.");
	}

	public int getPowerHighLimit(IMonitorItemObject aItem) throws ChipException {
		throw new ChipException("NCT5523D does not have power monitor items.");
	}

	public int getPowerLowLimit(IMonitorItemObject aItem) throws ChipException {
		throw new ChipException("NCT5523D does not have power monitor items.");
	}

	public int getPowerReading(IMonitorItemObject aItem) throws ChipException {
		throw new ChipException("NCT5523D does not have power monitor items.");
	}

}
