/*
 * Mounts an ISO image from an HTTP location as virtual media on the BMC in bmcConfig, handing the
 * work and its state to SumCmdUtil.
 */
package com.velvera.ssm.plugin.command.vm;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.vm.MountIsoCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.plugin.IPluginState;
import com.velvera.ssm.plugin.sum.util.SumCmdUtil;

@Order(3)
public class IPMIMountIsoCommand extends AbstractIPMICommand implements MountIsoCommand {

    @Override
    public IPluginState mountIso(String httpUrl, String httpUser, String httpPasswd, String workingDir) {
        return SumCmdUtil.mountIso(bmcConfig.getIp(), bmcConfig.getId(), bmcConfig.getPasswd(), httpUrl, httpUser, httpPasswd, workingDir);
    }
}
