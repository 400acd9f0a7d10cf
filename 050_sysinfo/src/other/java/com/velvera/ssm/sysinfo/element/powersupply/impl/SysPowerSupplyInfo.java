/*
 * Builds one row of strings per SMBIOS type 39 (power supply) table returned by the shared
 * provider. Each row has thirteen fields, is collected with combineResult and returned through
 * returnResult. The five 16-bit fields are written as uppercase hex. No tables gives a warning and
 * no rows; an exception is logged and the rows gathered so far are returned.
 */
package com.velvera.ssm.sysinfo.element.powersupply.impl;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.AbstractSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type39;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.codec.binary.Hex;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SysPowerSupplyInfo extends AbstractSysPowerSupplyInfo {

	private static Logger logger = LoggerFactory.getLogger(SysPowerSupplyInfo.class);
	
	@Override
	public String[][] getRecords() {
		
		ArrayList<String[]> records = new ArrayList<String[]>();
		
		try {
			String powerSupplyValues[] = null;
			List<ISmBiosTable> type39Tables = AbstractSmBiosProvider.getInstance().getTablesByType(39);
			if (type39Tables.size()==0) {
				logger.warn("Fails to get System Power Supply.");
				// The empty list still goes through returnResult, so callers get the same shape as
				// on the normal path.
				return returnResult(records);
			}
			for (int i = 0; i < type39Tables.size(); i++) {
				// A table that is not a Type39 throws ClassCastException, which the catch below
				// handles.
				Type39 type39 = (Type39)type39Tables.get(i);
				// The array order fixes the column positions; a device name of exactly "N/A"
				// becomes an empty string.
				powerSupplyValues = new String[]{ 
						fVal(Byte.valueOf(type39.getPowerUnitGroup()).toString()),
						fVal(type39.getLocation()),
						fVal(
								(type39.getDeviceName().compareTo("N/A")==0)
								?
								"":type39.getDeviceName()									
								),
								fVal(type39.getManufacturer()),
								fVal(type39.getSerialNumber()), 
								fVal(type39.getAssetTagNumber()),  
								fVal(type39.getModelPartNumber()),			 
								fVal(type39.getRevisionLevel()), 
								fVal(Hex.encodeHexString(Converter.shortToByteArray(type39.getMaxPowerCapacity())).toUpperCase()), 
								fVal(Hex.encodeHexString(Converter.shortToByteArray(type39.getPowerSupplyCharacteristics())).toUpperCase()),  
								fVal(Hex.encodeHexString(Converter.shortToByteArray(type39.getInputVoltageProbeHandle())).toUpperCase()), 
								fVal(Hex.encodeHexString(Converter.shortToByteArray(type39.getCoolingDeviceHandle())).toUpperCase()), 
								fVal(Hex.encodeHexString(Converter.shortToByteArray(type39.getInputCurrentProbeHandle())).toUpperCase()) 
				};
				combineResult(records, powerSupplyValues);
			}
		} catch (Exception e) {
			// Rows combined before the failure are kept.
			logger.error("Fails to get System Power Supply.", e);
		}

		return returnResult(records);
	}
}
