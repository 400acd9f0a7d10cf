/*
 * Writes a software FRU image to the BMC over an IPMI session. write stores the index and data in
 * fields and passes writeInternal to IpmiCommandInvoker, which supplies the interface.
 * writeInternal sends one SWFRUCommand write and turns both an IPMIException and a non-zero
 * completion code into an IPMIRuntimeException, which write maps to a BMC exception.
 */
package com.velvera.ssm.ipmi.command.swfru;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.swfru.SWFRUWriteCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.SWFRUCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(2)
public class RmcpWriteCommand extends AbstractIPMICommand implements SWFRUWriteCommand {
    /**
     * These fields carry write's arguments to writeInternal, whose signature takes only the
     * interface.
     */
    private byte mFruIndex;
    private byte[] mData;

    @Override
    public void write(byte fruIndex, byte[] data) throws BMCCommandRequestException {
        try {
            mFruIndex = fruIndex;
            mData = data;
            IpmiCommandInvoker.get().withConfig(this.ipmiConfig)
                    .withSessionHandler(this.sessionControllerHandler)
                    .invoke(this::writeInternal);
        } catch (IPMIRuntimeException ipmiRuntimeException) {
            throw ExceptionConverter.map(this.bmcConfig, ipmiRuntimeException);
        }
    }

    private void writeInternal(IPMIInterface iface) {
        IPMIMessage msg = null;
        // A new SWFRUCommand on each invocation binds it to the interface given for this call.
        final SWFRUCommand cmd = new SWFRUCommand(iface);

        try {
            msg = cmd.write(mFruIndex, mData);
        } catch (IPMIException e) {
            // transform internal ipmi exception to runtime exception
            throw new IPMIRuntimeException(e.getMessage());
        }

        // The completion code is appended as a signed decimal byte, so 0xC1 appears as -63.
        if (msg.completionCode != (byte) 0x00)
            throw new IPMIRuntimeException("Write SW FRU failed, Completion Code = " + msg.completionCode);
    }
}
