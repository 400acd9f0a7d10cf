/*
 * Reads pointing devices on Windows by querying six fields of the Win32_PointingDevice class
 * through the platform's Windows element, which is obtained once at construction. When that
 * element is null, getRecords returns an empty array instead of querying.
 */
package com.velvera.ssm.sysinfo.element.pointingdevice.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

public class WindowsPointingDeviceInfo extends AbstractPointingDeviceInfo {

    private IWindowsElement mElementImpl = null;

    public WindowsPointingDeviceInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_PointingDevice";
    }

    private String[] getFields() {
        return new String[] { "Name", "Description",
                "HardwareType", "Manufacturer",
                "InfFileName", "InfSection" };
    }

    public String[][] getRecords() {
        if (null == mElementImpl) {
            return new String[0][];
        } else {
            return mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());
        }
    }
}
