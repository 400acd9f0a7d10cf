/*
 * Clears the chassis intrusion state through the OEM clearChassisIntrusion request. clearIntrusion
 * runs clearIntrusionInternal inside IpmiCommandInvoker with the IPMI config and session handler.
 * Any IPMIRuntimeException from it is mapped through ExceptionConverter using bmcConfig.
 */
package com.velvera.ssm.ipmi.command.chassis;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.chassis.ClearIntrusionCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

/**
 * The command for clearing intrusion.
 */
@Order(3)
public class IPMIClearIntrusionCommand extends AbstractIPMICommand implements ClearIntrusionCommand {

    @Override
    public void clearIntrusion() throws BMCCommandRequestException {
        try {
            IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(this::clearIntrusionInternal);
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    /**
     * The command object is created on the interface the invoker supplies, so it lives only for
     * this one call. On a false result, the message held by MessageCenter's shared instance
     * becomes the IPMIRuntimeException text.
     */
    private void clearIntrusionInternal(IPMIInterface iface) {
        IPMIOEMCommand command = new IPMIOEMCommand(iface);
        boolean isOk = command.clearChassisIntrusion();
        if (isOk) {
            return;
        }
        String errorMessage = MessageCenter.getInstance().getMessage();
        throw new IPMIRuntimeException(errorMessage);
    }
}
