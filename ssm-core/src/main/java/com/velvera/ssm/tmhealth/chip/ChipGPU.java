/*
 * Reads GPU temperatures over IPMI. The reading uses the item's offset as the index, while the
 * high limit always queries index 0. Both parse the returned string with Integer.parseInt.
 */
package com.velvera.ssm.tmhealth.chip;

import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.tmhealth.model.IMonitorItemObject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ChipGPU  extends AbstractChipGPU{
	
	private static Logger logger = LoggerFactory.getLogger(ChipGPU.class);

	@Override
	public int getTemperatureReading(IMonitorItemObject monitorItemObject) throws ChipException {
		
		//Get temperature from IPMI interface.
		short index = monitorItemObject.getOffset();
		logger.debug("get gpu temp offset={}", index);
		String temp =  IpmiUtil.getGPUTemperature(index);
		logger.debug("get gpu temp value={}", temp);
		// A null or non-numeric string makes parseInt throw NumberFormatException, which is
		// unchecked and escapes instead of ChipException.
		return Integer.parseInt(temp);
	}

	@Override
	public int getTemperatureHighLimit(IMonitorItemObject monitorItemObject) throws ChipException {
		
		//Get high limit from IPMI interface.
		short index = 0;
		// The index is fixed at 0 for every item, so each item's high limit is the same value the
		// reading call returns for offset 0.
		logger.debug("get gpu high limit offset={}", index);
		String temp = IpmiUtil.getGPUTemperature(index);
		logger.debug("get gpu high limit value={}", temp);
		return Integer.parseInt(temp);
	}
}
