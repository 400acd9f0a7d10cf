/*
 * Configures the shared system-information table writer for baseboard records: table OID 100.1.6,
 * sixteen attribute-to-column mappings, integer typing for the two index attributes, and
 * baseBoardIndex as the column that receives each record's row number.
 */
package com.velvera.ssm.agent.shell.healthinfo.plugin;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;

import java.util.LinkedHashMap;

public class BaseboardImp extends BaseSystemInfo {

    @SuppressWarnings("unchecked")
    @Override
    public LinkedHashMap<String, String> getKeyOID() {
        // Keys must match the record attribute names exactly, including spaces as in 'Asset Tag';
        // values are the column numbers placed after the table OID and '.1'.
        LinkedHashMap<String, String> keyMap = new LinkedHashMap<String, String>();
        keyMap.put("baseBoardIndex", "1");
        keyMap.put("baseBoardChassisIndex", "2");
        keyMap.put("baseBoardStateCapabilities", "3");
        keyMap.put("baseBoardStateSettings", "4");
        keyMap.put("baseBoardStatus", "5");
        keyMap.put("baseBoardFeatureFlags", "6");
        keyMap.put("baseBoardType", "7");
        keyMap.put("baseBoardTypeName", "8");
        keyMap.put("baseBoardLocationName", "9");
        keyMap.put("Manufacturer", "10");
        keyMap.put("Product", "11");
        keyMap.put("Version", "12");
        keyMap.put("baseBoardServiceTagName", "13");
        keyMap.put("baseBoardPiecePartIDName", "14");
        keyMap.put("Asset Tag", "15");
        keyMap.put("Serial Number", "16");
        return keyMap;
    }
    
    @Override
    public LinkedHashMap<String, String> getKeyType() {
        // Attributes not listed here are written with type 'string'.
        LinkedHashMap<String, String> keyType = new LinkedHashMap<String, String>();
      
        
        keyType.put("baseBoardChassisIndex","integer");      
        keyType.put("baseBoardIndex","integer");      
        return keyType;
    }

    @Override
    public String getUniqueKey(){
        // Column 1 therefore carries the row numbers 1, 2, 3 for successive records.
        return "baseBoardIndex";
    }

    @Override
    public String getOIDTable(){
        return "100.1.6"; //oid table Baseboard
    }

	@Override
	public SysInfoNameEnum getSysInfoNameEnum() {
		return SysInfoNameEnum.baseboard; 
	}
}
