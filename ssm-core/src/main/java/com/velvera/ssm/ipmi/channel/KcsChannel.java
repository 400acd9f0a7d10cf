/*
 * Sends IPMI requests through a native KCS library and turns its output buffers into IPMIMessage
 * responses. initialize must succeed before send or drop, because both call the library directly.
 * send picks a direct or IPMB-bridged call from the slave address given at construction, and
 * createIPMIMessage then builds the response from the length, the buffers and the completion code.
 * Every native call is serialized on the one shared library instance.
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
     * Zero sends requests to the local controller; any other value is passed as the IPMB slave
     * address to the bridged call.
     */
    private byte mIPMBSlave =0x00;

    public KcsChannel(){}

    public KcsChannel(byte aIPMBSlave){
        this.mIPMBSlave = aIPMBSlave;
    }


    @Override
    public void initialize(IPMIInterfaceConfig aIPMIDeviceConfig) {
        // The config is not used. A return code with no matching INIT_CODE maps to UNKNOWN and,
        // like every non-OK code, throws with that code's message.
        NativeKcsAPI.INIT_CODE code = NativeKcsAPI.INIT_CODE.valueOf(NativeKcsAPI.Wraper.INSTANCE.initIPMIInterface());
        if (!code.equals(NativeKcsAPI.INIT_CODE.OK))
            throw new RuntimeException(code.getMessage());
    }

    @Override
    public IPMIMessage send(IIPMIMessage ipmiMessage) {
        // Only IPMIMessage is accepted; another IIPMIMessage implementation fails this cast with
        // ClassCastException.
        IPMIMessage anIPMIMessage = (IPMIMessage)ipmiMessage;
        byte[] resultTmp = new byte[NativeKcsAPI.RESPONSE_DATA_SIZE];
        byte[] errMessage = new byte[NativeKcsAPI.RESPONSE_DATA_SIZE];
        IntByReference len = new IntByReference();
        byte completeCode;
        // The top six bits hold the network function and the low two hold the LUN, which is
        // dropped; for example, netFnLun 0x18 gives 0x18 >> 2 = 0x06.
        int netFun = (anIPMIMessage.netFnLun & 0xFF) >> 2;
        if(logger.isTraceEnabled()) {
            logger.trace("netFun = {}, cmd = {}",ByteUtil.getHexStr((byte) netFun), ByteUtil.getHexStr(anIPMIMessage.cmd));
            logger.trace("anIPMIMessage.data = {}", IpmiUtil.getBytesStr(anIPMIMessage.data));
        }

        // This lock is shared with drop and with every other KcsChannel.
        synchronized (NativeKcsAPI.Wraper.INSTANCE) {
            logger.trace("Enter exe ipmi: {}", new Date());
            if(mIPMBSlave!=0x00) {
                completeCode = (byte) NativeKcsAPI.Wraper.INSTANCE.executeIPMBCommand(
                        netFun,
                        anIPMIMessage.cmd,
                        mIPMBSlave,
                        anIPMIMessage.data.length,
                        anIPMIMessage.data,
                        len,
                        resultTmp,
                        errMessage);
            }else {
                completeCode = (byte) NativeKcsAPI.Wraper.INSTANCE.executeCommand(
                        netFun,
                        anIPMIMessage.cmd,
                        anIPMIMessage.data.length,
                        anIPMIMessage.data,
                        len,
                        resultTmp,
                        errMessage);
            }
            logger.trace("Exit exe ipmi: {}" , new Date());
        }

        return createIPMIMessage ( len, resultTmp, errMessage, completeCode );
    }

    private IPMIMessage createIPMIMessage (IntByReference aLen, byte[] aResultTmp, byte[] aErrMessage, byte aCompleteCode){
        IPMIMessage resIPMIMessage = new IPMIMessage();
        // On success exactly len bytes are copied out of the 1024-byte buffer; the native side
        // must not report more than RESPONSE_DATA_SIZE, or arraycopy throws.
        if (aCompleteCode == 0) {
            byte[] result = new byte[aLen.getValue()];
            System.arraycopy(aResultTmp, 0, result, 0, aLen.getValue());
            resIPMIMessage.data = result;
            if(logger.isTraceEnabled())
                logger.trace("resIPMIMessage.data = {}", IpmiUtil.getBytesStr(resIPMIMessage.data));
        } else {
            // The error text is read up to its first NUL for logging, but data receives the whole
            // buffer, trailing zeros included.
            String err = Native.toString(aErrMessage);
            if(logger.isTraceEnabled())
                logger.trace("IPMI error = {}", err);
            byte[] result = new byte[aErrMessage.length];
            System.arraycopy(aErrMessage, 0, result, 0, aErrMessage.length);
            resIPMIMessage.data = result;

        }
        resIPMIMessage.completionCode = (byte)(aCompleteCode & 0xFF);
        return resIPMIMessage;
    }

    @Override
    public IPMIMessage receive() {
        // Responses are returned by send, so this always yields null.
        return null;
    }

    @Override
    public void drop(IIPMIMessage ipmiMessage) {
        byte[] errMessage = new byte[NativeKcsAPI.RESPONSE_DATA_SIZE];
        IPMIMessage anIPMIMessage = (IPMIMessage)ipmiMessage;
        byte[] resultTmp = new byte[NativeKcsAPI.RESPONSE_DATA_SIZE];
        IntByReference len = new IntByReference();
        // Extracts netFn the same way as send; the command always uses the direct path, and its
        // result and completion code are discarded.
        int netFun = (anIPMIMessage.netFnLun & 0xFF) >> 2;
        synchronized (NativeKcsAPI.Wraper.INSTANCE) {
            NativeKcsAPI.Wraper.INSTANCE.executeCommand(
                    netFun,
                    anIPMIMessage.cmd,
                    anIPMIMessage.data.length,
                    anIPMIMessage.data,
                    len,
                    resultTmp,
                    errMessage);
        }
    }

}
