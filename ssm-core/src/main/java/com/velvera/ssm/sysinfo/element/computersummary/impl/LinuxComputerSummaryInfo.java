/*
 * Produces the Linux computer summary from the supplied factory and support objects through
 * ComputerSummaryInfo. When that yields no rows, it falls back to the DMI-based summary.
 */
package com.velvera.ssm.sysinfo.element.computersummary.impl;

import com.velvera.ssm.sysinfo.core.IElementInfoFactory;
import com.velvera.ssm.sysinfo.core.ISysInfoSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxComputerSummaryInfo extends AbstractComputerSummaryInfo {
	private static Logger logger = LoggerFactory.getLogger(LinuxComputerSummaryInfo.class);
	
	public LinuxComputerSummaryInfo(IElementInfoFactory factory, ISysInfoSupport support) {
		this.mElementFactory = factory;
		this.mSysInfoSupport = support;
	}

	public String[][] getRecords() {
		String[][] result = new ComputerSummaryInfo(mElementFactory, mSysInfoSupport).getRecords();
		// Only a result of zero rows triggers the fallback; a row with empty values is kept as it
		// is.
		if (0 == result.length) {
			result = new DmiComputerSummaryInfo().getRecords();
		}
		logger.debug("{} computer summary found.", result.length);
		return result;		
	}
	
}
