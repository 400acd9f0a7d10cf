/*
 * Powers the chassis up over IPMI. powerUp hands powerUpInternal to an invoker-managed session. A
 * false result from IPMIChassisCommand.powerUp is thrown as an IPMIRuntimeException with the
 * MessageCenter text and mapped by ExceptionConverter into BMCCommandRequestException.
 */
package com.velvera.ssm.ipmi.command.powercontrol;

import com.velvera.ipmi.IPMIChassisCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.powercontrol.PowerUpCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(3)
public class IPMIPowerUpCommand extends AbstractIPMICommand implements PowerUpCommand {

    public IPMIPowerUpCommand() {
        super();
    }

    @Override
    public void powerUp() throws BMCCommandRequestException {
        try {
            IpmiCommandInvoker
                .get()
                .withConfig(ipmiConfig)
                .withSessionHandler(sessionControllerHandler)
                .invoke(this::powerUpInternal);

        } catch(IPMIRuntimeException e) {
            // The conversion uses bmcConfig alongside the exception; other exception types pass
            // through unchanged.
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    private void powerUpInternal(IPMIInterface iface) {
        IPMIChassisCommand command = new IPMIChassisCommand(iface);

        boolean isOk = command.powerUp();
        if(isOk) {
            return;
        }

        // Reached only when powerUp returned false; the message is whatever MessageCenter holds at
        // that moment.
        String errorMessage = MessageCenter.getInstance().getMessage();
        throw new IPMIRuntimeException(errorMessage);
    }

}
