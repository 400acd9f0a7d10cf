/*
 * Resets the BMC to its defaults in up to two attempts. execute runs resetToDefaultFactoryInternal
 * through IpmiCommandInvoker with the inherited config and session handler, and maps
 * IPMIRuntimeException into BMCCommandRequestException.
 */
package com.velvera.ssm.ipmi.command.oem;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.ResetBMCFactoryDefaultCommand;
import com.velvera.ssm.bmc.oem.ResetBMCFactoryDefaultParameter;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(3)
public class IPMIResetBMCFactoryDefaultCommand extends AbstractIPMICommand implements ResetBMCFactoryDefaultCommand {
    private static int PRESERVE_USER_CONFIGURATION = 1;

    @Override
    public void execute(ResetBMCFactoryDefaultParameter parameter) throws BMCCommandRequestException {
        try {
            IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(this::resetToDefaultFactoryInternal);
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    private void resetToDefaultFactoryInternal(IPMIInterface iface) {
        IPMIOEMCommand command = ipmiCommandCreator.createCommand(IPMIOEMCommand.class, iface);
        // The first attempt passes PRESERVE_USER_CONFIGURATION, which is 1. A completion code of 0
        // ends the method here, so the second command is sent only when this one returns a nonzero
        // code.
        byte completionCode = command.resetToDefault(PRESERVE_USER_CONFIGURATION);
        if (completionCode == 0)
            return;

        // As a fallback, resetToFactoryDefaultsCommand runs. Its checked IPMIException is
        // rewrapped with only the message, so execute can convert it.
        try {
            command.resetToFactoryDefaultsCommand();
        } catch (IPMIException ex) {
            throw new IPMIRuntimeException(ex.getMessage());
        }
    }
}
