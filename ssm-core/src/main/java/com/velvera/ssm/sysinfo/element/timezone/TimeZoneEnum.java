/*
 * Lists the two time zone attributes, each with a display label and an index (1 and 3) for
 * IAttribute. getName turns the label into a compact key.
 */
package com.velvera.ssm.sysinfo.element.timezone;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum TimeZoneEnum  implements IAttribute {

    /**
     * StandardName of this Instance.
     */
    STANDARDNAME("Standard Name",1),
    /**
     * Description of this Instance.
     */
    DESCRIPTION("Description",3);


    private final String mDisplayName;
    private final int mIndex;

    /**
     * Stores the label and index unchanged.
     */
    TimeZoneEnum(final String aDisplayName, final int aIndex)
    {
        this.mDisplayName = aDisplayName;
        this.mIndex = aIndex;
    }

    /**
     * Get display name.
     *
     * @return Display name.
     */
    public String getDisplayName()
    {
        return this.mDisplayName;
    }

    /**
     * Get index.
     *
     * @return Index.
     */
    public int getIndex()
    {
        return this.mIndex;
    }

    /**
     * Get name.
     *
     * @return Name.
     */
    public String getName()
    {
        // Removes spaces, cutting first at any "(", so "Standard Name" becomes "StandardName".
        if(-1 != getDisplayName().indexOf("("))
        {
            return filterUnitInName();
        }
        else
        {
            return getDisplayName().replace(" ", "").trim();
        }
    }

    /**
     * Keeps only the text before the first "(" and drops its spaces.
     */
    private String filterUnitInName()
    {
        return getDisplayName().substring(0, getDisplayName().indexOf("(")).replace(" ", "").trim();
    }
}
