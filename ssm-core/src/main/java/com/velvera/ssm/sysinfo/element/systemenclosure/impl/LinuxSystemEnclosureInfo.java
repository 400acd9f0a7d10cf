/*
 * Returns chassis rows on Linux from SystemEnclosureInfo. Only when that source returns no rows
 * does it fall back to a freshly built DmiSystemEnclosureInfo, which runs dmidecode again.
 */
package com.velvera.ssm.sysinfo.element.systemenclosure.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxSystemEnclosureInfo extends AbstractSystemEnclosureInfo {
	private static Logger logger = LoggerFactory.getLogger(LinuxSystemEnclosureInfo.class);
	public LinuxSystemEnclosureInfo(ISysInfoSupport sysInfoSupport){
		mSysInfoSupport = sysInfoSupport;
	}
	@Override
	public String[][] getRecords() {
		String[][] rs = (new SystemEnclosureInfo(mSysInfoSupport)).getRecords();
		if(rs.length == 0){
			rs = new DmiSystemEnclosureInfo().getRecords();
		}
		logger.debug("{} chassis found.", rs.length);
		return rs;
	}
}
