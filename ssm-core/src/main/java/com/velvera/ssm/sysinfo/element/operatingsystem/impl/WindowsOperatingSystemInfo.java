/*
 * Reads the Win32_OperatingSystem record through the Windows element and puts the installed memory
 * capacity into one column. getRecords queries the twenty fields from getFields with their display
 * names. An empty result is returned untouched. Otherwise postHandle copies the first row and
 * writes the physical memory element's total capacity into column 39 of every row.
 */
package com.velvera.ssm.sysinfo.element.operatingsystem.impl;

import com.velvera.ssm.sysinfo.cli.SysInfoNameEnum;
import com.velvera.ssm.sysinfo.core.IWindowsElement;
import com.velvera.ssm.sysinfo.core.OSPlatform;
import com.velvera.ssm.sysinfo.element.operatingsystem.OperatingSystemEnum;
import com.velvera.ssm.sysinfo.element.physicalmemory.IPhysicalMemoryInfo;

public class WindowsOperatingSystemInfo extends AbstractOperatingSystemInfo {

    private IWindowsElement mElementImpl = null;

    public WindowsOperatingSystemInfo() {
        mElementImpl = OSPlatform.getWindowsElement();
    }

    private String getClassName() {
        return "Win32_OperatingSystem";
    }

    private String[] getFields() {
        return new String[] { OperatingSystemEnum.CAPTION.getName(),
                OperatingSystemEnum.DESCRIPTION.getName(),
                OperatingSystemEnum.VERSION.getName(), OperatingSystemEnum.BUILD_TYPE.getName(),
                OperatingSystemEnum.CSD_VERSION.getName(),
                OperatingSystemEnum.MANUFACTURER.getName(),
                OperatingSystemEnum.SERIAL_NUMBER.getName(),
                OperatingSystemEnum.REGISTERED_USER.getName(), OperatingSystemEnum.ORGANIZATION.getName(),
                OperatingSystemEnum.WIN_DIRECTORY.getName(), OperatingSystemEnum.SYS_DIRECTORY.getName(),
                OperatingSystemEnum.FREE_PM.getName(), OperatingSystemEnum.FREE_SIPF.getName(),
                OperatingSystemEnum.FREE_VM.getName(), OperatingSystemEnum.MAX_PM.getName(),
                OperatingSystemEnum.NUMBER_OF_PROCESS.getName(), OperatingSystemEnum.NUMBER_OF_USERS.getName(),
                OperatingSystemEnum.USED_SIPF.getName(), OperatingSystemEnum.TOTAL_VM_SIZE.getName(),
                OperatingSystemEnum.TOTAL_VISIBLE_SIZE.getName()
        };
    }

    @Override
    public String[][] getRecords() {

        // Rows alternate display name and value, giving 40 columns for the 20 fields.
        String[][] os = mElementImpl.getRecords(getFields(), getDisplayFields(), getClassName());

        if (0 == os.length) {
            return os;
        }
        return postHandle(os);
    }

    private String[][] postHandle(String[][] os) {
        // replace the max physical memory value with the installed memory capacity
        int len = os.length;
        // Every new row has the width of the first. Only the first row's contents are copied, so
        // the other rows start with null entries.
        String[][] newres = new String[len][os[0].length];

        System.arraycopy(os[0], 0, newres[0], 0, os[0].length);

        // The factory result is cast directly, so the factory must return an IPhysicalMemoryInfo
        // for the memory name.
        IPhysicalMemoryInfo physicalMemory =
                (IPhysicalMemoryInfo) OSPlatform.getDefaultSysInfoFactory()
                        .getObject(SysInfoNameEnum.memory);
        for ( int i = 0; i < len; i++) {
            // Under the name/value layout, column 39 is the value slot of the twentieth field,
            // TOTAL_VISIBLE_SIZE. getTotalCapacity is called again for each row.
            newres[i][39] = physicalMemory.getTotalCapacity().toPlainString();
        }

        return newres;
    }

}
