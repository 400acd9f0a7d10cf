/*
 * Lists chassis on Windows by querying the Win32_SystemEnclosure WMI class through the platform's
 * IWindowsElement, then widens each row with SMBIOS type 3 data. getRecords fetches the eight
 * named fields and hands the rows to postHandle, which pairs row i with the i-th type 3 table.
 */
package com.velvera.ssm.sysinfo.element.systemenclosure.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.systemenclosure.SystemEnclosureEnum;
import com.velvera.ssm.sysinfo.smbios.ISmBiosTable;
import com.velvera.ssm.sysinfo.smbios.platform.SystemSmBiosProvider;
import com.velvera.ssm.sysinfo.smbios.table.Type3;

import java.util.List;

public class WindowsSystemEnclosureInfo extends AbstractSystemEnclosureInfo {
	private IWindowsElement mElementImpl = null;

	/**
	 * If OSPlatform gives null here, getRecords returns an empty array instead of querying.
	 */
	public WindowsSystemEnclosureInfo(){
		mElementImpl = OSPlatform.getWindowsElement();
	}

	private  String getClassName(){
        return "Win32_SystemEnclosure";
    }

	private String[] getFields(){
		return new String[]{SystemEnclosureEnum.CAPTION.getName(),
        		SystemEnclosureEnum.VERSION.getName(),
        		SystemEnclosureEnum.MANUFACTURER.getName(),
        		SystemEnclosureEnum.LOCK_PRESENT.getName(),
        		SystemEnclosureEnum.MODEL.getName(),
        		SystemEnclosureEnum.PART_NO.getName(),
        		SystemEnclosureEnum.SERIAL_NO.getName(),
        		SystemEnclosureEnum.SMBIOS_ASSET_TAG.getName(),
		};
	}

	public String[][] getRecords() {
		if(null == mElementImpl){
			return new String[0][];
		}
		return postHandle(mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName()));
	}

	private String[][] postHandle(String[][] regEntries) {
		if(0 == regEntries.length){
			return regEntries;
		}

		int len = regEntries.length;
		int w = regEntries[0].length;
		// Every row gets the first row's width plus six cells, holding three label/value pairs for
		// bootup state, chassis type and OEM value. With 2 rows of width 16, the result is 2 by
		// 22.
		String[][] res = new String[len][w + 6];
		SystemSmBiosProvider smBiosCom = SystemSmBiosProvider.getInstance();
		// SMBIOS type 3: chassis
		List<ISmBiosTable> type3List = smBiosCom.getTablesByType(3);	
		for(int i = 0; i < len; i++){
			System.arraycopy(regEntries[i], 0, res[i], 0, w);
			// Rows beyond the number of type 3 tables keep null in the six extra cells.
			Type3 type3 = (i < type3List.size()? (Type3)type3List.get(i) : null);
			Type3 target = null;
			if(null != type3){
				target = type3;
			}
			if(null != target){
				res[i][w] = SystemEnclosureEnum.BOOTUP_STATE.getDisplayName();
				res[i][w + 1] = target.getBootupStateString();
				res[i][w + 2] = SystemEnclosureEnum.TYPE.getDisplayName();
				res[i][w + 3] = target.getChassisType();
				res[i][w + 4] = SystemEnclosureEnum.OEM_VALUE.getDisplayName();
				// The OEM-defined value is written in lowercase hex, so 255 becomes "ff".
				res[i][w + 5] = Integer.toHexString(target.getOEMdefined());
			}
		}

		return res;
	}

}
