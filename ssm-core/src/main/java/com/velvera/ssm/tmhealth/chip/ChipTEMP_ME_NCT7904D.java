/*
 * Implements a temperature-only chip that reads one unsigned byte per CPU. The byte comes either
 * from IPMI OEM command "30 93" plus a CPU index, or from a direct register read after writing
 * 0x00 to register 0xFF. getTempReading chooses between the two with isSupportIPMI.
 * getTemperatureReading then maps the byte to a thermal-text index when displayThermalText is on.
 * Current, power and fan-divisor queries throw ChipException, and voltage cooking returns 0.
 */
package com.velvera.ssm.tmhealth.chip;

import com.sun.jna.Native;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.SsmIPMI;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

import java.util.Arrays;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipTEMP_ME_NCT7904D extends ChipNCT7904D {
	private static Logger logger = LoggerFactory.getLogger(ChipTEMP_ME_NCT7904D.class);

	/**
	 * The list position is the CPU index; for example, offset 0xA4 gives 2. Subclasses replace
	 * this mapping by overriding getCPUIndex.
	 */
	private static final List<Short> CPU_OFFSET_LIST = Arrays.asList((short) 0xA0, (short) 0xA2, (short) 0xA4,
			(short) 0xA6,
			(short) 0xA8, (short) 0xAA, (short) 0xAC, (short) 0xAE);

	protected static final String TEMP_OEM_CMD = "30 93";

	public boolean isSupportThermalText(IMonitorItemObject item) throws ChipException {
		return true;
	}

	protected int getTempReadingByIPMI(IMonitorItemObject item) throws ChipException {
		int reading;

		int cpuIndex = getCPUIndex(item.getOffset());
		// The command is "30 93 0" followed by the decimal index, so index 2 sends "30 93 02".
		String cmd = StringUtil.apendStrings(TEMP_OEM_CMD, " 0", String.valueOf(cpuIndex));
		SsmIPMI ssmipmi = new SsmIPMI();
		IPMIMessage msg = ssmipmi.sendOEMCommand(cmd);

		// A nonzero completion code is turned into a ChipException that carries the reply data as
		// a string.
		if (0 != msg.completionCode) {
			throw new ChipException(
					"Get temperature reading failed by command " + cmd + ", msg=" + Native.toString(msg.data));
		}

		logger.debug("getTempReadingByIPMI cmd={}, datalength={}, data[0]={}", cmd, msg.data.length, msg.data[0]);

		// A first data byte of 0xFF means the CPU is absent. The message numbers CPUs from 1, so
		// index 0 is reported as CPU1.
		if ((byte) 0xFF == msg.data[0]) {
			throw new ChipException("The CPU" + (cpuIndex + 1) + " doesn't exist.");
		}
		reading = (int) msg.data[0] & 0xFF;

		return reading;
	}

	protected int getTempReading(IMonitorItemObject item) throws ChipException {
		int reading = 0;

		if (isSupportIPMI()) {
			reading = getTempReadingByIPMI(item);
		} else {
			// Before reading, 0x00 is written to register 0xFF of the same slave, and then the
			// byte at the item's offset is read.
			setRawReading(item.getBusType(), item.getSlave(), (byte) 0xFF, (byte) 0x00);
			reading = (int) getRawReading(0, item.getBusType(), item.getSlave(),
					(byte) item.getOffset()) & 0xFF;

			logger.debug("get TempReadingByTMHealth2 bus={}, slave={}, offset={}, reading={}",
					item.getBusType(), item.getSlave(), (byte) item.getOffset(), reading);
		}

		return reading;
	}

	public int getTemperatureReading(IMonitorItemObject item) throws ChipException {
		int result = 0;

		int currentReading;

		// On a failed read the warning is logged and NA is returned, even when displayThermalText
		// is off.
		try {
			currentReading = getTempReading(item);
		} catch (ChipException e) {
			logger.warn(e.getMessage());
			return ThermalTextEnum.NA.getIndex();
		}

		// return the simplified thermal result
		if (!displayThermalText()) {
			return currentReading;
		}

		// The values 0x7F, 0, and anything with bit 7 set (128-255) count as no valid reading. For
		// example, 0x85 gives NA.
		if (currentReading == 0x7F || 0 != (currentReading & 0x80) || 0 == currentReading) {
			return ThermalTextEnum.NA.getIndex();
		}

		// The remaining 1-126 are banded as: 1-60 LOW, 61-85 MEDIUM, 86-95 HIGH, and 96-126
		// OVERHEAT.
		if (currentReading <= 60) {
			return ThermalTextEnum.LOW.getIndex();
		} else if (currentReading > 60 && currentReading <= 85) {
			return ThermalTextEnum.MEDIUM.getIndex();
		} else if (currentReading > 85 && currentReading <= 95) {
			return ThermalTextEnum.HIGH.getIndex();
		} else
			return ThermalTextEnum.OVERHEAT.getIndex();
	}

	protected int getCPUIndex(short offset) {
		return CPU_OFFSET_LIST.indexOf(offset);
	}

	/**
	 * This chip serves temperatures only, so the current, power and fan-divisor queries below
	 * always throw ChipException.
	 */
	@Override
	public int getCurrentReading(IMonitorItemObject item) throws ChipException {
		throw new ChipException("Not support!");
	}

	@Override
	public int getCurrentHighLimit(IMonitorItemObject item) throws ChipException {
		throw new ChipException("Not support!");
	}

	@Override
	public int getCurrentLowLimit(IMonitorItemObject item) throws ChipException {
		throw new ChipException("Not support!");
	}

	@Override
	public int getPowerReading(IMonitorItemObject item) throws ChipException {
		throw new ChipException("Not support!");
	}

	@Override
	public int getPowerHighLimit(IMonitorItemObject item) throws ChipException {
		throw new ChipException("Not support!");
	}

	@Override
	public int getPowerLowLimit(IMonitorItemObject item) throws ChipException {
		throw new ChipException("Not support!");
	}

	@Override
	public int getFanDivisor(IMonitorItemObject item) throws ChipException {
		throw new ChipException("Not support!");
	}

	@Override
	protected int getCookedVoltagegReading(String name, int regulatedReading) {
		return 0;
	}
}
