/*
 * Turns the UID LED on over IPMI, choosing the request by the privilege value in ipmiConfig.
 * enableLED passes enableLEDInternal to IpmiCommandInvoker, which is given the config and session
 * handler and calls it with an IPMIInterface. A failed request surfaces inside as an
 * IPMIRuntimeException, which is converted with ExceptionConverter.map against bmcConfig before it
 * leaves the class.
 */
package com.velvera.ssm.ipmi.command.chassis;

import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.chassis.BlinkUIDLEDCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIAccessDeniedException;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

/**
 * The command for enabling UID LED.
 */
@Order(3)
public class IPMIBlinkUIDLEDCommand extends AbstractIPMICommand implements BlinkUIDLEDCommand{

    @Override
    public void enableLED() throws BMCCommandRequestException {
        try {
            IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(this::enableLEDInternal);
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    /**
     * A false result carries no detail of its own, so the error text is taken from MessageCenter's
     * shared instance and wrapped in an IPMIRuntimeException for the outer catch.
     */
    private void enableLEDInternal(IPMIInterface iface) {
        boolean isOk = executeCommand(iface);
        if (isOk) {
            return;
        }
        String errorMessage = MessageCenter.getInstance().getMessage();
        throw new IPMIRuntimeException(errorMessage);
    }

    /**
     * Privilege value 4 uses the OEM enableUIDLED request, and 3 uses the chassis identify request
     * with true. Any other value throws IPMIAccessDeniedException before anything is sent.
     */
    private boolean executeCommand(IPMIInterface iface) {
        if (ipmiConfig.getPrivilege() == 4) {
            return new IPMIOEMCommand(iface).enableUIDLED();
        } else if (ipmiConfig.getPrivilege() == 3) {
            return new IPMIChassisCommand(iface).setChassisIdentify(true);
        } else {
            throw new IPMIAccessDeniedException();
        }
    }

}
