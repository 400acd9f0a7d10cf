/*
 * Returns System Configuration Options on Linux. It tries SysCfgOptionInfo first and runs
 * dmidecode through DmiSysCfgOptionInfo only when that returns no rows.
 */
package com.velvera.ssm.sysinfo.element.syscfgopt.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxSysCfgOptionInfo extends AbstractSysCfgOptionInfo {
	private static Logger logger = LoggerFactory.getLogger(LinuxSysCfgOptionInfo.class);
	public LinuxSysCfgOptionInfo(ISysInfoSupport sysInfoSupport){
		this.mSysInfoSupport = sysInfoSupport;
	}
	@Override
	public String[][] getRecords() {
		String[][] rs = new SysCfgOptionInfo(mSysInfoSupport).getRecords();
		if(0 == rs.length){
			// Each fallback builds a new parser, so dmidecode runs again on every such call.
			rs = new DmiSysCfgOptionInfo().getRecords();
		}
		logger.debug("{} System Cfg Options found.", rs.length);
		return rs;
	}

}
