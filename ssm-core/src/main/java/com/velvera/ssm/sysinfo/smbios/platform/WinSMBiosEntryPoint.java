/*
 * An SMBIOS entry point for Windows that holds only the SMBIOS major and minor version, read once
 * in the constructor by a WMI query. The version getters and dumpDetail read that pair. Every
 * other field getter throws UnhandledException, so callers on Windows can rely only on the version
 * getters and dumpDetail.
 */
package com.velvera.ssm.sysinfo.smbios.platform;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.smbios.SMBiosEntryPoint;
import com.velvera.ssm.sysinfo.smbios.SMBiosResource;

import java.util.List;

public class WinSMBiosEntryPoint extends SMBiosEntryPoint
{
    /**
     * Stays null when the query returns no result, which makes both version getters return null.
     */
    Pair<String, String> smbiosVer = null;

    public WinSMBiosEntryPoint()
    {
        super();

        IWindowsElement windowsElement = OSPlatform.getWindowsElement();

        StringBuffer query = new StringBuffer();
        // Builds "select SmbiosMajorVersion,SmbiosMinorVersion from MSSMBios_RawSMBiosTables",
        // which is run in the root\wmi namespace.
        query.append("select ").append("SmbiosMajorVersion,SmbiosMinorVersion").append(" from ").append("MSSMBios_RawSMBiosTables");
        List<String> result = windowsElement.getValues(query.toString(), "root\\wmi");
        if (null != result)
        {
            // Index 0 is taken as the major version and index 1 as the minor, in the order the
            // columns are selected; the list must hold at least two entries or get(1) throws.
            smbiosVer = new Pair<String, String>(result.get(0), result.get(1));
        }
    }

    public byte getChecksum()
    {
        throw new UnhandledException("This method hasn't supported yet.");
    }

    public byte getEntryPointLength()
    {
        throw new UnhandledException("This method hasn't supported yet.");
    }

    public String getSMBiosMajorVersion()
    {
        return null == smbiosVer? null : smbiosVer.getFirst();
    }

    public String getSMBiosMinorVersion()
    {
        return null == smbiosVer? null : smbiosVer.getSecond();
    }

    public short getMaxStructureSize()
    {
        throw new UnhandledException("This method hasn't supported yet.");
    }

    public byte getEntryPointRevision()
    {
        throw new UnhandledException("This method hasn't supported yet.");
    }

    public byte getIntermediateChecksum()
    {
        throw new UnhandledException("This method hasn't supported yet.");
    }

    public String getStructureTableAddressString()
    {
        throw new UnhandledException("This method hasn't supported yet.");
    }

    @Override
    public long getStructureTableAddress()
    {
        throw new UnhandledException("This method hasn't supported yet.");
    }

    @Override
    public short getStructureTableLength()
    {
        throw new UnhandledException("This method hasn't supported yet.");
    }

    public short getNumberOfSMBiosStructures()
    {
        throw new UnhandledException("This method hasn't supported yet.");
    }

    public byte getSMBiosBCDRevision()
    {
        throw new UnhandledException("This method hasn't supported yet.");
    }

    /**
     * Produces two lines of localized label=value for the major and minor version, then a blank
     * line; a missing version prints as null.
     */
    public String dumpDetail()
    {
        StringBuilder sb = new StringBuilder();
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.SMBIOS_Major_Version")).append("=")
                .append(getSMBiosMajorVersion()).append("\n");
        sb.append(SMBiosResource.getInstance().getString("SMBiosEntryPoint.SMBIOS_Minor_Version")).append("=")
                .append(getSMBiosMinorVersion()).append("\n");
        sb.append("\n");

        return sb.toString();
    }
}
