/*
 * Supplies four fixed column names for desktop monitor information through an instance getter and
 * a static getter. Record handling is left to AbstractElementInfo and subclasses.
 */
package com.velvera.ssm.sysinfo.element.desktopmonitor.impl;

import com.velvera.ssm.sysinfo.core.impl.AbstractElementInfo;
import com.velvera.ssm.sysinfo.element.desktopmonitor.IDesktopMonitorInfo;

import java.util.Arrays;

public abstract class AbstractDesktopMonitorInfo extends AbstractElementInfo
    implements IDesktopMonitorInfo {

    private static String[] displayFields = new String[]{
        "Name",
        "Description",
        "Monitor Type",
        "Monitor Manufacturer"
    };

    @Override
    public String[] getDisplayFields() {
        // Returns a new array each call, so callers cannot change the static list.
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

    public static String[] getStaticDisplayFields() {
        return Arrays.asList(displayFields).toArray(new String[0]);
    }

}
