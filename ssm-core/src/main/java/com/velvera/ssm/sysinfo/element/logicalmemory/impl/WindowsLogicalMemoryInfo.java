/*
 * Fetches logical memory on Windows from Win32_OperatingSystem through the platform's Windows
 * element, then widens the rows in postHandle. postHandle writes the physical-memory element's
 * total capacity into column 1. It appends two columns: the display name for free physical memory
 * and an empty value. With no Windows element, or no rows returned, getRecords returns the empty
 * or unchanged array.
 */
package com.velvera.ssm.sysinfo.element.logicalmemory.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.logicalmemory.LogicalMemoryEnum;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;

public class WindowsLogicalMemoryInfo extends AbstractLogicalMemoryInfo {
	private IWindowsElement mElementImpl = null;
	
	public WindowsLogicalMemoryInfo() {
		mElementImpl = OSPlatform.getWindowsElement();
	}

	private String getClassName() {
		return "Win32_OperatingSystem";
	}

	private String[] getFields() {
		return new String[] { 
				LogicalMemoryEnum.TOTAL_VISIBLE.getName(),
				LogicalMemoryEnum.TOTAL_VM_SIZE.getName(), 
				LogicalMemoryEnum.FREE_VM.getName(),
				LogicalMemoryEnum.SIZE_IN_PAGE.getName() };
	}
	
	@Override
	public String[][] getRecords() {
		if (null == mElementImpl) {
			return new String[0][];
		}
		
		String[][] origin = mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());
		if (0 == origin.length) {
			return origin;
		}
		
		return postHandle(origin);
	}
	
	private String[][] postHandle(String[][] origin) {
		if (0 == origin.length) {
			return origin;
		}
		
		int m = origin.length;
		int n = origin[0].length;
		// Each row is two columns wider than the first returned row; for example, n = 4 gives
		// width 6, with column 4 holding the label and column 5 holding "".
		String[][] results = new String[m][n + 2];
		System.arraycopy(origin[0], 0, results[0], 0, origin[0].length);
		
		// Capacity is read once and written into every row.
		IPhysicalMemoryInfo physicalMemoryInfo = (IPhysicalMemoryInfo) OSPlatform
				.getDefaultSysInfoFactory().getObject(
						SysInfoNameEnum.memory);
		
		for (int i = 0; i < m; i++) {
			results[i][1] = physicalMemoryInfo.getTotalCapacity().toPlainString();
			results[i][n] = LogicalMemoryEnum.FREE_PM.getDisplayName();
			results[i][n + 1] = "";
		}
		
		return results;
	}
}
