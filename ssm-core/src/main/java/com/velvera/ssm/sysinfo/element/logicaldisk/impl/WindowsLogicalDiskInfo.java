/*
 * Fetches logical-disk records on Windows by asking the platform's Windows element for chosen
 * properties of Win32_LogicalDisk, with a condition that leaves out drive type 5. The constructor
 * gets that element once. If it is null, getRecords returns an empty array and makes no query.
 */
package com.velvera.ssm.sysinfo.element.logicaldisk.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.logicaldisk.LogicalDiskEnum;

public class WindowsLogicalDiskInfo extends AbstractLogicalDiskInfo {
	/**
	 * Passed as the last query argument so that rows whose DriveType is 5 are not returned.
	 */
	private static final String 	EXCLUDE_CD_DRIVE = "DriveType!=5";
	private IWindowsElement 		mElementImpl = null;
	
	public WindowsLogicalDiskInfo() {
		mElementImpl = OSPlatform.getWindowsElement();
	}

	private String getClassName() {
		return "Win32_LogicalDisk";
	}

	/**
	 * Property names to query; they go with getDisplayFields() from the parent class in the same
	 * call.
	 */
	private String[] getFields() {
		return new String[] { LogicalDiskEnum.NAME.getName(), 
						LogicalDiskEnum.VOLUME_NAME.getName(),
						LogicalDiskEnum.VOLUME_SERIAL_NUMBER.getName(),
						LogicalDiskEnum.DESCRIPTION.getName(),
						LogicalDiskEnum.FILE_SYSTEM.getName(),
						LogicalDiskEnum.SIZE.getName(),
						LogicalDiskEnum.FREE_SPACE.getName(),
						LogicalDiskEnum.COMPRESSED.getName(),
						LogicalDiskEnum.SUPPORTS_FILE_BASED_COMPRESSION.getName() };
	}

	@Override
	public String[][] getRecords() {
		if (null == mElementImpl) {
			return new String[0][];
		}
		
		return mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName(), EXCLUDE_CD_DRIVE);
	}

}
