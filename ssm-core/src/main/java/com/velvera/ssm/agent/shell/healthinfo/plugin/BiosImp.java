/*
 * Configures the shared system-information table writer for BIOS records: table OID 100.1.5,
 * fifteen attribute-to-column mappings, integer typing for the two index attributes, and
 * systemBIOSIndex as the row-number column.
 */
package com.velvera.ssm.agent.shell.healthinfo.plugin;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

import java.util.LinkedHashMap;

public class BiosImp extends BaseSystemInfo {
    
    @Override
    public LinkedHashMap<String, String> getKeyOID() {
        // For example, 'Release Date' with value V in the second record yields
        // '100.1.5.1.7.2,string,V'.
        LinkedHashMap<String, String> keyMap = new LinkedHashMap<String, String>();
    	keyMap.put ("systemBIOSIndex", "1"); 
    	keyMap.put ("systemBIOSChassisIndex", "2"); 
    	keyMap.put ("systemBIOSStateCapabilities", "3"); 
    	keyMap.put ("systemBIOSStateSettings", "4"); 
    	keyMap.put ("systemBIOSStatus", "5"); 
    	keyMap.put ("systemBIOSSize", "6"); 
    	keyMap.put ("Release Date", "7"); 
    	keyMap.put ("Version", "8"); 
    	keyMap.put ("systemBIOSStartingAddress", "9"); 
    	keyMap.put ("systemBIOSEndingAddress", "10"); 
    	keyMap.put ("Manufacturer", "11"); 
    	keyMap.put ("systemBIOSCharacteristics", "12"); 
    	keyMap.put ("systemBIOSCharacteristicsExt1", "13"); 
    	keyMap.put ("systemBIOSCharacteristicsExt2", "14"); 
    	keyMap.put ("systemBIOSSerialNumber", "15"); 
    	return keyMap;
    }

    @Override
    public LinkedHashMap<String, String> getKeyType() {
        // Only these two attributes are written as integers; all others fall back to 'string'.
        LinkedHashMap<String, String> keyType = new LinkedHashMap<String, String>();
        
        keyType.put("systemBIOSChassisIndex","integer");        
        keyType.put("systemBIOSIndex","integer");

        return keyType;
    }

    @Override
    public String getOIDTable(){
        return "100.1.5";//oid table biosIdentify
    }

	@Override
	public SysInfoNameEnum getSysInfoNameEnum() {
		return SysInfoNameEnum.bios;
	}
	
    @Override
    public String getUniqueKey(){
        // Each record gets its 1-based position written under column 1.
        return "systemBIOSIndex";
    }
}
