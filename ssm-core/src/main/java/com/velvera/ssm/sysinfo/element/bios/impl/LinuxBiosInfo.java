/*
 * Supplies BIOS records on Linux from BiosInfo over the given ISysInfoSupport, and runs dmidecode
 * through DmiBiosInfo only when BiosInfo gives no rows.
 */
package com.velvera.ssm.sysinfo.element.bios.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxBiosInfo extends AbstractBiosInfo {
	private static Logger logger = LoggerFactory.getLogger(LinuxBiosInfo.class);

	public LinuxBiosInfo(ISysInfoSupport sysInfo) {
		mSysInfoSupport = sysInfo;
	}

	public String[][] getRecords() {
		// This empty array is always replaced by result1 before the method returns.
		String [][] result = new String [][] {};
		
		String [][] result1 = new BiosInfo(mSysInfoSupport).getRecords();
			
		if (0 == result1.length) {
			result1 = new DmiBiosInfo().getRecords();
		}

		result = result1;
		logger.debug("{} bios found." , result.length);
		return result;
	}
}
