/*
 * Reads parallel ports on Windows by asking the platform's Windows element for three fields of the
 * Win32_ParallelPort class. When no Windows element was obtained at construction, getRecords
 * returns an empty array instead of querying.
 */
package com.velvera.ssm.sysinfo.element.parallelport.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

public class WindowsParallelPortInfo extends AbstractParallelPortInfo {

    private IWindowsElement mElementImpl = null;

    public WindowsParallelPortInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_ParallelPort";
    }

    private String[] getFields() {
        return new String[] { "Name", "Description", "OSAutoDiscovered" };
    }

    public String[][] getRecords() {
        if (null == mElementImpl) {
            return new String[0][];
        } else {
            return mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());
        }
    }
}
