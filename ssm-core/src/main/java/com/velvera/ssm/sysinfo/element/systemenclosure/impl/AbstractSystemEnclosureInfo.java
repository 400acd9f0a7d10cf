/*
 * Shared base for system enclosure info: it fixes the column labels and builds the iterator, while
 * subclasses supply the rows through getRecords. The iterator wraps those rows in a
 * GenericIterator tagged as chassis and attaches the two mapped attributes, ASSET_TAG and
 * BOOT_STATE. The eleven display labels line up by position with the eleven values built in
 * SystemEnclosureInfo.getRecords. Adding, removing or reordering a label therefore means changing
 * the values array there in the same way.
 */
package com.velvera.ssm.sysinfo.element.systemenclosure.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.systemenclosure.ISystemEnclosureInfo;
import com.velvera.ssm.sysinfo.element.systemenclosure.SystemEnclosureEnum;

import java.util.Arrays;
import java.util.Iterator;

public abstract class AbstractSystemEnclosureInfo extends AbstractElementInfo implements
        ISystemEnclosureInfo
{
    /**
     * Fields mapping to System Enclosure Enum.
     */
    private static IAttribute[] mappingFieldEnum;

    /**
     * Calls getRecords on each call to iterator, so every iteration reflects a fresh read through
     * the subclass.
     */
    @Override
    public Iterator<IElement> iterator()
    {
        return new GenericIterator<IElement>(
                SysInfoNameEnum.chassis, mappingFieldEnum,
                returnList(getRecords()));
    }

    static {
        // The static block runs before any instance exists, so iterator always sees this array
        // set.
        mappingFieldEnum = new IAttribute[]{SystemEnclosureEnum.ASSET_TAG,
                SystemEnclosureEnum.BOOT_STATE};
    }

    /**
     * Returns a new copy on each call, so callers can change the result without altering the
     * shared static labels.
     */
    @Override
    public String[] getDisplayFields()
    {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    /**
     * Gives the same labels as getDisplayFields without needing an instance, again as a fresh
     * copy.
     */
    public static String[] getStaticDisplayFields()
    {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    /**
     * Display fields.
     */
    private static String[] displayFields =
                                                  new String[] { SystemEnclosureEnum.CAPTION
                                                                                              .getDisplayName(),
                                                                 SystemEnclosureEnum.VERSION
                                                                                              .getDisplayName(),
                                                                 SystemEnclosureEnum.MANUFACTURER
                                                                                              .getDisplayName(),
                                                                 SystemEnclosureEnum.LOCK_PRESENT
                                                                                              .getDisplayName(),
                                                                 SystemEnclosureEnum.MODEL
                                                                                              .getDisplayName(),
                                                                 SystemEnclosureEnum.PART_NO
                                                                                              .getDisplayName(),
                                                                 SystemEnclosureEnum.SERIAL_NO
                                                                                              .getDisplayName(),
                                                                 SystemEnclosureEnum.ASSET_TAG
                                                                                              .getDisplayName(),
                                                                 SystemEnclosureEnum.BOOTUP_STATE
                                                                                              .getDisplayName(),
                                                                 SystemEnclosureEnum.TYPE
                                                                                              .getDisplayName(),
                                                                 SystemEnclosureEnum.OEM_VALUE
                                                                                              .getDisplayName() };
}
