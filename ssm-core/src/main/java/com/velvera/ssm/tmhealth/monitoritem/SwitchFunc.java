/*
 * Maps IPMI sensor types, or free-text sensor names, to a small set of switch functions, each
 * carrying a display label; anything unmatched becomes NONE.
 */
package com.velvera.ssm.tmhealth.monitoritem;

import com.velvera.ssm.ipmi.SensorTypeEnum;

import java.util.Locale;

public enum SwitchFunc {
	POWER("Power"),
	CHASSIS_INTRU("Chassis intru"),
	WATCHDOG("Watchdog"),
	BATTERY("Battery"),
	NONE("None");
	
	private String name;
	
	private SwitchFunc(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
	
	public static SwitchFunc valueOf(SensorTypeEnum type) {
		switch (type) {
		case CHASSIS:
			return CHASSIS_INTRU;
		case POWER:
			return POWER;
		case WATCHDOG:
			return WATCHDOG;
		case BATTERY:
			return BATTERY;
		default:
			return NONE;
		}
	}
	
	public static SwitchFunc parse(String name) {
		String n = name.toLowerCase(Locale.ENGLISH);

		// Checks run in order, so "power watchdog" yields POWER; only the power test is a prefix
		// match, the rest match anywhere.
		if (n.startsWith("ps") || n.startsWith("power"))
			return SwitchFunc.POWER;
		
		if (n.contains("watchdog"))
			return SwitchFunc.WATCHDOG;
		
		if (n.contains("chassis") || n.contains("intru"))
			return SwitchFunc.CHASSIS_INTRU;
		
		return SwitchFunc.NONE;
	}
}
