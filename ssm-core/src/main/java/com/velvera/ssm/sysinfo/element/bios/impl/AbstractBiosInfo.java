/*
 * Holds the column layouts for BIOS records and builds their iterator. displayFields names
 * eighteen columns in the order BiosInfo fills each row. mappingFieldEnum lists eight attributes
 * and is handed to GenericIterator with the rows from getRecords via returnList. isUefiSupported
 * is a helper for subclasses that read the extended BIOS characteristics text.
 */
package com.velvera.ssm.sysinfo.element.bios.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.bios.BiosEnum;
import com.velvera.ssm.sysinfo.element.bios.IBiosInfo;

import java.util.Arrays;
import java.util.Iterator;

public abstract class AbstractBiosInfo extends AbstractElementInfo implements IBiosInfo
{
    /**
     * Eight attributes, a subset of the display columns, passed to GenericIterator as the
     * attribute list for the bios element.
     */
    private static final IAttribute[] mappingFieldEnum = 
    {
        BiosEnum.NAME,
        BiosEnum.MANUFACTURER,
        BiosEnum.VERSION,
        BiosEnum.BUILD_NO,
        BiosEnum.RELEASE_DATE,
        BiosEnum.IS_PRIMARY_BIOS,
        BiosEnum.IS_UEFI,
        BiosEnum.ROM_SIZE,
    }; 
    
    /**
     * Eighteen names in the exact column order of BiosInfo's value array, whose last six columns
     * are left blank there.
     */
    private static final String[] displayFields = 
    {
        BiosEnum.NAME.getDisplayName(),
        BiosEnum.MANUFACTURER.getDisplayName(),
        BiosEnum.VERSION.getDisplayName(),
        BiosEnum.BUILD_NO.getDisplayName(),
        BiosEnum.RELEASE_DATE.getDisplayName(),
        BiosEnum.CURRENT_LANG.getDisplayName(),
        BiosEnum.IS_PRIMARY_BIOS.getDisplayName(),
        BiosEnum.SMBIOS_MAJOR_VERSION.getDisplayName(),
        BiosEnum.SMBIOS_MINOR_VERSION.getDisplayName(),
        BiosEnum.IS_SMBIOS_PRESENT.getDisplayName(),
        BiosEnum.IS_UEFI.getDisplayName(),
        BiosEnum.ROM_SIZE_KB.getDisplayName(),
        BiosEnum.BACKUP_VERSION.getDisplayName(),
        BiosEnum.GOLDEN_VERSION.getDisplayName(),
        BiosEnum.STAGING_VERSION.getDisplayName(),
        BiosEnum.UFFN.getDisplayName(),
        BiosEnum.MCU_CAPSULE_VERSION.getDisplayName(),
        BiosEnum.STAGING_MCU_CAPSULE_VERSION.getDisplayName(),
    };

    @Override
    public String[] getDisplayFields()
    {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }
    
    public static String[] getStaticDisplayFields()
    {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }
    
    @Override
    public Iterator<IElement> iterator()
    {
        return new GenericIterator<IElement>(SysInfoNameEnum.bios, mappingFieldEnum, returnList(getRecords()));
    }
    
    /**
     * Case-sensitive search for "UEFI" anywhere in the text; a null argument throws
     * NullPointerException, which BiosInfo's try block catches and logs.
     */
    protected boolean isUefiSupported(String aBiosCharacteristicsExt2String)
    {
        return aBiosCharacteristicsExt2String.indexOf("UEFI") != -1;
    }
}
