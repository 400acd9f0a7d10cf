/*
 * Asks the BMC whether system lockdown is active, using netfn 0x30, command 0xA0 and data bytes
 * 0x35, 0x00. mode runs isSystemLockdownInternal through IpmiCommandInvoker with the inherited
 * config and session handler, and maps IPMIRuntimeException through ExceptionConverter.
 */
package com.velvera.ssm.ipmi.command.oem;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.GetSystemLockdownCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.IPMIGenericCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMIGetSystemLockdownCommand extends AbstractIPMICommand implements GetSystemLockdownCommand {
    private static Logger logger = LoggerFactory.getLogger(IPMIGetSystemLockdownCommand.class);

    private static final byte NETFUN = 0x30;
    private static final byte CMD = (byte) 0xA0;
    private static final byte[] REQUEST_DATA = { 0x35, 0x00 };

    @Override
    public boolean mode() throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(this::isSystemLockdownInternal);
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    private boolean isSystemLockdownInternal(IPMIInterface iface) throws IPMIRuntimeException {
        IPMIGenericCommand command = ipmiCommandCreator.createCommand(IPMIGenericCommand.class, iface);
        IPMIMessage msg = command.send(NETFUN, CMD, REQUEST_DATA);
        if (msg == null)
            throw new IPMIRuntimeException("Can't receive the response from ipmi.");

        // With a zero completion code, only a first data byte of exactly 0x01 means locked down;
        // 0x00 or any other value gives false.
        if (msg.completionCode == 0x00 && msg.data.length > 0)
            return msg.data[0] == 0x01;

        // Completion codes 0xCC and 0xC1 are read as lockdown being off rather than as errors, so
        // such a BMC reports false instead of failing.
        if (msg.completionCode == (byte)0xCC || msg.completionCode == (byte)0xC1) {
            return false;
        } else {
            // Any other code, including 0x00 with an empty payload, becomes an exception.
            throw IPMIRuntimeException.as(msg.completionCode);
        }
    }
}
