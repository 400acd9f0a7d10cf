/*
 * Lists keyboards on Windows by querying Win32_Keyboard for name, description and function key
 * count through the platform's Windows element, and returns an empty array when no element is
 * available.
 */
package com.velvera.ssm.sysinfo.element.keyboard.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

public class WindowsKeyboardInfo extends AbstractKeyboardInfo {
	private IWindowsElement mElementImpl = null;

	public WindowsKeyboardInfo() {
		mElementImpl = OSPlatform.getWindowsElement();
	}

	private String getClassName() {
		return "Win32_Keyboard";
	}

	public String[] getFields() {
		return new String[] { "Name", "Description", "NumberOfFunctionKeys" };
	}

	public String[][] getRecords() {
		if (null == mElementImpl)
			return new String[0][];

		return mElementImpl.getRecords(getFields(), getDisplayFields(),
				getClassName());
	}
}
