/*
 * Turns the UID LED off over IPMI, picking the request by the privilege value in ipmiConfig.
 * disableLED runs disableLEDInternal through IpmiCommandInvoker with the config and session
 * handler. An IPMIRuntimeException raised inside is converted by ExceptionConverter.map with
 * bmcConfig and rethrown.
 */
package com.velvera.ssm.ipmi.command.chassis;

import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.chassis.StopBlinkUIDLEDCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIAccessDeniedException;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

/**
 * The command for disabling UID LED.
 */
@Order(3)
public class IPMIStopBlinkUIDLEDCommand extends AbstractIPMICommand implements StopBlinkUIDLEDCommand {

    @Override
    public void disableLED() throws BMCCommandRequestException {
        try {
            IpmiCommandInvoker
                .get()
                .withConfig(ipmiConfig)
                .withSessionHandler(sessionControllerHandler)
                .invoke(this::disableLEDInternal);
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    /**
     * When the request returns false, the text currently held by MessageCenter's shared instance
     * becomes the IPMIRuntimeException message, which the outer catch then converts.
     */
    private void disableLEDInternal(IPMIInterface iface) {
        boolean isOk = executeCommand(iface);
        if (isOk) {
            return;
        }
        String errorMessage = MessageCenter.getInstance().getMessage();
        throw new IPMIRuntimeException(errorMessage);
    }

    /**
     * Privilege value 4 sends the OEM disableUIDLED request, and 3 sends chassis identify with
     * false. Both commands are built by ipmiCommandCreator on the supplied interface. Any other
     * value throws IPMIAccessDeniedException before anything is sent.
     */
    private boolean executeCommand(IPMIInterface iface) {
        if (ipmiConfig.getPrivilege() == 4) {
            return ipmiCommandCreator.createCommand(IPMIOEMCommand.class, iface).disableUIDLED();
        } else if (ipmiConfig.getPrivilege() == 3) {
            return ipmiCommandCreator.createCommand(IPMIChassisCommand.class, iface).setChassisIdentify(false);
        } else {
            throw new IPMIAccessDeniedException();
        }
    }
}
