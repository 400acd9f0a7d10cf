/*
 * Builds a system-type label from the first SMBIOS type 4 table: the processor family text, then
 * "based", then "Server" or "PC".
 */
package com.velvera.ssm.sysinfo.element.processor.impl;

import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.AbstractSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type4;

import java.util.List;

/**
 * <p>Abstract AbstractSD5Processor class.</p>
 *
 */
public abstract class AbstractSD5Processor extends AbstractProcessor {


	
	/**
	 * <p>getSystemType.</p>
	 *
	 * @return a {@link java.lang.String} object.
	 */
	public String getSystemType(){
		// SMBIOS type 4: processor information
		List<ISmBiosTable> tables = AbstractSmBiosProvider.getInstance().getTablesByType(4);
		// With no type 4 table there is no family to report, so the result is null.
		if(0 == tables.size()){
			return null;
		}
		Type4 type4Table = (Type4)tables.get(0);
		
		String sysType = type4Table.getProcessorFamilyString() + " based ";

		// "Server" is chosen when the family matches either of these two codes or getTotalCount()
		// exceeds one. For example, a family string "F" with a count of 2 gives "F based Server".
		if( (type4Table.getProcessorFamily() == -126) || 
			(type4Table.getProcessorFamily() == -72) ||
			(getTotalCount() > 1) ){
			sysType += "Server";
		}else{
			sysType += "PC";
		}			
		return sysType;
	}
}
