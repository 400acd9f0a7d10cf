/*
 * Asks the BMC for a PMBus bus ID by building an SSMIPMII2CPMBusCommand on the interface supplied
 * by IpmiCommandInvoker and returning its detectBusID result. IPMI runtime failures are mapped to
 * BMCCommandRequestException using the BMC configuration; other exceptions are not caught here.
 */
package com.velvera.ssm.ipmi.command.sensor;

import com.velvera.ipmi.IPMII2CPMBusCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.sensor.DetectBusIdCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.SSMIPMII2CPMBusCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(value = 3)
public class IPMIDetectBusIdCommand extends AbstractIPMICommand
        implements DetectBusIdCommand {

    @Override
    public byte detect() throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(this::detectInternal);
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    /**
     * Runs as the invoker's callback, so the command is created on the interface the invoker hands
     * in.
     */
    private byte detectInternal(IPMIInterface iface) {
        IPMII2CPMBusCommand psCommand = ipmiCommandCreator.createCommand(SSMIPMII2CPMBusCommand.class, iface);
        return psCommand.detectBusID();
    }
}
