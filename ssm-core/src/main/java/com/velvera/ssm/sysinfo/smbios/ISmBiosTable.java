/*
 * Read-only view of one parsed SMBIOS structure and its raw bytes.
 */
package com.velvera.ssm.sysinfo.smbios;

public interface ISmBiosTable {
	short getType();

	short getLength();

	String getTypeName();
	
	String dumpDetail();
	
	short getHandle();

	void dumpRawData();

	byte []getRawData();
	
}
