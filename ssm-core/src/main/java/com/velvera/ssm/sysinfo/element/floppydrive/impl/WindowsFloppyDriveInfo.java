/*
 * Lists floppy drives on Windows by querying Win32_FloppyDrive for name, description and
 * manufacturer through the platform's Windows element. The query runs only when the operating
 * system version, read from Win32_OperatingSystem, parses below 6.4. Any other case returns an
 * empty array.
 */
package com.velvera.ssm.sysinfo.element.floppydrive.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.operatingsystem.OperatingSystemEnum;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class WindowsFloppyDriveInfo extends AbstractFloppyDriveInfo
{
    /**
     * Null when the platform supplies no Windows element, in which case getRecords returns an
     * empty array.
     */
    private IWindowsElement mElementImpl = null;

    private static Logger logger = LoggerFactory
    	.getLogger(WindowsFloppyDriveInfo.class);

    public WindowsFloppyDriveInfo()
    {
	mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName()
    {
	return "Win32_FloppyDrive";
    }

    private String[] getFields()
    {
        return new String[]{ "Name", "Description", "Manufacturer" };
    }

    public String[][] getRecords()
    {
	if (null == mElementImpl)
	{
	    return new String[0][];
	}

	try
	{
	    // Any exception from the query or the parse, such as a version whose major and minor
	    // parts are not one decimal number, ends in the empty result.
	    String version = getWindowsVersion();
	    // Cuts the version at its second dot, so "6.3.9600" parses as 6.3 and "10.0.19041" as
	    // 10.0. A version with only one dot is parsed whole.
	    int secondDot = version.indexOf('.', version.indexOf('.') + 1);
	    float windowsVersion = Float.parseFloat(secondDot < 0 ? version
		    : version.substring(0, secondDot));

	    // Versions of 6.4 and above skip the floppy query and fall through to the empty result.
	    if (windowsVersion < 6.4)
	    {
		return mElementImpl.getRecords(getFields(),
			getDisplayFields(), getClassName());
	    }
	}
	catch (Exception e)
	{
	    logger.debug("Get Windows version fail: {}", e.getMessage());
	}

	return new String[0][];
    }

    /**
     * Takes the second column of the first row returned for the version field. An empty result
     * array throws here, and getRecords catches it.
     */
    private String getWindowsVersion()
    {
	return mElementImpl.getRecords(
		new String[] { OperatingSystemEnum.VERSION.getName() },
		new String[] { OperatingSystemEnum.VERSION.getDisplayName() },
		"Win32_OperatingSystem")[0][1];
    }
}
