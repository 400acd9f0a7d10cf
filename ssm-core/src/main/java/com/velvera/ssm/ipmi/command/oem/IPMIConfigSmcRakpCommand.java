/*
 * Switches the SMC RAKP setting on or off on the BMC. Both enable and disable run a lambda through
 * IpmiCommandInvoker with the inherited IPMI config and session handler. Inside, a new
 * SMCRAKPCommand is created for the interface the invoker supplies, and the matching call is made.
 * Only IPMIRuntimeException is caught and converted to BMCCommandRequestException by
 * ExceptionConverter, so other runtime exceptions pass through unchanged.
 */
package com.velvera.ssm.ipmi.command.oem;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.ConfigSmcRakpCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.SMCRAKPCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(3)
public class IPMIConfigSmcRakpCommand extends AbstractIPMICommand implements ConfigSmcRakpCommand {

    @Override
    public void enable() throws BMCCommandRequestException {
        try {
            IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(iface -> {
                // The command object is created on each call from the interface passed in, so
                // nothing is kept between invocations.
                SMCRAKPCommand command = ipmiCommandCreator.createCommand(SMCRAKPCommand.class, iface);
                command.enable();
            });
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    @Override
    public void disable() throws BMCCommandRequestException {
        try {
            IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(iface -> {
                // Same pattern as enable, with only the final call differing.
                SMCRAKPCommand command = ipmiCommandCreator.createCommand(SMCRAKPCommand.class, iface);
                command.disable();
            });
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }
}
