/*
 * Builds port connector rows from SMBIOS type 8 tables, one five-value row per table, in the
 * column order of AbstractPortConnectorInfo. getRecords reads the inherited mSmBiosProvider field.
 * It returns an empty result when containsNullObject reports a missing object or when no type 8
 * table is found.
 */
package com.velvera.ssm.sysinfo.element.portconnector.impl;

import com.velvera.ssm.sysinfo.core.ISysInfoSupport;
import com.velvera.ssm.sysinfo.smbios.ISmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.table.Type8;

import java.util.ArrayList;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PortConnectorInfo extends AbstractPortConnectorInfo {
	private static Logger logger = LoggerFactory.getLogger(PortConnectorInfo.class);

	public PortConnectorInfo(ISysInfoSupport aSysInfoSupport) {
		mSysInfoSupport = aSysInfoSupport;
	}

	@Override
	public String[][] getRecords() {
		List<String[]> result = new ArrayList<String[]>();
		// This guard runs before mSmBiosProvider is dereferenced, so an incomplete setup yields an
		// empty result instead of an exception.
		if (containsNullObject())
			return returnResult(result);

		String[] values = null;

		// SMBIOS Type 8 - Port Connector Information
		ISmBiosProvider smBios = mSmBiosProvider;
		List<ISmBiosTable> dmiType8s = smBios.getTablesByType(8);
		// check if anything find in the table
		if (0 == dmiType8s.size()) {
			logger.warn("Fails to get port connectors.");
			return returnResult(result);
		}
		Type8 type8 = null;
		for(ISmBiosTable dmiType8 : dmiType8s) {
			// Assumes every table returned for type 8 is a Type8; any other implementation would
			// throw ClassCastException here.
			type8 = (Type8) dmiType8;
			// Value order must match the heading order, because rows are matched to headings by
			// position.
			values = new String[] { type8.getInternalReferenceDesignator(),  type8.getInternalConnectorType(), 
					type8.getExternalReferenceDesignator(), type8.getExternalConnectorType(), type8.getPortType()
					};
			combineResult(result, values);
		}

		return returnResult(result);
	}
}
