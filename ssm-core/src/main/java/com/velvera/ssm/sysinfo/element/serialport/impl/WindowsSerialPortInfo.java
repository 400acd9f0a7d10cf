/*
 * Reads serial ports from the Win32_SerialPort class through the platform's Windows element and
 * maps its four properties onto the inherited display fields. When no such element exists, it
 * returns no rows.
 */
package com.velvera.ssm.sysinfo.element.serialport.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

public class WindowsSerialPortInfo extends AbstractSerialPortInfo {

	private IWindowsElement mElementImpl = null;

	public WindowsSerialPortInfo() {
		mElementImpl = OSPlatform.getWindowsElement();
	}
	
	public String getClassName() {
		return "Win32_SerialPort";
	}

	public String[] getFields() {
		return new String[] { 
				"DeviceID", 
				"Name", 
				"OSAutoDiscovered", 
				"ProviderType"
				};
	}

	public String[][] getRecords() {
		if (null == mElementImpl) {
			return new String[0][]; 
		}
		return mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());
	}
}
