/*
 * Reads startup command records by passing the Win32_StartupCommand class name and its
 * Description, Command and User fields, with the display fields, to the Windows element from
 * OSPlatform. If OSPlatform supplies no element, getRecords returns an empty array.
 */
package com.velvera.ssm.sysinfo.element.startupcmd.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

public class WindowsStartupCommandInfo extends AbstractStartupCommandInfo {
    private IWindowsElement mElementImpl = null;

    public WindowsStartupCommandInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_StartupCommand";
    }

    private String[] getFields() {
        return new String[]{"Description", "Command", "User",};
    }

    @Override
    public String[][] getRecords() {
        if (null == mElementImpl) {
            return new String[0][];
        }
        return mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());
    }
}
