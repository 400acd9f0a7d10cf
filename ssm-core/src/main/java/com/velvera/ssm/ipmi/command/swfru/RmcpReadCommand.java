/*
 * Reads a 256-byte software FRU image from the BMC over an IPMI session by issuing two 128-byte
 * reads and joining their payloads. read stores the FRU index in a field, then hands readInternal
 * to IpmiCommandInvoker, which supplies the IPMIInterface. readInternal checks each response with
 * checkMsgData before keeping its payload. canExecute allows the command only when a feature flag
 * is on, the protocol is not KCS and IPMI detection succeeds.
 */
package com.velvera.ssm.ipmi.command.swfru;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BmcProtocol;
import com.velvera.ssm.bmc.RedfishFeatures;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.exception.ErrorCollector;
import com.velvera.ssm.bmc.swfru.SWFRUReadCommand;
import com.velvera.ssm.common.Features;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.DetectIPMIUtility;
import com.velvera.ssm.ipmi.command.SWFRUCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import java.util.Arrays;

import org.apache.commons.lang3.ArrayUtils;

@Order(2)
public class RmcpReadCommand extends AbstractIPMICommand implements SWFRUReadCommand {
    /**
     * Set by read before invocation so that readInternal, which receives only the interface, knows
     * which FRU to read.
     */
    private byte mFruIndex;
    /**
     * Built from the interface on the first read and reused on later reads; setCmd can supply it
     * in advance.
     */
    private SWFRUCommand cmd;

    @Override
    public byte[] read(byte fruIndex) throws BMCCommandRequestException {
        try {
            mFruIndex = fruIndex;
            return IpmiCommandInvoker.get().withConfig(this.ipmiConfig)
                    .withSessionHandler(this.sessionControllerHandler)
                    .invoke(this::readInternal);
        } catch (IPMIRuntimeException ipmiRuntimeException) {
            // IPMI failures raised inside readInternal are mapped to a BMC-level exception using
            // this config.
            throw ExceptionConverter.map(this.bmcConfig, ipmiRuntimeException);
        } catch (Exception e) {
            // Other exceptions are converted by looking for a BMCCommandRequestException root
            // cause.
            throw Errors.asExpectRootCauseException(e, BMCCommandRequestException.class);
        }
    }

    private byte[] readInternal(IPMIInterface iface) throws BMCCommandRequestException {
        if (cmd == null)
            cmd = new SWFRUCommand(iface);
        byte[] data;

        try {
            // First half of the image: offset 0, count 128.
            IPMIMessage msg = cmd.read(mFruIndex, (byte) 0, (byte) 128);
            checkMsgData(mFruIndex, msg, 1);
            // Drops the leading count byte so that only the 128 payload bytes remain; adding null
            // just copies the slice.
            data = ArrayUtils.addAll(Arrays.copyOfRange(msg.data, 1, msg.data.length), null);

            // (byte) 128 wraps to -128, whose bit pattern 0x80 encodes offset 128, so this fetches
            // bytes 128 to 255.
            msg = cmd.read(mFruIndex, (byte) 128, (byte) 128);
            checkMsgData(mFruIndex, msg, 2);
            // 128 + 128 payload bytes give the 256-byte result.
            data = ArrayUtils.addAll(data, Arrays.copyOfRange(msg.data, 1, msg.data.length));
        } catch (IPMIException e) {
            // transform internal ipmi exception to runtime exception
            throw new IPMIRuntimeException(e.getMessage());
        }

        return data;
    }

    private void checkMsgData(byte mFruIndex, IPMIMessage msg, int index) throws BMCCommandRequestException {
        // A non-zero completion code rejects the response; a code of 0xC9, for example, is shown
        // as C9 in the message.
        if (msg.completionCode != (byte) 0x00) {
            throw new BMCCommandRequestException(
                    bmcConfig,
                    "Has problem in reading the first 128 bytes from SW FRU"
                            + mFruIndex
                            + ". IPMI Cmd Completion Code:"
                            + String.format("%02X", msg.completionCode));
        }

        // A shorter reply, such as 65 bytes with a count of 0x40, fails here instead of yielding a
        // partial image.
        if (msg.data.length != 129 || msg.data[0] != (byte) 0x80) // 0x80 is total length. Also one more byte for CC.
            throw new BMCCommandRequestException(bmcConfig, "Can not get " + index + "st 128-byte data from SW FRU" + mFruIndex);
    }

    @Override
    public boolean canExecute(ErrorCollector errorCollector) {
        if (!Features.isEnabled(RedfishFeatures.RMCP_CMD_ENABLED))
            return false;

        // RMCP reads are not used when the BMC is reached over KCS.
        if (bmcConfig.getProtocol() == BmcProtocol.KCS) {
            return false;
        }
        return DetectIPMIUtility.detectIPMI(bmcConfig, errorCollector, this.sessionControllerHandler, this.getClass());
    }

    /**
     * Package-private hook that supplies the SWFRUCommand to use in place of the one readInternal
     * would build.
     */
    void setCmd(SWFRUCommand command) {
        cmd = command;
    }
}
