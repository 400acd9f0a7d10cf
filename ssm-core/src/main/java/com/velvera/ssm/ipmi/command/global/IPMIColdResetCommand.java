/*
 * Sends an IPMI cold reset to the BMC. coldReset runs coldResetInternal inside IpmiCommandInvoker
 * with this command's config and session handler, and maps any IPMIRuntimeException that reaches
 * it to BMCCommandRequestException.
 */
package com.velvera.ssm.ipmi.command.global;

import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.global.ColdResetCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(3)
public class IPMIColdResetCommand extends AbstractIPMICommand implements ColdResetCommand {

    @Override
    public void coldReset() throws BMCCommandRequestException {
        try {
            IpmiCommandInvoker.get()
                              .withConfig(ipmiConfig)
                              .withSessionHandler(sessionControllerHandler)
                              .invoke(this::coldResetInternal);
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    /**
     * Runs once the invoker supplies an interface, building IPMIGlobalCommand directly on it. A
     * false reply becomes an IPMIRuntimeException carrying the MessageCenter message, so reaching
     * the return means succeeded is true; coldReset ignores the value.
     */
    private boolean coldResetInternal(IPMIInterface iface) {
        IPMIGlobalCommand gCommand = new IPMIGlobalCommand(iface);
        boolean succeeded = gCommand.coldReset();

        if (!succeeded) {
            String errorMessage = MessageCenter.getInstance().getMessage();
            throw new IPMIRuntimeException(errorMessage);
        }

        return succeeded;
    }
}
