/*
 * Reads the blade system model string from the BMC with one OEM request: netfn 0x30, command 0x71,
 * and a single data byte 0x25. getModel runs getModelInfo through IpmiCommandInvoker using the
 * inherited IPMI config and session handler. It then maps any IPMIRuntimeException into a
 * BMCCommandRequestException with ExceptionConverter.
 */
package com.velvera.ssm.ipmi.command.oem;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.BladeComputerSystemInfoModelCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.IPMIGenericCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMIBladeComputerSystemInfoModelCommand extends AbstractIPMICommand implements BladeComputerSystemInfoModelCommand {
    private static Logger logger = LoggerFactory.getLogger(IPMIBladeComputerSystemInfoModelCommand.class);

    private static final byte NETFUN = 0x30;
    private static final byte CMD = 0x71;
    /**
     * This selector byte is the only thing that differs from the serial-number command, which
     * sends 0x27 with the same netfn and command.
     */
    private static final byte[] REQUEST_DATA = { 0x25 };

    @Override
    public String getModel() throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(this::getModelInfo);
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    private String getModelInfo(IPMIInterface iface) throws IPMIRuntimeException {
        IPMIGenericCommand command = ipmiCommandCreator.createCommand(IPMIGenericCommand.class, iface);
        IPMIMessage msg = command.send(NETFUN, CMD, REQUEST_DATA);
        if (msg == null)
            throw new IPMIRuntimeException("Can't receive the response from ipmi.");

        // Success needs both a zero completion code and at least one data byte. The raw bytes are
        // decoded as UTF-8 and trimmed, so leading and trailing whitespace and control padding are
        // removed.
        if (msg.completionCode == 0x00 && msg.data.length > 0)
            return new String(msg.data, StandardCharsets.UTF_8).trim();

        // Reached for any nonzero completion code, and also for code 0x00 with an empty payload;
        // IPMIRuntimeException.as builds the exception from that code.
        throw IPMIRuntimeException.as(msg.completionCode);
    }
}
