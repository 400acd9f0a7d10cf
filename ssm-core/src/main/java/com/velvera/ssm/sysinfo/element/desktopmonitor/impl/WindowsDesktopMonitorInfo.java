package com.velvera.ssm.sysinfo.element.desktopmonitor.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

/**
 * WMI Records | [WIN32_DESKTOPMONITOR]
 */
public class WindowsDesktopMonitorInfo extends AbstractDesktopMonitorInfo  {
	
	/**
	 * The implementation of {@link IWindowsElement} for different platform.
	 * 
	 */
	private IWindowsElement mElementImpl = null;
	
	/**
	 * This is the only constructor for the sub-class.
	 * It obtains an <code>IWindowsElement</code> instance from
	 * {@link OSPlatform}.
	 */
	public WindowsDesktopMonitorInfo() {
		// May be null; getRecords() then returns zero records instead of querying WMI.
		mElementImpl = OSPlatform.getWindowsElement();
	}

	
	/**
	 * Retrieve definition used on Windows Platform.
	 * @return Windows Class Name.
	 */
	private String getClassName() {
		return "Win32_DesktopMonitor";
	}
	
	/**
	 * Retrieve the fields of the WMI(Windows Management Instrument) on Windows platform.
	 *  @return the fields in the String[]
	 */
	public String[] getFields() {
		// WMI property names queried on Win32_DesktopMonitor. A new array is built on every call.
		String[] fields = {"Name",
	                       "Description",
		                   "MonitorType",
		                   "MonitorManufacturer" };
	    return fields;
	}

	public String[][] getRecords() {
		
		if (null == mElementImpl)
			return new String[0][];
		
		return mElementImpl.getRecords(
				getFields(),
				getDisplayFields(),
				getClassName());

	}

}
