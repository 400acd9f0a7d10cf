/*
 * Fetches the product ID bytes from the BMC. getProductId runs getProductIdInteral through
 * IpmiCommandInvoker with the inherited config and session handler, using
 * IPMIOEMCommand.getProductID. It converts any IPMIRuntimeException with ExceptionConverter.
 */
package com.velvera.ssm.ipmi.command.oem;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.GetProductIdCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(3)
public class IPMIGetProductIdCommand extends AbstractIPMICommand implements GetProductIdCommand {

    @Override
    public byte[] getProductId() throws BMCCommandRequestException {
        try {
            return IpmiCommandInvoker.get()
                    .withConfig(ipmiConfig)
                    .withSessionHandler(sessionControllerHandler)
                    .invoke(this::getProductIdInteral);
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    private byte[] getProductIdInteral(IPMIInterface iface) {
        IPMIOEMCommand ipmiOEMCommand = ipmiCommandCreator.createCommand(IPMIOEMCommand.class, iface);
        byte[] productID = ipmiOEMCommand.getProductID();
        // A null product ID is the only failure signal here. The error text is read from the
        // MessageCenter singleton rather than from the command itself.
        if (productID == null) {
            String msg = MessageCenter.getInstance().getMessage();
            throw new IPMIRuntimeException(msg);
        }

        return productID;
    }
}
