/*
 * Returns slot rows on Linux from SystemSlotInfo. Only when that returns none does it use a newly
 * built DmiSystemSlotInfo, which runs dmidecode again on each such call.
 */
package com.velvera.ssm.sysinfo.element.systemslot.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxSystemSlotInfo extends AbstractSystemSlotInfo {
	private static Logger logger = LoggerFactory.getLogger(LinuxSystemSlotInfo.class);
	public LinuxSystemSlotInfo(ISysInfoSupport sysInfoSupport){
		mSysInfoSupport = sysInfoSupport;
	}
	@Override
	public String[][] getRecords() {
		String[][] rs = (new SystemSlotInfo(mSysInfoSupport)).getRecords();
		if(rs.length == 0){
			rs = new DmiSystemSlotInfo().getRecords();
		}
		logger.debug("{} system slot found.", rs.length);
		return rs;
	}
}
