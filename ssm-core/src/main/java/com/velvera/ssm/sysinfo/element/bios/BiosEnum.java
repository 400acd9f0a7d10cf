/*
 * Names the BIOS attributes, each with a display name and an index. Several share an index, such
 * as MANUFACTURER and VENDOR at 3 or ROM_SIZE and ROM_SIZE_KB at 23. getName derives a compact key
 * from the display name.
 */
package com.velvera.ssm.sysinfo.element.bios;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum BiosEnum implements IAttribute
{
    NAME("Name", 1),
    MANUFACTURER("Manufacturer", 3),
    VERSION("Version", 5),
    BUILD_NO("Build Number", 7),
    RELEASE_DATE("Release Date", 9),
    CURRENT_LANG("Current Language", 11),
    IS_PRIMARY_BIOS("Primary BIOS", 13),
    SMBIOS_MAJOR_VERSION("SMBIOS Major Version", 15),
    SMBIOS_MINOR_VERSION("SMBIOS Minor Version", 17),
    IS_SMBIOS_PRESENT("SMBIOS Present", 19),
    
    VENDOR("Vendor", 3),
    BIOS_REVISION("BIOS Revision", 5),
    IS_UEFI("UEFI Supported", 21),
    ROM_SIZE_KB("ROM Size (KB)", 23),
    ROM_SIZE("ROM Size", 23),
    BACKUP_VERSION("Backup Version", 25),
    GOLDEN_VERSION("Golden Version", 27),
    STAGING_VERSION("Staging Version", 29),
    UFFN("UFFN", 31),
    MCU_CAPSULE_VERSION("MCU Capsule Version", 33),
    STAGING_MCU_CAPSULE_VERSION("Staging MCU Capsule Version", 35);
    
    private final String mDisplayName;
    /**
     * Not unique across constants, so it cannot identify a constant on its own.
     */
    private final int mIndex;
    
    BiosEnum(String aDisplayName, int aIndex)
    {
        mDisplayName = aDisplayName;
        mIndex = aIndex;
    }

    @Override
    public String getDisplayName()
    {
        return mDisplayName;
    }

    @Override
    public int getIndex()
    {
        return mIndex;
    }
    
    /**
     * Removes every space, and for a display name containing "(" keeps only the text before it.
     * "ROM Size (KB)" becomes "ROMSize", the same key that ROM_SIZE gives, and "Build Number"
     * becomes "BuildNumber".
     */
    @Override
    public String getName()
    {
        // strip a trailing unit such as "(KB)" from the name
        if (-1 != getDisplayName().indexOf("("))
        {
            return filterUnitInName();
        }
        else
        {
            return getDisplayName().replace(" ", "").trim();
        }
    }
    
    private String filterUnitInName()
    {
        return getDisplayName().substring(0, getDisplayName().indexOf("(")).replace(" ", "").trim();
    }
}
