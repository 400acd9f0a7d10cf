/*
 * Reads or sets the hard disk count stored by the BMC through IpmiUtil, using the connection
 * details and command tokens kept in Base. Get takes no arguments; set expects the count as the
 * second command token.
 */
package com.velvera.ssm.plugin.sum.utilization;

import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.plugin.ExitCodeEnum;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.PluginStateImpl;

public class HddCount extends Base implements IUtilization {

    public HddCount(String aIP, String aId, String aPwd, String[] aCmdArray) {
        super(aIP, aId, aPwd, aCmdArray);
    }

    @Override
    public IPluginState preCheckForGet() throws RuntimeException {
        return super.checkForGet();
    }

    @Override
    public IPluginState preCheckForSet() throws RuntimeException {
        // Token 0 is the command name, so fewer than two tokens means no count was given.
        if (getCmdArray().length < 2) {
            throw new RuntimeException("Missing arguments. Hdd num must be provided.");
        }
        return new PluginStateImpl(ExitCodeEnum.OK, "");
    }

    @Override
    public IPluginState get() throws RuntimeException {
        return new PluginStateImpl(ExitCodeEnum.OK, "Total Hard Disk (include partition): " +
                String.valueOf(IpmiUtil.getHDDLoadingDataCount(getIP(), getId(), getPwd())));
    }

    @Override
    public IPluginState set() throws RuntimeException {
        // A non-numeric count makes Integer.parseInt throw NumberFormatException, which reaches
        // the caller unchanged.
        IpmiUtil.setHDDLoadingDataCount(getIP(), getId(), getPwd(), Integer.parseInt(getCmdArray()[1]));
        return new PluginStateImpl(ExitCodeEnum.OK, "Run " + getCmdArray()[0] + " command completely.");
    }
}
