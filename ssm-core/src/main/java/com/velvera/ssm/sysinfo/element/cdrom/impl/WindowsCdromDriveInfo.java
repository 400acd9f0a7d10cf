/*
 * Reads CD-ROM drive rows from the WMI class Win32_CDROMDrive through the Windows element that
 * OSPlatform supplies, asking for the eight fields getFields lists.
 */
package com.velvera.ssm.sysinfo.element.cdrom.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

public class WindowsCdromDriveInfo extends AbstractCdromDriveInfo {
	
	private IWindowsElement mElementImpl = null;
	
	public WindowsCdromDriveInfo() {
		mElementImpl = OSPlatform.getWindowsElement();
	}
	
	public String getClassName() {
		return "Win32_CDROMDrive";
	}

	public String[] getFields() {
		return new String[] {"Drive", "Name", "Manufacturer", "MediaType", "Size", "TransferRate", "VolumeName", "VolumeSerialNumber"};
	}

	public String[][] getRecords() {
		// When OSPlatform gives no Windows element, an empty table is returned instead of calling
		// through null.
		if (null == mElementImpl) {
			return new String[][] {};
		}
		return mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());
	}
	
}
