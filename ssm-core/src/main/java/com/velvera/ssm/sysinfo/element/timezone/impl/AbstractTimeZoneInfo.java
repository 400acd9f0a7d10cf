/*
 * Shared base for time zone info: subclasses supply rows through getRecords, and this class wraps
 * them for iteration. The iterator is tagged as timezone and maps both attributes, STANDARDNAME
 * and DESCRIPTION. Their order matches the two display labels.
 */
package com.velvera.ssm.sysinfo.element.timezone.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IAttribute;
import com.velvera.ssm.sysinfo.core.IElement;
import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.core.impl.GenericIterator;
import com.velvera.ssm.sysinfo.element.timezone.ITimeZoneInfo;
import com.velvera.ssm.sysinfo.element.timezone.TimeZoneEnum;

import java.util.Arrays;
import java.util.Iterator;

public abstract class AbstractTimeZoneInfo extends AbstractElementInfo implements ITimeZoneInfo {

    /**
     * Fields mapping to TimeZone Enum.
     */
    private static IAttribute[] mappingFieldEnum;

    /**
     * Calls getRecords again on each call, so each iterator sees current data.
     */
    @Override
    public Iterator<IElement> iterator()
    {
        return new GenericIterator<IElement>(
                            SysInfoNameEnum.timezone,
                            mappingFieldEnum, returnList(getRecords()));
    }
    static {
        // Array order, Standard Name then Description, matches displayFields. Keep both in step.
        mappingFieldEnum = new IAttribute[] { TimeZoneEnum.STANDARDNAME,
                                                TimeZoneEnum.DESCRIPTION };
                                                 }
    /**
     * Returns a new copy each call, so the shared static labels cannot be changed through it.
     */
    @Override
    public String[] getDisplayFields()
    {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    /**
     * Same labels without an instance, again as a fresh copy.
     */
    public static String[] getStaticDisplayFields()
    {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    /**
     * Display fields.
     */
    private static String[] displayFields = new String[] { TimeZoneEnum.STANDARDNAME
            .getDisplayName(),
            TimeZoneEnum.DESCRIPTION
            .getDisplayName() };

}
