/*
 * Reads the first SMBIOS type 12 table and reports its first option string as a one-column row.
 */
package com.velvera.ssm.sysinfo.element.syscfgopt.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.platform.AbstractSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type12;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SysCfgOptionInfo extends AbstractSysCfgOptionInfo {
	private static Logger logger = LoggerFactory.getLogger(SysCfgOptionInfo.class);

	public SysCfgOptionInfo(ISysInfoSupport aSysInfoSupport) {
		mSysInfoSupport = aSysInfoSupport;
	}

	public String[][] getRecords() {
		List<String[]> dataList = new ArrayList<String[]>();
		String[] dataContent = null;

		try {
			// If the inherited containsNullObject reports true, the shared provider singleton is
			// used; otherwise the inherited mSmBiosProvider field is used.
			List tables = (containsNullObject() ? AbstractSmBiosProvider.getInstance() : mSmBiosProvider).getTablesByType(12);
			if (0 == tables.size()) {
				logger.warn("Fails to get System Cfg Options.");
				return returnResult(dataList);
			}

			Type12 table = (Type12)tables.get(0);
			// A table with no option strings gives an empty column rather than an index error.
			// Only index 0 is reported, even when there are several strings.
			dataContent = new String[] { fVal(table.getOptionStrings().length > 0 ? table.getOptionStrings()[0] : "") };

			combineResult(dataList, dataContent);
		} catch (Exception e) {
			// A failure is logged, and any rows already combined are still returned.
			logger.error("Fails to get System Cfg Options.", e);
		}

		return returnResult(dataList);
	}
}
