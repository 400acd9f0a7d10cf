/*
 * Reads services through the Windows element from OSPlatform. It queries class Win32_Service for
 * name, description, path and state, and returns an empty array when no Windows element is
 * available.
 */
package com.velvera.ssm.sysinfo.element.service.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

/**
 * Get Windows service information.
 *
 */
public class WindowsServiceInfo extends AbstractServiceInfo {

	private IWindowsElement mElementImpl = null;

	public WindowsServiceInfo() {
		mElementImpl = OSPlatform.getWindowsElement();
	}

	private String getClassName() {
		return "Win32_Service";
	}

	private String[] getFields() {
		return new String[] { "Name", "Description", "PathName", "State" };
	}

	public String[][] getRecords() {
		if (null == mElementImpl) {
			return new String[0][];
		}
		return mElementImpl.getRecords(getFields(), getDisplayFields(),
				getClassName());
	}
}
