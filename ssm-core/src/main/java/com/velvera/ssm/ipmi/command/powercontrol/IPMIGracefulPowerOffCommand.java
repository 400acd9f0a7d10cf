/*
 * Requests a soft shutdown over IPMI. gracefulPowerOff runs gracefulPowerOffInternal inside a
 * session from IpmiCommandInvoker. When softShutdown returns false, the result becomes an
 * IPMIRuntimeException carrying the MessageCenter text, which ExceptionConverter turns into the
 * BMCCommandRequestException callers see.
 */
package com.velvera.ssm.ipmi.command.powercontrol;

import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powercontrol.GracefulPowerOffCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(3)
public class IPMIGracefulPowerOffCommand extends AbstractIPMICommand implements GracefulPowerOffCommand {
    public IPMIGracefulPowerOffCommand() {
        super();
    }

    @Override
    public void gracefulPowerOff() throws BMCCommandRequestException {
        try {
            IpmiCommandInvoker
                .get()
                .withConfig(ipmiConfig)
                .withSessionHandler(sessionControllerHandler)
                .invoke(this::gracefulPowerOffInternal);

        } catch(IPMIRuntimeException e) {
            // Only IPMIRuntimeException is converted here, together with bmcConfig; other
            // exceptions propagate as thrown.
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    private void gracefulPowerOffInternal(IPMIInterface iface) {
        IPMIChassisCommand command = new IPMIChassisCommand(iface);

        boolean isOk = command.softShutdown();
        if(isOk) {
            return;
        }

        // The text comes from the shared MessageCenter singleton read right after the failed call,
        // so it is whatever message that singleton currently holds.
        String errorMessage = MessageCenter.getInstance().getMessage();
        throw new IPMIRuntimeException(errorMessage);
    }
}
