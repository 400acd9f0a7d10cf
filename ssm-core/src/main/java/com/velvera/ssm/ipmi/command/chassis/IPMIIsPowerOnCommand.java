/*
 * Reports whether the host is powered on by running the chassis isPowerOn request inside
 * IpmiCommandInvoker. The invoker returns the boolean produced by isPowerOnInternal. An
 * IPMIRuntimeException from that call is mapped through ExceptionConverter with bmcConfig.
 */
package com.velvera.ssm.ipmi.command.chassis;

import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.chassis.IsPowerOnCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

/**
 * The command for checking host power status.
 */
@Order(3)
public class IPMIIsPowerOnCommand extends AbstractIPMICommand implements IsPowerOnCommand {

    @Override
    public boolean isPowerOn() throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(this::isPowerOnInternal);
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    /**
     * The chassis command comes from ipmiCommandCreator, bound to the interface the invoker
     * provides. Its checked IPMIException is rethrown as an IPMIRuntimeException with the same
     * message. This lets the method serve as the invoker's function and sends failures to the
     * outer catch.
     */
    private boolean isPowerOnInternal(IPMIInterface iface) {
        IPMIChassisCommand ipmiCmand = ipmiCommandCreator.createCommand(IPMIChassisCommand.class, iface);
        try {
            return ipmiCmand.isPowerOn();
        } catch (IPMIException e) {
            throw new IPMIRuntimeException(e.getMessage());
        }
    }
}
