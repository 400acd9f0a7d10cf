/*
 * Supplies pointing-device text on SUSE by running "hwinfo --mouse" through /bin/sh -c and
 * returning the output that CommandShell gives back.
 */
package com.velvera.ssm.sysinfo.element.pointingdevice.impl;

import com.velvera.ssm.sysinfo.element.pointingdevice.IPointingDeviceConsole;
import com.velvera.ssm.sysinfo.util.CommandShell;

public class SuseMouseImpl implements IPointingDeviceConsole {

    @Override
    public String getHwInfo() {
        String cmd = "hwinfo --mouse";
        String[] cmds = new String[] { "/bin/sh", "-c", cmd };
        return CommandShell.execute(cmds);
    }

}
