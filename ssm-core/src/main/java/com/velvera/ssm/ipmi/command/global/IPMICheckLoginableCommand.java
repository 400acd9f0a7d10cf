/*
 * Tells whether a login to the BMC succeeds, using an RMCP+ check through IpmiCommandUtil with
 * this command's session handler.
 */
package com.velvera.ssm.ipmi.command.global;

import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.global.CheckLoginableCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;
import com.velvera.ssm.ipmi.util.IpmiCommandUtil;

@Order(3)
public class IPMICheckLoginableCommand extends AbstractIPMICommand implements CheckLoginableCommand {
    @Override
    public boolean isLoginable() throws BMCCommandRequestException {
        // KCS configs are reported as loginable without any check.
        if (bmcConfig.getProtocol().equals(BmcProtocol.KCS)) {
            return true;
        }

        try {
            return IpmiCommandUtil.checkRMCPPlus(ipmiConfig, sessionControllerHandler);
        } catch (IPMIRuntimeException e) {
            // IPMIRuntimeException is mapped to BMCCommandRequestException; other exceptions
            // propagate unchanged.
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }
}
