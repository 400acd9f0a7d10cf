package com.velvera.ssm.server.ptpolicy.internal;

import java.util.HashMap;
import java.util.Map;

/**
 * CalculatorDataHolder is holder of the data that required for calculation
 * 
 * This object will keep the following data:
 * 
 * a. powerLimitMap is a Map{key i.e. in this calculation it is hostMonitorItem key, value is int}
 * 
 * b. the over-assigned power limit
 */

public class CalculatorDataHolder {
	
	private final Map<String, Integer> mPowerLimit;
	private int overAssignedPowerLimit;
	
	public CalculatorDataHolder() {
		// Starts at zero with an empty map until the calculation fills them.
		overAssignedPowerLimit = 0;
		mPowerLimit = new HashMap<String, Integer>();
	}
		
	// Get the power limit map
	public Map<String, Integer> getPowerLimitMap() {
		// Returns the live map, so callers fill it in place.
		return mPowerLimit;
	}

	// Get the over power limit
	public int getOverAssignedPowerLimit() {
		return overAssignedPowerLimit;
	}
	
	// Set the over power limit
	public void setOverAssignedPowerLimit(int aValue) {
		overAssignedPowerLimit = aValue;
	}
	
}
