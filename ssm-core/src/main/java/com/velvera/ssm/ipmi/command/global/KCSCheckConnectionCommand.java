/*
 * Checks whether the BMC can be reached over the KCS interface, reports the check type
 * CHECK_KCS_CONNECTION, and runs only for KCS configs.
 */
package com.velvera.ssm.ipmi.command.global;

import com.google.common.base.Strings;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.global.CheckConnectionCommand;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.util.IpmiCommandUtil;

@Order(2)
public class KCSCheckConnectionCommand extends AbstractIPMICommand implements CheckConnectionCommand {
    private static final String CHECK_TYPE = "CHECK_KCS_CONNECTION";

    @Override
    public boolean isConnectable() {
        if (bmcConfig.getProtocol() != BmcProtocol.KCS) {
            return false;
        }

        // A null or empty property leaves the decision to isIpmiAlive. A value that
        // Boolean.parseBoolean reads as false, such as "no" or "1", returns false without probing,
        // while "true" in any letter case also goes on to probe.
        String proVal = IpmiUtil.getKCSReadyFromProperty();
        if (Strings.isNullOrEmpty(proVal)) {
            return IpmiCommandUtil.isIpmiAlive(ipmiConfig);
        }

        if (!Boolean.parseBoolean(proVal)) {
            return false;
        }

        return IpmiCommandUtil.isIpmiAlive(ipmiConfig);
    }

    @Override
    public boolean canExecute(ErrorCollector exCollector) {
        return bmcConfig.getProtocol() == BmcProtocol.KCS;
    }

    @Override
    public String getCmdCheckType() {
        return CHECK_TYPE;
    }
}
