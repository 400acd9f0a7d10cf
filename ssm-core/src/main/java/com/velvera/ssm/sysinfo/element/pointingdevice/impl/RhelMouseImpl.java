/*
 * Supplies pointing-device text on RHEL: the kernel log lines from dmesg that contain "Mouse",
 * fetched by running the pipeline through /bin/sh -c.
 */
package com.velvera.ssm.sysinfo.element.pointingdevice.impl;

import com.velvera.ssm.sysinfo.element.pointingdevice.IPointingDeviceConsole;
import com.velvera.ssm.sysinfo.util.CommandShell;

public class RhelMouseImpl implements IPointingDeviceConsole {

    @Override
    public String getHwInfo() {
        String cmd = "dmesg | grep Mouse";
        String[] cmds = new String[] { "/bin/sh", "-c", cmd };
        return CommandShell.execute(cmds);
    }

}
