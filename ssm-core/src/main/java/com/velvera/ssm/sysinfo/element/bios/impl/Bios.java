/*
 * Stores twenty BIOS properties, all as strings, each with a getter and setter that read or write
 * the field directly, with no checks, conversion or defaults.
 */
package com.velvera.ssm.sysinfo.element.bios.impl;

import com.velvera.ssm.sysinfo.core.IElement;

/**
 * Plain holder for one BIOS.
 * The properties follow the display names of BiosEnum (GenericModelCreator fills them by those names);
 * every field stays null until its setter is called.
 */
public class Bios implements IElement
{
    private String name;
    private String manufacturer;
    private String version;
    private String buildNumber;
    private String releaseDate;
    private String currentLanguage;
    /**
     * Held as text rather than a boolean, so whatever string the setter receives is kept exactly
     * as given.
     */
    private String primaryBIOS;
    /**
     * The SMBIOS major and minor versions are kept in separate strings, and nothing here joins or
     * checks them.
     */
    private String smbiosMajorVersion;
    private String smbiosMinorVersion;
    /**
     * Also text, not a boolean, so callers must compare the string value themselves.
     */
    private String smbiosPresent;
    private String vendor;
    private String biosRevision;
    private String uefiSupported;
    /**
     * Stored exactly as passed in, so any unit stripping has to happen before setRomSize is
     * called.
     */
    private String romSize;
    /**
     * The backup, golden and staging versions are independent strings, and no setter keeps them
     * consistent with version.
     */
    private String backupVersion;
    private String goldenVersion;
    private String stagingVersion;
    private String uffn;
    private String mcuCapsuleVersion;
    private String stagingMCUCapsuleVersion;

    public String getName()
    {
        return name;
    }

    public void setName(String name)
    {
        this.name = name;
    }

    public String getManufacturer()
    {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer)
    {
        this.manufacturer = manufacturer;
    }

    public String getVersion()
    {
        return version;
    }

    public void setVersion(String version)
    {
        this.version = version;
    }

    public String getBuildNumber()
    {
        return buildNumber;
    }

    public void setBuildNumber(String buildNumber)
    {
        this.buildNumber = buildNumber;
    }

    public String getReleaseDate()
    {
        return releaseDate;
    }

    public void setReleaseDate(String releaseDate)
    {
        this.releaseDate = releaseDate;
    }

    public String getCurrentLanguage()
    {
        return currentLanguage;
    }

    public void setCurrentLanguage(String currentLanguage)
    {
        this.currentLanguage = currentLanguage;
    }

    public String getPrimaryBIOS()
    {
        return primaryBIOS;
    }

    public void setPrimaryBIOS(String primaryBIOS)
    {
        this.primaryBIOS = primaryBIOS;
    }

    public String getSmbiosMajorVersion()
    {
        return smbiosMajorVersion;
    }

    public void setSmbiosMajorVersion(String smbiosMajorVersion)
    {
        this.smbiosMajorVersion = smbiosMajorVersion;
    }

    public String getSmbiosMinorVersion()
    {
        return smbiosMinorVersion;
    }

    public void setSmbiosMinorVersion(String smbiosMinorVersion)
    {
        this.smbiosMinorVersion = smbiosMinorVersion;
    }

    public String getSmbiosPresent()
    {
        return smbiosPresent;
    }

    public void setSmbiosPresent(String smbiosPresent)
    {
        this.smbiosPresent = smbiosPresent;
    }

    public String getVendor()
    {
        return vendor;
    }

    public void setVendor(String vendor)
    {
        this.vendor = vendor;
    }

    public String getBiosRevision()
    {
        return biosRevision;
    }

    public void setBiosRevision(String biosRevision)
    {
        this.biosRevision = biosRevision;
    }

    public String getUefiSupported()
    {
        return uefiSupported;
    }

    public void setUefiSupported(String uefiSupported)
    {
        this.uefiSupported = uefiSupported;
    }

    public String getRomSize()
    {
        return romSize;
    }

    public void setRomSize(String romSize)
    {
        this.romSize = romSize;
    }

    public String getBackupVersion()
    {
        return backupVersion;
    }

    public void setBackupVersion(String backupVersion)
    {
        this.backupVersion = backupVersion;
    }

    public String getGoldenVersion()
    {
        return goldenVersion;
    }

    public void setGoldenVersion(String goldenVersion)
    {
        this.goldenVersion = goldenVersion;
    }

    public String getStagingVersion()
    {
        return stagingVersion;
    }

    public void setStagingVersion(String stagingVersion)
    {
        this.stagingVersion = stagingVersion;
    }

    public String getUffn()
    {
        return uffn;
    }

    public void setUffn(String uffn)
    {
        this.uffn = uffn;
    }

    public String getMcuCapsuleVersion()
    {
        return mcuCapsuleVersion;
    }

    public void setMcuCapsuleVersion(String mcuCapsuleVersion)
    {
        this.mcuCapsuleVersion = mcuCapsuleVersion;
    }

    public String getStagingMCUCapsuleVersion()
    {
        return stagingMCUCapsuleVersion;
    }

    public void setStagingMCUCapsuleVersion(String stagingMCUCapsuleVersion)
    {
        this.stagingMCUCapsuleVersion = stagingMCUCapsuleVersion;
    }
}
