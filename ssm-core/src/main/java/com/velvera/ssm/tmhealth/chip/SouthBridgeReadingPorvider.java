/*
 * Gives south-bridge reading providers two polling helpers that read a status byte over the I/O
 * port bus until mask bits change, throwing ChipException after MAX_ATTEMPT reads.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.HWFactory;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SouthBridgeReadingPorvider extends AbstractReadingProvider {

	private static Logger logger = LoggerFactory
			.getLogger(SouthBridgeReadingPorvider.class);

	/**
	 * Counts reads, not time: the loops poll without pausing, so the timeout length depends on how
	 * fast each read returns.
	 */
	protected int MAX_ATTEMPT = 100;

	protected void waitForSMBusBusy(int aBoardInstance, final int mask)
			throws ChipException {
		byte[] status = new byte[1];

		int cnt = 0;
		do {
			HWFactory.getDataByte(INativeChip.BUS_TYPE_IOPORT, aBoardInstance,
					(byte) 0, status);

			logger.debug("Status: {}", Integer.toHexString(status[0]));
			if ((status[0] & mask) != 0)
				break;
			cnt++;
		} while (cnt < MAX_ATTEMPT);

		// cnt reaches MAX_ATTEMPT only when no read matched, because a match breaks out before the
		// increment.
		if (cnt == MAX_ATTEMPT)
			throw new ChipException("Wait for SMBus Busy timeout.");
	}

	protected void waitForSMBusReady(int aBoardInstance, final int mask)
			throws ChipException {
		byte[] status = new byte[1];

		int cnt = 0;
		do {
			HWFactory.getDataByte(INativeChip.BUS_TYPE_IOPORT, aBoardInstance,
					(byte) 0, status);
			logger.debug("Status: {}", Integer.toHexString(status[0]));

			if ((status[0] & mask) == 0)
				break;
			cnt++;

		} while (cnt < MAX_ATTEMPT);

		if (cnt == MAX_ATTEMPT) {
			throw new ChipException("Wait for SMBus Ready timeout.");
		}
	}

	enum Operation {
		BYTE_READ, BYTE_WRITE, WORD_READ, WORD_WRITE
	}
}
