/*
 * Supplies SMBIOS raw data on Windows through the platform's Windows element, and on each call
 * returns a new WinSMBiosEntryPoint that carries only the version.
 */
package com.velvera.ssm.sysinfo.smbios.platform;

import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;

public class WMISmBiosProvider extends SystemSmBiosProvider
{
    public static short HEADER_SIZE = (short) 8;

    @Override
    protected void retrieveRawData()
    {
        mSmBiosRawData = OSPlatform.getWindowsElement().retrieveRawData();
    }

    @Override
    public SMBiosEntryPoint getSMBiosEntryPoint()
    {
        return new WinSMBiosEntryPoint();
    }
}
