/*
 * Contract for reading the SMBIOS entry point and structures by type.
 */
package com.velvera.ssm.sysinfo.smbios;

public interface ISMBios {
	public SMBiosEntryPoint getEntryPoint() ;
	
	public int getCount(int type); 

	public Object[] getType(int type);
}
