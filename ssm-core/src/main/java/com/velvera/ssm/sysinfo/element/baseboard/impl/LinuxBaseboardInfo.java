/*
 * Supplies baseboard records on Linux from BaseboardInfo over the given ISysInfoSupport, and falls
 * back to dmidecode parsing only when that gives no rows.
 */
package com.velvera.ssm.sysinfo.element.baseboard.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxBaseboardInfo extends AbstractBaseboardInfo {
	private static Logger logger = LoggerFactory.getLogger(LinuxBaseboardInfo.class);
	
	public LinuxBaseboardInfo(ISysInfoSupport sysInfo) {
		mSysInfoSupport = sysInfo;
	}
	
	public String[][] getRecords() {
		String [][] result = (new BaseboardInfo(mSysInfoSupport)).getRecords();
		// fall back to dmidecode if no record was found
		if (0 == result.length) {
			// Each fallback builds a new DmiBaseboardInfo, which runs dmidecode again.
			result = new DmiBaseboardInfo().getRecords();
		}

		logger.debug("{} baseboard found." , result.length);
		return result;
	}
}
