/*
 * Reports whether the BMC answers over IPMI for RMCP-type protocols, under the check type
 * CHECK_RMCP_CONNECTION.
 */
package com.velvera.ssm.ipmi.command.global;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.global.CheckConnectionCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.util.IpmiCommandUtil;

@Order(3)
public class IPMICheckConnectionCommand extends AbstractIPMICommand implements CheckConnectionCommand {
    private static final String CHECK_TYPE = "CHECK_RMCP_CONNECTION";

    @Override
    public boolean isConnectable() {
        // A KCS config returns false without probing; every other protocol is decided by
        // IpmiCommandUtil.isIpmiAlive.
        if (bmcConfig.getProtocol().equals(BmcProtocol.KCS)) {
            return false;
        }
        return IpmiCommandUtil.isIpmiAlive(ipmiConfig);
    }

    @Override
    public boolean canExecute(ErrorCollector exCollector) {
        // Ignores the error collector and depends only on the configured protocol.
        return BmcProtocol.isRMCPProtocol(bmcConfig.getProtocol());
    }

    @Override
    public String getCmdCheckType() {
        return CHECK_TYPE;
    }
}
