package com.velvera.ssm.sysinfo.element.printer.impl;

import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;

/**
 * Gets printer rows on Windows from the Win32_Printer class, through the IWindowsElement that
 * OSPlatform supplies, and asks for the seven fields listed in getFields.
 */
public class WindowsPrinterInfo extends AbstractPrinterInfo {

    private IWindowsElement mElementImpl = null;

    public WindowsPrinterInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_Printer";
    }

    private String[] getFields() {
        return new String[]{"Name", "Caption", "Description", "Location",
                "DriverName",
                "PrintJobDataType",
                "PrintProcessor"};
    }

    public String[][] getRecords() {
        // With no Windows element available, an empty array is returned and no query is made.
        if (null == mElementImpl) {
            return new String[0][];
        }

        return mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());
    }
}
