/*
 * Marks the thermal device as having no fan, voltage, switch, current or power items. Each
 * overridden query, and resetSwitch, throws ChipException naming the item kind, so callers must
 * catch it rather than expect a value. Only methods not overridden here keep the ChipGenericHealth
 * behaviour.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public class ChipIntelThermalDevice extends ChipGenericHealth {

	/**
	 * Returns 0 for every category, since no voltage items exist on this device to scale.
	 */
	protected int getCookedVoltagegReading(String category, int reading) {
		return 0;
	}
	
	/**
	 * getFanReading, getFanDivisor and getFanLowLimit all refuse, so no fan speed can be derived
	 * from this chip.
	 */
	public int getFanReading(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("IntelThermalDevice does not have fan monitor items.");
	}

	public int getFanDivisor(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("IntelThermalDevice does not have fan monitor items.");
	}

	public int getFanLowLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("IntelThermalDevice does not have fan monitor items.");
	}
	
	/**
	 * The reading and both limits throw the same message, so a caller cannot tell from the text
	 * alone which one was asked for.
	 */
	public int getVoltageReading(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("IntelThermalDevice does not have voltage monitor items.");
	}

	public int getVoltageHighLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("IntelThermalDevice does not have voltage monitor items.");
	}

	public int getVoltageLowLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("IntelThermalDevice does not have voltage monitor items.");
	}
	
	public int getSwitchReading(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("IntelThermalDevice does not have switch monitor items.");
	}
	
	/**
	 * Resetting is refused too, so a switch item on this chip can be neither read nor cleared.
	 */
	public void resetSwitch(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("IntelThermalDevice does not have switch monitor items.");		
	}
	
	/**
	 * Current and power queries, readings and high and low limits alike, each throw with their
	 * kind named in the message.
	 */
	public int getCurrentReading(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("IntelThermalDevice does not have current monitor items.");
	}
	
	public int getCurrentHighLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("IntelThermalDevice does not have current monitor items.");
	}
	
	public int getCurrentLowLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("IntelThermalDevice does not have current monitor items.");
	}
	
	public int getPowerHighLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("IntelThermalDevice does not have power monitor items.");
	}

	public int getPowerLowLimit(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("IntelThermalDevice does not have power monitor items.");
	}
	
	public int getPowerReading(IMonitorItemObject iMonitorItemObject) throws ChipException {
		throw new ChipException("IntelThermalDevice does not have power monitor items.");
	}
	
}
