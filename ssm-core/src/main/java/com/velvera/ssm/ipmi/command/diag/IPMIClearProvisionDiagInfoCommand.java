/*
 * Clears the diagnostic area reserved for provisioning by sending a set-system-info-parameters
 * request with a fixed parameter and a fixed data block. The request runs inside
 * IpmiCommandInvoker with this command's config and session handler. The response is checked by
 * IPMIMessageUtil.verifyMessage, and any IPMIRuntimeException from the lambda is mapped through
 * ExceptionConverter with bmcConfig.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMITASCommand;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.diag.ClearProvisionDiagInfoCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIMessageUtil;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.util.Optional;

@Order(3)
public class IPMIClearProvisionDiagInfoCommand extends AbstractIPMICommand implements ClearProvisionDiagInfoCommand {
    static final String CLEAR_DIAG_INFO_FAILED = "Failed to clear the area reserved for provision.";
    /**
     * The same six bytes are sent unchanged on every call as the data for parameter 0xCB.
     */
    static final byte[] CLEAR_CMD_DATA = { 0x10, 0x00, 0x00, 0x00, 0x00, 0x00 };

    @Override
    public void execute() throws BMCCommandRequestException {
        try {
            IpmiCommandInvoker.get()
                    .withConfig(this.ipmiConfig)
                    .withSessionHandler(this.sessionControllerHandler)
                    .invoke(iface -> {
                        IPMITASCommand cmd = ipmiCommandCreator.createCommand(IPMITASCommand.class, iface);
                        IPMIMessage result = cmd.setSystemInfoParametersCommand((byte) 0xCB, CLEAR_CMD_DATA);
                        // verifyMessage returns an optional exception whose text comes from the
                        // CLEAR_DIAG_INFO_FAILED supplier. When one is present it is thrown here,
                        // so the outer catch converts it.
                        Optional<IPMIRuntimeException> exceptionOpt = IPMIMessageUtil.verifyMessage(result
                                , () -> CLEAR_DIAG_INFO_FAILED);
                        if (exceptionOpt.isPresent()) {
                            throw exceptionOpt.get();
                        }
                    });
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(this.bmcConfig, e);
        }
    }
}
