/*
 * Reads GPU temperature and threshold over IPMI, indexed by the item's slave value truncated to a
 * byte. A null result becomes a ChipException, and any other result is parsed as an integer.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

public class ChipGPU_X9  extends AbstractChipGPU{
	
	@Override
	public int getTemperatureReading(IMonitorItemObject monitorItemObject) throws ChipException {
		
		//Get temperature from IPMI interface.
		byte index = (byte) monitorItemObject.getSlave();
		String usage =   IpmiUtil.getGPUX9Temperature(index);
		if (usage == null) {
			// The message reports the item's offset, although the lookup was made by slave.
			throw new ChipException("Get GPU" + monitorItemObject.getOffset() + " temperature failed.");
		}
		// A non-null string that is not a valid integer throws NumberFormatException rather than
		// ChipException.
		return Integer.parseInt(usage);
	}

	@Override
	public int getTemperatureHighLimit(IMonitorItemObject monitorItemObject) throws ChipException {
		
		//Get threshold from IPMI interface.
		byte index = (byte) monitorItemObject.getSlave();
		String usage =  IpmiUtil.getGPUX9Threshold(index);
		if (usage == null) {
			throw new ChipException("Get GPU" + monitorItemObject.getOffset() + " threshold failed.");
		}
		// Same flow as the reading, but through the threshold query, with the same null and parse
		// handling.
		return Integer.parseInt(usage);
	}
}
