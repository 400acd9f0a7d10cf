/*
 * Reads or writes the operating system name and version kept in the BMC's utilization table
 * through IpmiUtil. Set takes the name and version as the second and third command tokens; get
 * expects IpmiUtil to return them as the first two list entries.
 */
package com.velvera.ssm.plugin.sum.utilization;

import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

import java.util.List;

public class OSInfo extends Base implements IUtilization {

    public OSInfo(String aIP, String aId, String aPwd, String[] aCmdArray) {
        super(aIP, aId, aPwd, aCmdArray);
    }

    @Override
    public IPluginState preCheckForGet() throws RuntimeException {
        return super.checkForGet();
    }

    @Override
    public IPluginState preCheckForSet() throws RuntimeException {
        // Needs the command name plus two arguments, so three tokens at minimum; a name containing
        // spaces must be quoted on the command line to stay one token.
        if (getCmdArray().length < 3) {
            throw new RuntimeException("Missing arguments. Name and Version must be provided.");
        }
        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }

    @Override
    public IPluginState get() throws RuntimeException {
        List<String> list = IpmiUtil.getOSInfoToUtilizationTable(getIP(), getId(), getPwd());
        // A list with fewer than two entries throws IndexOutOfBoundsException here.
        return new PluginStateImpl(ExitCodeEnum.OK, "OS Name: " + trimLastStr(list.get(0)) + "\nOS Version: " +
                trimLastStr(list.get(1)));
    }

    @Override
    public IPluginState set() throws RuntimeException {
        IpmiUtil.setOSInfoToUtilizationTable(getIP(), getId(), getPwd(), getCmdArray()[1], getCmdArray()[2]);
        return new PluginStateImpl(ExitCodeEnum.OK, "Run " + getCmdArray()[0] + " command completely.");
    }
}
