/*
 * Defines the contract every monitor chip driver meets: each reading or limit method takes the
 * IMonitorItemObject that describes one sensor and returns an int, or throws ChipException when
 * the chip cannot serve that kind of item. Callers also set per-board values on the driver (core
 * temperature chip code, thermal guide chip type, unrestricted fan), and readings may depend on
 * them.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public interface INativeChip {
	/**
	 * Bus type codes passed with each read; the south-bridge polling reads its status byte with
	 * BUS_TYPE_IOPORT.
	 */
	public static final byte BUS_TYPE_IPMI = 0;

	public static final byte BUS_TYPE_SMBUS = 1;

	public static final byte BUS_TYPE_ISAIO = 2;

	public static final byte BUS_TYPE_IOPORT = 4;

	public static final byte BUS_TYPE_SMBUS_OEM = 8;

	public String getChipName();

	public int getFanReading(IMonitorItemObject aObj) throws ChipException;

	public int getFanLowLimit(IMonitorItemObject aObj) throws ChipException;

	public int getFanDivisor(IMonitorItemObject aObj) throws ChipException;

	public int getVoltageReading(IMonitorItemObject aObj) throws ChipException;

	public int getVoltageHighLimit(IMonitorItemObject aObj)
			throws ChipException;

	public int getVoltageLowLimit(IMonitorItemObject aObj)
			throws ChipException;

	public int getTemperatureReading(IMonitorItemObject aObj)
			throws ChipException;

	public int getTemperatureHighLimit(IMonitorItemObject aObj)
			throws ChipException;

	/**
	 * In the chip driver shown, true makes getTemperatureReading return a ThermalTextEnum index
	 * rather than a temperature.
	 */
	public boolean isSupportThermalText(IMonitorItemObject aObj) throws ChipException;

	public int getSwitchReading(IMonitorItemObject aObj) throws ChipException;

	public void resetSwitch(IMonitorItemObject aObj) throws ChipException;

	public int getCurrentReading(IMonitorItemObject aObj) throws ChipException;

	public int getCurrentHighLimit(IMonitorItemObject aObj)
			throws ChipException;

	public int getCurrentLowLimit(IMonitorItemObject aObj) throws ChipException;

	public int getPowerReading(IMonitorItemObject aObj) throws ChipException;

	public int getPowerHighLimit(IMonitorItemObject aObj) throws ChipException;

	public int getPowerLowLimit(IMonitorItemObject aObj) throws ChipException;

	public byte getChipSlave() throws ChipException;

	public int getCoreTempChipCode();

	public void setCoreTempChipCode(int aCoreTempChipCode);

	public int getThermalGuideChipType();

	public void setThermalGuideChipType(int aThermalGuideChipType);

	public boolean displayThermalText();

	public boolean isUnrestrictedFan();

	public void setUnrestrictedFan(boolean aUnrestrictedFan);
}
