/*
 * Lists system slots on Windows from the Win32_SystemSlot WMI class, then adds data from SMBIOS
 * type 9 tables. getRecords fetches the twelve named fields and rewrites column 7 as a bit width
 * through getMappingBitsByVal. It then passes the rows to appendSMBiosFields, which matches each
 * row to a type 9 table by designation and adds that table's slot ID, type and data bus width.
 */
package com.velvera.ssm.sysinfo.element.systemslot.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type9;

import java.util.List;

public class WindowsSystemSlotInfo extends AbstractSystemSlotInfo {
	private IWindowsElement mElementImpl;
	public WindowsSystemSlotInfo(){
		this.mElementImpl = null;
		this.mElementImpl = OSPlatform.getWindowsElement();
	}
	private String getClassName(){
		return "Win32_SystemSlot";
	}
	private String[] getFields(){
		/**
		 * Column structure of System Slot info.
		 *    Tag <p>
		 *    SlotDesignation <p>
		 *    Caption <p>
		 *    MaxDataWidth <p>
		 *    Model <p>
		 *    Number <p>
		 *    PartNumber <p>
		 *    PMESignal <p>
		 *    PurposeDescription <p>
		 *    SerialNumber <p>
		 *    Shared <p>
		 *    Version <p>
		 */
		return new String[]{
				"Tag", //0 
				"SlotDesignation", //1
				"Caption", //2
				"MaxDataWidth", //3
				"Model", //4 
				"Number", //5
				"PartNumber", //6
				"PMESignal", //7
				"PurposeDescription", //8
				"SerialNumber", //9
				"Shared", //10
				"Version" //11
		};
	}
	public String[][] getRecords() {
		// A null platform element gives an empty array without any query.
		if(null == this.mElementImpl){
			return new String[0][];
		}
		String[][] regEntries = this.mElementImpl.getRecords(getFields(),
				getDisplayFields(), getClassName());
	    int len = regEntries.length;
	    if(0 == len){
	      return regEntries;
	    }
	    for(int i = 0; i < len; i++){
	      regEntries[i][7] = getMappingBitsByVal(regEntries[i][7]);
	    }
	    return appendSMBiosFields(regEntries);
	}
	/**
	 * Maps codes 0 to 4 to widths 8, 16, 32, 64 and 128, doubling from 8 at each step, so "3"
	 * gives "64". Text that is not a number, or a number outside 0 to 4, gives "Unknown".
	 */
	private String getMappingBitsByVal(String bitsVal){
		String code = "Unknown";
		try{
			switch(Integer.valueOf(Integer.parseInt(bitsVal)).intValue()){
			case 3:
				code = "64";
				break;
			case 4:
				code = "128";
				break;
			case 0:
				code = "8";
				break;
			case 1:
				code = "16";
				break;
			case 2:
				code = "32";
			}
		}catch(NumberFormatException nfe){}
		return code;
	  }
	private String[][] appendSMBiosFields(String[][] regEntries) {
	    if(0 == regEntries.length){
	      return regEntries;
	    }
	    int len = regEntries.length;
	    // Each row grows by four cells for two label/value pairs, "Type" and "Data Bus Width".
	    // Rows with no matching table leave these cells null.
	    String[][] res = new String[len][regEntries[0].length + 4];
	    
	    Type9 type9 = null;
	    for(int i = 0; i < len; i++){
		  System.arraycopy(regEntries[i], 0, res[i], 0, regEntries[i].length);
		  int dis = res[i].length;
		  // The column 3 value is trimmed and used as the designation to look up.
		  type9 = getType9BySlotDesignation(res[i][3].trim());
		  if(null != type9){
			  // Column 11 is overwritten with the SMBIOS slot ID of the matched table.
			  res[i][11] = Short.toString(type9.getSlotID());
			  res[i][dis - 4] = "Type";
			  res[i][dis - 3] = type9.getSlotType();
			  res[i][dis - 2] = "Data Bus Width";
			  res[i][dis - 1] = type9.getSlotDataBusWidth();
		  }
	    }
	    return res;
	  }
	/**
	 * Fetches the type 9 list again on every call and returns the first table whose trimmed
	 * designation matches, ignoring case. It returns null when the list is null or empty, or when
	 * nothing matches.
	 */
	private Type9 getType9BySlotDesignation(String slotDesignation) {
		Type9 result = null;
		SystemSmBiosProvider smBiosCom = SystemSmBiosProvider.getInstance();
		// SMBIOS type 9: system slots
		List<ISmBiosTable> type9List = 
					smBiosCom.getTablesByType(9);
				if(null != type9List && 0 != type9List.size()){
					for (ISmBiosTable item : type9List) {
						Type9 it = (Type9)item;
						if(it.getSlotDesignation().trim().equalsIgnoreCase(slotDesignation)){
							result = it;
							break;
						}
					}
				}
				return result;
		
	}

}
