package com.velvera.ssm.sysinfo.element.timezone.impl;

import com.velvera.ssm.sysinfo.core.IElement;

/**
 * Plain holder for the time zone.
 * The properties follow the display names of TimeZoneEnum (GenericModelCreator fills them by those names);
 * every field stays null until its setter is called.
 */
public class TimeZone implements IElement
{
    private String standardName;
    private String description;

    public String getStandardName()
    {
        return standardName;
    }

    public void setStandardName(String standardName)
    {
        this.standardName = standardName;
    }

    public String getDescription()
    {
        return description;
    }

    public void setDescription(String description)
    {
        this.description = description;
    }
}
