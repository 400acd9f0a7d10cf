/*
 * Reads the standard name and description of the Windows time zone from the Win32_TimeZone class
 * through the IWindowsElement that OSPlatform supplies.
 */
package com.velvera.ssm.sysinfo.element.timezone.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.timezone.TimeZoneEnum;

public class WindowsTimeZoneInfo extends AbstractTimeZoneInfo {
    private IWindowsElement mElementImpl = null;

    public WindowsTimeZoneInfo() {
        this.mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_TimeZone";
    }

    public String[] getFields() {
        return new String[] {TimeZoneEnum.STANDARDNAME.getName(), TimeZoneEnum.DESCRIPTION.getName()};
    }

    public String[][] getRecords() {
        // mElementImpl is set only in the constructor, so null here means OSPlatform gave no
        // Windows element, and callers get zero rows instead of an exception.
        if (null == this.mElementImpl) {
            return new String[0][];
        }
        return this.mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());
    }
}
