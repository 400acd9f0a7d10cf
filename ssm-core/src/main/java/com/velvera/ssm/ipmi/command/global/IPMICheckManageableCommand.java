/*
 * Checks whether the BMC is manageable by an RMCP+ check and returns the outcome as a Result
 * instead of throwing. canExecute limits it to IPMI protocols, and the check type string is
 * exposed through a static method rather than an override.
 */
package com.velvera.ssm.ipmi.command.global;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.global.CheckManageableCommand;
import com.velvera.ssm.common.Result;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;
import com.velvera.ssm.ipmi.util.IpmiCommandUtil;

@Order(3)
public class IPMICheckManageableCommand extends AbstractIPMICommand implements CheckManageableCommand {
    private static final String CHECK_TYPE = "CHECK_RMCP_MANAGEABLE";

    @Override
    public Result checkManageable() {
        // Starts as failure, so any exception leaves success false with the error attached.
        Result result = new Result(false);

        try {
            result.setSuccess(IpmiCommandUtil.checkRMCPPlus(ipmiConfig, sessionControllerHandler));
        } catch (IPMIRuntimeException e) {
            // The specific catch comes first so IPMIRuntimeException goes through
            // ExceptionConverter; anything else is wrapped by BMCCommandRequestException.as.
            result.addErrors(ExceptionConverter.map(bmcConfig, e));
        } catch (Exception e) {
            result.addErrors(BMCCommandRequestException.as(bmcConfig, e));
        }

        return result;
    }

    @Override
    public boolean canExecute(ErrorCollector exCollector) {
        return BmcProtocol.isIPMIProtocol(bmcConfig.getProtocol());
    }

    public static String getCheckType() {
        return CHECK_TYPE;
    }
}
