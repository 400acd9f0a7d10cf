/*
 * Checks that the BMC at the configured IP and protocol passes CheckSNMPSupportedUtil; any result
 * other than PASS throws NotSupportSNMPPassiveCheckException.
 */
package com.velvera.ssm.ipmi.command.snmptrap;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.passivecheck.PassiveCheckSupportedCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.util.CheckSNMPSupportedUtil;
import com.velvera.ssm.ipmi.util.SNMPTrapCheckResult;

@Order(3)
public class SNMPPassiveCheckSupportedCommand extends AbstractIPMICommand implements PassiveCheckSupportedCommand {

    @Override
    public void execute() throws BMCCommandRequestException {
        SNMPTrapCheckResult result = CheckSNMPSupportedUtil.check(bmcConfig.getIp(), bmcConfig.getProtocol());
        if (result != SNMPTrapCheckResult.PASS) {
            throw new NotSupportSNMPPassiveCheckException(bmcConfig);
        }
    }

    /**
     * Reports itself as executable for every BMC without reading the collector, so the outcome
     * rests only on execute.
     */
    @Override
    public boolean canExecute(ErrorCollector exCollector) {
        return true;
    }

}
