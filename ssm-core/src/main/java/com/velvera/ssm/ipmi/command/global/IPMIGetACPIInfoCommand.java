/*
 * Reads the ACPI power state of the system and device from the BMC over IPMI. getACPIInfo runs
 * getACPIInfoInternal through IpmiCommandInvoker with this command's config and session handler.
 * The internal method throws IPMIRuntimeException on a null reply, and getACPIInfo maps that
 * exception to BMCCommandRequestException via ExceptionConverter.
 */
package com.velvera.ssm.ipmi.command.global;

import com.velvera.ipmi.ACPIInfo;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.global.GetACPIInfoCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMIGetACPIInfoCommand extends AbstractIPMICommand implements GetACPIInfoCommand {
    /**
     * Logger for IPMIGetACPIInfoCommand
     */
    private static Logger logger = LoggerFactory.getLogger(IPMIGetACPIInfoCommand.class);

    @Override
    public ACPIInfo getACPIInfo() throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get()
                                     .withConfig(ipmiConfig)
                                     .withSessionHandler(sessionControllerHandler)
                                     .invoke(this::getACPIInfoInternal);
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    private ACPIInfo getACPIInfoInternal(IPMIInterface iface) {
        // The command object is created through ipmiCommandCreator for the interface handed in by
        // the invoker.
        IPMIGlobalCommand ipmiCmand = ipmiCommandCreator.createCommand(IPMIGlobalCommand.class, iface);
        ACPIInfo acpiInfo = ipmiCmand.getACPI();

        // A null ACPIInfo carries no error detail, so the MessageCenter message becomes the
        // exception text.
        if (acpiInfo == null) {
            String errorMessage = MessageCenter.getInstance().getMessage();
            throw new IPMIRuntimeException(errorMessage);
        }

        // The four getter calls are evaluated even when debug logging is off, since this call has
        // no isDebugEnabled guard.
        logger.debug("S = {}, D = {}, System Desc: {}, Device Desc: {}",
                     acpiInfo.getSystemState(),
                     acpiInfo.getDeviceState(),
                     acpiInfo.getSystemStateDescription(),
                     acpiInfo.getDeviceStateDescription());

        return acpiInfo;
    }
}
