/*
 * Reads or sets the memory utilization percentage stored by the BMC through IpmiUtil. Get returns
 * the stored value with a trailing semicolon removed and a percent sign appended; set takes the
 * percentage as the second command token.
 */
package com.velvera.ssm.plugin.sum.utilization;

import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

public class Memory extends Base implements IUtilization {

    public Memory(String aIP, String aId, String aPwd, String[] aCmdArray) {
        super(aIP, aId, aPwd, aCmdArray);
    }

    @Override
    public IPluginState preCheckForGet() throws RuntimeException {
        return super.checkForGet();
    }

    @Override
    public IPluginState preCheckForSet() throws RuntimeException {
        // Fewer than two tokens means only the command name was given, with no percentage.
        if (getCmdArray().length < 2) {
            throw new RuntimeException("Missing arguments. Memory must be provided.");
        }
        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }

    @Override
    public IPluginState get() throws RuntimeException {
        return new PluginStateImpl(ExitCodeEnum.OK, "Memory Utilization: " +
                trimLastStr(IpmiUtil.getMemUtilizationToUtilizationTable(getIP(), getId(), getPwd())) + " %");
    }

    @Override
    public IPluginState set() throws RuntimeException {
        // Parsed as a double, so values such as 42.5 are accepted; non-numeric text throws
        // NumberFormatException.
        IpmiUtil.setMemUtilizationToUtilizationTable(getIP(), getId(), getPwd(),
                Double.parseDouble(getCmdArray()[1]));
        return new PluginStateImpl(ExitCodeEnum.OK, "Run " + getCmdArray()[0] + " command completely.");
    }
}
