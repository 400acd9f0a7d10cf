/*
 * Sends IPMI requests through a native KCS library reached by JNA and wraps each reply as an
 * IPMIMessage. initialize maps the native setup return code and throws unless it is OK. send pulls
 * the network function out of the request, calls the native command function, and hands the filled
 * buffers to createIPMIMessage. All native calls in send and drop lock on the shared wrapper
 * singleton, so requests from every channel instance run one at a time. A nonzero IPMB slave given
 * at construction switches send to the IPMB variant of the native call.
 */
package com.velvera.ssm.ipmi.channel;

import com.sun.jna.Native;
import com.sun.jna.ptr.IntByReference;
import com.velvera.ipmi.IIPMIMessage;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIInterfaceConfig;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.ipmi.IpmiUtil;

import java.util.Date;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class KcsChannel implements IPMIInterface {
    private static Logger logger = LoggerFactory.getLogger(KcsChannel.class);

    /**
     * Zero, the default, keeps send on executeCommand; any other value is passed to
     * executeIPMBCommand as the slave address.
     */
    private byte mIPMBSlave = 0x00;

    public KcsChannel() {
    }

    public KcsChannel(byte aIPMBSlave) {
        this.mIPMBSlave = aIPMBSlave;
    }

    @Override
    public void initialize(IPMIInterfaceConfig config) {
        // The config argument is not read; only the native return code decides success, and a code
        // other than OK becomes a RuntimeException carrying its message.
        NativeKcsAPI.INIT_CODE code = NativeKcsAPI.INIT_CODE.valueOf(NativeKcsAPI.NativeWrapper.INSTANCE.initIPMIInterface());
        if (!code.equals(NativeKcsAPI.INIT_CODE.OK)) {
            throw new RuntimeException(code.getMessage());
        }
    }

    @Override
    public IPMIMessage send(IIPMIMessage ipmiMessage) {
        IPMIMessage anIPMIMessage = (IPMIMessage) ipmiMessage;
        // The native output buffers are 1024 bytes each, and the native side reports the reply
        // length through len.
        byte[] resultTmp = new byte[1024];
        byte[] errMessage = new byte[1024];

        IntByReference len = new IntByReference();
        // The top six bits of netFnLun are the network function and the low two bits are the LUN.
        // Masking with 0xFF stops sign extension, so 0x18 gives 6 and 0xB8 gives 0x2E rather than
        // a negative number.
        int netFun = (anIPMIMessage.netFnLun & 0xFF) >> 2;
        byte completeCode = 0;

        if (logger.isTraceEnabled()) {
            logger.trace("netFun = {}, cmd = {}",
                    ByteUtil.getHexStr((byte) netFun), ByteUtil.getHexStr(anIPMIMessage.cmd));
            logger.trace("anIPMIMessage.data = {}", IpmiUtil.getBytesStr(anIPMIMessage.data));
        }

        // Locking on the singleton shared by all instances keeps two threads from driving the
        // native interface at once.
        synchronized (NativeKcsAPI.NativeWrapper.INSTANCE) {
            logger.trace("Enter exe ipmi: {}", new Date());

            if (this.mIPMBSlave != 0) {
                completeCode = (byte) NativeKcsAPI.NativeWrapper.INSTANCE.executeIPMBCommand(netFun, anIPMIMessage.cmd, this.mIPMBSlave,
                        anIPMIMessage.data.length, anIPMIMessage.data, len, resultTmp, errMessage);
            } else {
                completeCode = (byte) NativeKcsAPI.NativeWrapper.INSTANCE.executeCommand(netFun, anIPMIMessage.cmd,
                        anIPMIMessage.data.length, anIPMIMessage.data, len, resultTmp, errMessage);
            }

            logger.trace("Exit exe ipmi: {}", new Date());
        }

        IPMIMessage resIPMIMessage = createIPMIMessage(len, resultTmp, errMessage, completeCode);

        return resIPMIMessage;
    }

    private IPMIMessage createIPMIMessage(IntByReference aLen, byte[] aResultTmp, byte[] aErrMessage,
                                          byte aCompleteCode) {
        IPMIMessage resIPMIMessage = new IPMIMessage();

        // Only a zero completion code reads the result buffer, and then only len bytes; a length
        // above 1024 would make arraycopy throw.
        if (aCompleteCode == 0) {
            byte[] result = new byte[aLen.getValue()];
            System.arraycopy(aResultTmp, 0, result, 0, aLen.getValue());
            resIPMIMessage.data = result;

            if (logger.isTraceEnabled()) {
                logger.trace("resIPMIMessage.data = {}", IpmiUtil.getBytesStr(resIPMIMessage.data));
            }
        } else {
            // Decodes the C string up to its first zero byte. It is used only for the trace log,
            // while data keeps the whole 1024-byte error buffer.
            String err = Native.toString(aErrMessage);

            if (logger.isTraceEnabled()) {
                logger.trace("IPMI error = {}", err);
            }

            byte[] result = new byte[aErrMessage.length];
            System.arraycopy(aErrMessage, 0, result, 0, aErrMessage.length);
            resIPMIMessage.data = result;
        }

        resIPMIMessage.completionCode = (byte) ((int) aCompleteCode & 0xFF);

        return resIPMIMessage;
    }

    @Override
    public IPMIMessage receive() {
        return null;
    }

    @Override
    public void drop(IIPMIMessage ipmiMessage) {
        byte[] errMessage = new byte[1024];
        IPMIMessage anIPMIMessage = (IPMIMessage) ipmiMessage;
        byte[] resultTmp = new byte[1024];
        IntByReference len = new IntByReference();
        // Uses the same network function extraction as send; the reply and completion code of this
        // call are not used.
        int netFun = (anIPMIMessage.netFnLun & 0xFF) >> 2;

        synchronized (NativeKcsAPI.NativeWrapper.INSTANCE) {
            NativeKcsAPI.NativeWrapper.INSTANCE.executeCommand(netFun, anIPMIMessage.cmd, anIPMIMessage.data.length, anIPMIMessage.data, len, resultTmp, errMessage);
        }
    }
}
