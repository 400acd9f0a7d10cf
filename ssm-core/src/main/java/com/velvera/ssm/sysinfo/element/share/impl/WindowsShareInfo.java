/*
 * Reads share records by passing the Win32_Share class name and its Name, Caption and Path fields,
 * together with the display fields, to the Windows element taken from OSPlatform.
 */
package com.velvera.ssm.sysinfo.element.share.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

public class WindowsShareInfo extends AbstractShareInfo {
    private IWindowsElement mElementImpl = null;

    public WindowsShareInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_Share";
    }

    private String[] getFields() {
        return new String[]{"Name", "Caption", "Path",};
    }

    @Override
    public String[][] getRecords() {
        // If OSPlatform supplied no Windows element, no records can be read.
        if (null == mElementImpl) {
            return new String[0][];
        }
        return mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());
    }
}
