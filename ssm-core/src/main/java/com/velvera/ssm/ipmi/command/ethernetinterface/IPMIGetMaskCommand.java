/*
 * Reads the BMC's subnet mask over IPMI. getMask runs a callback through IpmiCommandInvoker, set
 * up with ipmiConfig and sessionControllerHandler. The callback asks IPMILanCommand for the mask
 * and turns a null answer into an IPMIRuntimeException. The exception is caught outside the
 * invoker and rethrown as whatever ExceptionConverter.map builds from bmcConfig and the exception.
 */
package com.velvera.ssm.ipmi.command.ethernetinterface;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMILanCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.ethernetinterface.GetMaskCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMIGetMaskCommand extends AbstractIPMICommand implements GetMaskCommand {

    private static Logger logger = LoggerFactory.getLogger(IPMIGetMaskCommand.class);

    @Override
    public String getMask() throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke((IPMIInterface iface) -> {
                        IPMILanCommand lanCommand = new IPMILanCommand(iface);
                        String mask = lanCommand.getSubnetMask();
                        // A null mask marks a failed query; MessageCenter supplies the message for
                        // the exception.
                        if (null == mask) {
                            String msg = MessageCenter.getInstance().getMessage();
                            throw new IPMIRuntimeException(msg);
                        }
                        return mask;
                    });
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }
}
