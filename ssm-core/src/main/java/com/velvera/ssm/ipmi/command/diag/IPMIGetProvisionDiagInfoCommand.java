/*
 * Reads the provision diagnostic area from the BMC and parses it into a ProvisionDiagInfo. execute
 * runs getClientRequestRegion through IpmiCommandInvoker, which sends a fixed request payload, and
 * checks the reply with IPMIMessageUtil. It then reads a length byte at reply offset 6 and passes
 * the bytes that follow it, from offset 7, to ProvisionDiagInfoFactory. IPMI errors raised on the
 * way are translated by ExceptionConverter using bmcConfig.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMITASCommand;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.diag.GetProvisionDiagInfoCommand;
import com.velvera.ssm.bmc.diag.ProvisionDiagInfo;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIMessageUtil;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;
import com.velvera.ssm.exception.UnhandledException;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMIGetProvisionDiagInfoCommand extends AbstractIPMICommand implements GetProvisionDiagInfoCommand {
    public static Logger logger = LoggerFactory.getLogger(IPMIGetProvisionDiagInfoCommand.class);
    static final String GET_DIAG_INFO_FAILED = "Failed to get the area reserved for provision.";
    /**
     * Request data passed unchanged to getSystemInfoParametersCommand on every read.
     */
    static final byte[] GET_CMD_DATA = { 0x10, (byte) 0xcb, 0x00, 0x00, 0x00, 0x00, 0x00, (byte) 0xff };

    /**
     * Callback for the invoker: builds a command bound to the interface it supplies and issues the
     * single get request.
     */
    private IPMIMessage getClientRequestRegion(IPMIInterface iface) {
        IPMITASCommand cmd = ipmiCommandCreator.createCommand(IPMITASCommand.class, iface);
        return cmd.getSystemInfoParametersCommand(GET_CMD_DATA);
    }

    @Override
    public Optional<ProvisionDiagInfo> execute() throws BMCCommandRequestException {
        try {
            IPMIMessage result = IpmiCommandInvoker.get().withConfig(ipmiConfig)
                                                     .withSessionHandler(sessionControllerHandler)
                                                     .invoke(this::getClientRequestRegion);

            // verifyMessage yields an exception when the reply is not acceptable; throwing it here
            // sends it to the catch below for translation.
            Optional<IPMIRuntimeException> exceptionOpt = IPMIMessageUtil
                    .verifyMessage(result, () -> GET_DIAG_INFO_FAILED);


            if (exceptionOpt.isPresent()) {
                throw exceptionOpt.get();
            }

            byte[] srcRaws = result.data;

            if (logger.isDebugEnabled()) {
                logger.debug("debug raws: {}", ByteUtil.getHexStrWithNo0x(' ', srcRaws));
            }

            // A reply too short to hold the length byte at offset 6 is rejected before any
            // indexing.
            if (srcRaws == null || srcRaws.length < 7) {
                throw new UnhandledException(GET_DIAG_INFO_FAILED);
            }

            // Unsigned length of the stored area, 0 to 255; zero means nothing is stored, so an
            // empty Optional is returned.
            int dataSize = srcRaws[6] & 0xff;

            if (dataSize == 0) {
                return Optional.empty();
            }

            // The buffer takes the declared size even when the reply is shorter, e.g. size 20 with
            // only 15 bytes after offset 7 copies 15 and leaves the last 5 as zero.
            byte[] desRaws = new byte[dataSize];
            System.arraycopy(srcRaws, 7, desRaws, 0, Math.min(dataSize, srcRaws.length - 7));
            return Optional.of(ProvisionDiagInfoFactory.parse(desRaws));

        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }
}
