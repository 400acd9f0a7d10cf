/*
 * Reads CPU temperatures for this board variant, either as a 10-bit value from a two-byte register
 * read or through IPMI OEM commands. getTempReading picks the path with isSupportIPMI. In IPMI
 * mode, getTempReadingByIPMI first sends "30 21". Depending on the reply, it either still reads
 * the registers directly or falls back to the parent's per-CPU "30 93" command, which uses this
 * class's own offset list for the CPU index. getTemperatureReading turns the byte into a
 * thermal-text index when displayThermalText is on, and the banding ends at the fixed high limit
 * of 98.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipTEMP_ME_NCT6776F extends ChipTEMP_ME_NCT7904D {

	private static Logger logger = LoggerFactory.getLogger(ChipTEMP_ME_NCT6776F.class);

	/**
	 * The position in this list is the CPU index the parent puts into its OEM command, so offset
	 * 0x1B gives index 2 and an unlisted offset gives -1.
	 */
	private static final List<Short> CPU_OFFSET_LIST = Arrays.asList((short) 0x17, (short) 0x19, (short) 0x1B,
			(short) 0x1D,
			(short) 0xA8, (short) 0xAA, (short) 0xAC, (short) 0xAE);

	@Override
	protected int getTempReading(IMonitorItemObject item) throws ChipException {
		int readingHex = 0;

		if (isSupportIPMI()) {
			// Only the low byte of the IPMI result is kept.
			readingHex = getTempReadingByIPMI(item) & 0xFF;
		} else {
			readingHex = readFromNativeCode(item);
		}

		return readingHex;
	}

	private int readFromNativeCode(IMonitorItemObject item) throws ChipException {
		int readingHex = 0;

		// bytes[0] holds bits 9..2 with bit 7 as the sign, and the top two bits of bytes[1] give
		// bits 1..0. For example, 0x1A and 0x40 give 100 + 104 + 1 = 205.
		byte[] bytes = getWordRawReading(0, item.getBusType(), item.getSlave(),
				(byte) item.getOffset());

		// bit 7 of the high byte is the sign bit of the 10-bit reading
		if ((bytes[0] & (1 << 7)) == 0x80)
			readingHex = (100 + (512 - (((bytes[0] & 0x7F) << 2) + ((bytes[1] & 0xFF) >> 6))) * -1);
		else
			readingHex = (100 + ((bytes[0] & 0x7F) << 2) + ((bytes[1] & 0xFF) >> 6));

		// This limits the result to 0..255. A negative result from the sign branch keeps only its
		// low byte, so -101 becomes 155.
		readingHex &= 0xFF;

		if (logger.isDebugEnabled())
			logger.debug("Get ChipTEMP_ME_NCT6776F reading for {}: date={},{}; reading={}", item.getName(),
					Integer.toHexString((int) bytes[0] & 0xFF), Integer.toHexString((int) bytes[1] & 0xFF), readingHex);

		return readingHex;
	}

	@Override
	protected int getTempReadingByIPMI(IMonitorItemObject item) throws ChipException {
		SsmIPMI ssmipmi = new SsmIPMI();
		IPMIMessage msg = ssmipmi.sendOEMCommand("30 21");
		logger.debug("Get hw info by oem cmd 30 21: complete code={}, data={}", msg.completionCode,
				ByteUtil.getHexStr(msg.data));

		// The register path is taken only for completion code 0, data[1] of 0x6, data[0] of 0x34,
		// 0x31 or 0x40, and bit 0x40 of data[3] clear. Any other reply uses the parent's "30 93"
		// command. This check reads data[0] through data[3].
		if (0 == msg.completionCode
				&& (0x6 == (int) msg.data[1] && (0x34 == (int) msg.data[0] || 0x31 == (int) msg.data[0]
						|| 0x40 == (int) msg.data[0])
						&& 0 == ((int) msg.data[3] & 0x40))) {
			logger.debug("Get {} reading from native code in ipmi mode.", item.getName());
			return readFromNativeCode(item);
		} else {
			logger.debug("Get {} reading by 30 93 cmd.", item.getName());
			return super.getTempReadingByIPMI(item);
		}
	}

	@Override
	protected int getCPUIndex(short offset) {
		return CPU_OFFSET_LIST.indexOf(offset);
	}

	@Override
	public int getTemperatureReading(IMonitorItemObject item) throws ChipException {
		int result = 0;

		int currentReading;

		// Unlike the parent, a failed read becomes 0 here. That value is returned as is in raw
		// mode and maps to NA in text mode.
		try {
			currentReading = getTempReading(item);
		} catch (ChipException e) {
			currentReading = 0;
		}
		// return the simplified thermal result
		if (!displayThermalText()) {
			return currentReading;
		}

		// The bands are: 0 or less is NA, 1-60 LOW, 61-85 MEDIUM, 86-97 HIGH, and 98 or more
		// OVERHEAT. This matches the fixed high limit below.
		if (currentReading <= 0) {
			return ThermalTextEnum.NA.getIndex();
		} else if (currentReading <= 60) {
			return ThermalTextEnum.LOW.getIndex();
		} else if (currentReading > 60 && currentReading <= 85) {
			return ThermalTextEnum.MEDIUM.getIndex();
		} else if (currentReading > 85 && currentReading < 98) {
			return ThermalTextEnum.HIGH.getIndex();
		} else {
			return ThermalTextEnum.OVERHEAT.getIndex();
		}
	}

	@Override
	public int getTemperatureHighLimit(IMonitorItemObject item) throws ChipException {
		return 98;
	}
}
