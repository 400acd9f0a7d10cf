/*
 * Contract for a source of SMBIOS data: the raw bytes, the parsed tables, lookups by type or name,
 * and the entry point.
 */
package com.velvera.ssm.sysinfo.smbios;

import java.util.List;

public interface ISmBiosProvider {
	byte [] getRawData();
	
	List<ISmBiosTable> getAllTables();
	
	List<ISmBiosTable> getTablesByType(int type);
	
	List<ISmBiosTable> getTablesByName(String name);

	List<String> getSupportedTableNames();

	List<Integer> getSupportedTableTypes();

	int getNumberOfTables();
	
	SMBiosEntryPoint getSMBiosEntryPoint();
}
