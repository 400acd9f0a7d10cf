/*
 * Writes a ProvisionDiagInfo to the BMC's provision diagnostic area. execute serializes it with
 * toRaws and splits the bytes into chunks of at most 32 data bytes, each behind a 6-byte header.
 * All chunks are sent in order through setSystemInfoParametersCommand on one command object inside
 * a single invoker call. The first reply that fails verification stops the remaining chunks and is
 * translated by ExceptionConverter.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMITASCommand;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.diag.ProvisionDiagInfo;
import com.velvera.ssm.bmc.diag.SetProvisionDiagInfoCommand;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIMessageUtil;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

@Order(3)
public class IPMISetProvisionDiagInfoCommand extends AbstractIPMICommand implements SetProvisionDiagInfoCommand {
    static final String SET_DIAG_INFO_FAILED = "Failed to set the area reserved for provision.";
    /**
     * Maximum data bytes per set request; the chunk header adds 6 more.
     */
    private static final int CMD_DATA_LIMIT_SIZE = 32;

    @Override
    public void execute(ProvisionDiagInfo provisionDiagInfo) throws BMCCommandRequestException {
        try {
            // Chunks are built before the invoker runs, so a serialization failure sends nothing.
            List<byte[]> debugList = convertProvisionData(provisionDiagInfo);
            IpmiCommandInvoker.get().withConfig(ipmiConfig).withSessionHandler(sessionControllerHandler).invoke((iface) -> {
                IPMITASCommand cmd = ipmiCommandCreator.createCommand(IPMITASCommand.class , iface);
                // Each chunk's reply is checked before the next chunk goes out.
                debugList.forEach( raw -> {
                    IPMIMessage result = cmd.setSystemInfoParametersCommand((byte) 0xcb, raw);
                    Optional<IPMIRuntimeException> exceptionOpt = IPMIMessageUtil
                            .verifyMessage(result, () -> SET_DIAG_INFO_FAILED);
                    if (exceptionOpt.isPresent()) {
                        throw exceptionOpt.get();
                    }
                });
            });
        } catch (IPMIRuntimeException e) {
            throw ExceptionConverter.map(bmcConfig, e);
        }
    }

    /**
     * Splits the serialized info into request payloads. Example: 70 bytes give chunks of 32, 32
     * and 6 data bytes at offsets 0, 32 and 64, each carrying total 70 in byte 1. An empty
     * serialization still yields one 6-byte request with size 0, because the do-while body runs
     * once.
     */
    private List<byte[]> convertProvisionData(ProvisionDiagInfo provisionDiagInfo) {
        byte[] setDebugInfoData = provisionDiagInfo.toRaws();
        int totalLength = setDebugInfoData.length;
        int currentIndex = 0;
        List<byte[]> processedDatas = new ArrayList<>();

        do {
            // The last chunk takes only what remains, so its size is 1 to 32 unless the input is
            // empty.
            int processSize = (currentIndex + CMD_DATA_LIMIT_SIZE > totalLength) ? (totalLength - currentIndex) : CMD_DATA_LIMIT_SIZE;
            byte[] processedData = new byte[processSize + 6];

            processedData[0] = 0x10;
            // Total length and offset are each stored as a single byte, so only their low 8 bits
            // reach the request.
            processedData[1] = (byte) totalLength;
            processedData[2] = 0x00;
            processedData[3] = (byte) currentIndex;
            processedData[4] = 0x00;
            // Byte 5 is the data count of this chunk; the data itself follows from byte 6.
            processedData[5] = (byte) processSize;

            System.arraycopy(setDebugInfoData, currentIndex, processedData, 6, processSize);
            processedDatas.add(processedData);

            currentIndex += processSize;
        } while (currentIndex < totalLength);

        return processedDatas;
    }
}
