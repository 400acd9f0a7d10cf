/*
 * Reads the blade system serial number from the BMC with one OEM request: netfn 0x30, command
 * 0x71, and a single data byte 0x27. getSerialNumber runs getSerialNumberInfo through
 * IpmiCommandInvoker with the inherited IPMI config and session handler. It turns any
 * IPMIRuntimeException into a BMCCommandRequestException through ExceptionConverter.
 */
package com.velvera.ssm.ipmi.command.oem;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.BladeComputerSystemInfoSerialNumberCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.IPMIGenericCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.nio.charset.StandardCharsets;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMIBladeComputerSystemInfoSerialNumberCommand extends AbstractIPMICommand implements BladeComputerSystemInfoSerialNumberCommand {
    private static Logger logger = LoggerFactory.getLogger(IPMIBladeComputerSystemInfoSerialNumberCommand.class);

    private static final byte NETFUN = 0x30;
    private static final byte CMD = 0x71;
    /**
     * The selector 0x27 picks the serial number; the model command sends 0x25 to the same netfn
     * and command.
     */
    private static final byte[] REQUEST_DATA = { 0x27 };

    @Override
    public String getSerialNumber() throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(this::getSerialNumberInfo);
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    private String getSerialNumberInfo(IPMIInterface iface) throws IPMIRuntimeException {
        IPMIGenericCommand command = ipmiCommandCreator.createCommand(IPMIGenericCommand.class, iface);
        IPMIMessage msg = command.send(NETFUN, CMD, REQUEST_DATA);
        if (msg == null)
            throw new IPMIRuntimeException("Can't receive the response from ipmi.");

        // Both a zero completion code and a non-empty payload are required. The bytes are then
        // read as UTF-8 text and trimmed of surrounding whitespace and control characters.
        if (msg.completionCode == 0x00 && msg.data.length > 0)
            return new String(msg.data, StandardCharsets.UTF_8).trim();

        // Any nonzero completion code lands here, as does 0x00 with no data bytes.
        throw IPMIRuntimeException.as(msg.completionCode);
    }
}
