/*
 * Reads the system configuration option from an out-of-band sysinfo source by parsing its content
 * and looking up the SCOP tag, which gives one single-column row. Rows come only when the
 * constructor was given an OobDmiSupportImpl; the no-argument constructor leaves the source null,
 * so getRecords returns an empty result.
 */
package com.velvera.ssm.sysinfo.element.syscfgopt.impl;

import com.velvera.ssm.sysinfo.oob.IOobSysinfoSupport;
import com.velvera.ssm.sysinfo.oob.ITagFinder;
import com.velvera.ssm.sysinfo.oob.impl.OobDmiSupportImpl;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class OobSysCfgOptionInfo extends AbstractSysCfgOptionInfo {

	private static Logger logger = LoggerFactory.getLogger(OobSysCfgOptionInfo.class);
	private IOobSysinfoSupport mSysinfoSupport = null;

	public OobSysCfgOptionInfo() {
	}

	public OobSysCfgOptionInfo(IOobSysinfoSupport SysInfoSupportImpl) {
		mSysinfoSupport = SysInfoSupportImpl;
	}

	/**
	 * A missing source and any implementation other than OobDmiSupportImpl are treated alike, so a
	 * non-DMI source is never parsed.
	 */
	protected boolean containsNullObject() {
		if (null == mSysinfoSupport) {
			return true;
		} else if (!(mSysinfoSupport instanceof OobDmiSupportImpl)) {
			return true;
		}
		return false;
	}

	public String[][] getRecords() {
		java.util.List<String[]> dataList = new ArrayList<String[]>();
		String[] dataContent = null;

		if (containsNullObject()) {
			return returnResult(dataList);
		}

		try {
			ITagFinder tagFinder = mSysinfoSupport.parseSysinfoContent();

			// The tag value goes through fVal and is the only column.
			dataContent = new String[] { fVal(tagFinder.find("SCOP")) };

			combineResult(dataList, dataContent);

		} catch (Exception e) {
			// A parse or lookup failure is logged, and the result holds no rows.
			logger.error("Fails to get System Config Option.", e);
		}

		return returnResult(dataList);
	}

}
