/*
 * Unmounts virtual media from the BMC in bmcConfig by delegating to SumCmdUtil with its account,
 * returning that call's state.
 */
package com.velvera.ssm.plugin.command.vm;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.vm.UnmountIsoCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.sum.util.SumCmdUtil;

@Order(3)
public class IPMIUnmountIsoCommand extends AbstractIPMICommand implements UnmountIsoCommand {

    @Override
    public IPluginState unmountIso(String workingDir) {
        return SumCmdUtil.unmountIso(bmcConfig.getIp(), bmcConfig.getId(), bmcConfig.getPasswd(), workingDir);
    }
}
