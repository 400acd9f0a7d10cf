/*
 * Shared base for system slot info. It fixes the fourteen column labels and leaves row building to
 * getRecords in the subclass. The labels line up by position with the fourteen values each row in
 * SystemSlotInfo builds, so a change to one list needs the same change to the other. This class
 * does not override iterator.
 */
package com.velvera.ssm.sysinfo.element.systemslot.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.systemslot.ISystemSlotInfo;

import java.util.Arrays;

public abstract class AbstractSystemSlotInfo extends AbstractElementInfo implements
        ISystemSlotInfo
{

    @Override
    public String[] getDisplayFields()
    {
        // Returns a new copy on each call, so the final static array itself is never handed out.
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    public static String[] getStaticDisplayFields()
    {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    /**
     * Display fields.
     */
    private static final String[] displayFields = new String[] { "Tag", "Slot Designation",
                                                                       "Caption",
                                                                       "Max Data Width (Bits)",
                                                                       "Model", "Number",
                                                                       "Part Number",
                                                                       "PME Signal",
                                                                       "Purpose Description",
                                                                       "Serial Number", "Shared",
                                                                       "Version", "Type",
                                                                       "Data Bus Width" };

}
