/*
 * Builds at most one chassis record from the first SMBIOS type 3 table held by the shared provider
 * singleton, formats each field through fVal and hands the row to combineResult before
 * returnResult.
 */
package com.velvera.ssm.sysinfo.element.systemenclosure.impl;

import com.velvera.ssm.sysinfo.smbios.platform.AbstractSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type3;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SystemEnclosureInfo extends AbstractSystemEnclosureInfo {
	private static Logger logger = LoggerFactory.getLogger(SystemEnclosureInfo.class);

	public String[][] getRecords() {
		List<String[]> dataList = new ArrayList<String[]>();
		String[] dataContent = null;

		try {
			List tables = AbstractSmBiosProvider.getInstance().getTablesByType(3);
			// With no chassis table it returns early, with no rows.
			if (0 == tables.size()) {
				logger.warn("Fails to get chassis.");
				return returnResult(dataList);
			}

			Type3 table = (Type3)tables.get(0);
			// Columns are positional; the two empty strings keep places this source leaves blank.
			dataContent = new String[] {
					"System Enclosure",
					fVal(table.getVersion()),
					fVal(table.getManufacturer()),
					fVal(table.getChassisLockStatus()),
					"",
					"",
					fVal(table.getSerialNumber()),
					fVal(table.getAssetTagNumber()),
					fVal(table.getBootupStateString()),
					fVal(table.getChassisType()),
					fVal(Integer.toHexString(table.getOEMdefined()))
			};

			combineResult(dataList, dataContent);
		} catch (Exception e) {
			logger.error("Fails to get chassis.", e);
		}

		return returnResult(dataList);
	}
}
