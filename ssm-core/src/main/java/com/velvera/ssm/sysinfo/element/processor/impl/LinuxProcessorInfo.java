/*
 * Gets Linux processor records from ProcessorInfo, built on the inherited support object. It runs
 * dmidecode through DmiProcessorInfo, whose constructor executes the command, only when
 * ProcessorInfo returns no rows.
 */
package com.velvera.ssm.sysinfo.element.processor.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LinuxProcessorInfo extends AbstractProcessor {

	private static Logger logger = LoggerFactory.getLogger(LinuxProcessorInfo.class);

	public LinuxProcessorInfo(ISysInfoSupport sysinfoSupport) {
		mSysInfoSupport = sysinfoSupport;			
	}
	
	public String[][] getRecords() {
		String[][] result = new ProcessorInfo(mSysInfoSupport).getRecords();
		/*** fall back to dmidecode ***/
		if (0 == result.length) {
			result = new DmiProcessorInfo().getRecords();
		}
		logger.debug("{} processor found.", result.length);
		return result;
	}
}
