/*
 * Builds raw read and write requests for an FRU area, addressed by FRU id and byte offset, and
 * sends them through the IPMI interface held by the IPMICommand base. The shorter read and write
 * overloads fill in defaults and pass through to the full forms, which lay out the request bytes.
 * Both then hand the bytes to send, which wraps them in an IPMIMessage. send turns a missing
 * response or a non-zero completion code into an IPMIException, so callers only ever get back
 * successful responses.
 */
package com.velvera.ssm.ipmi.command;

import com.velvera.ipmi.IPMICommand;
import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.ByteUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SWFRUCommand extends IPMICommand {

    private static Logger logger = LoggerFactory.getLogger(SWFRUCommand.class);

    public SWFRUCommand(IPMIInterface ipmiInterface) {
        super(ipmiInterface);
    }

    /**
     * Reads from offset 0 with 0xFF, the largest length one byte can hold; e.g. read((byte) 2)
     * sends the bytes 0x14, 0x02, 0x00, 0x00, 0xFF.
     */
    public IPMIMessage read(byte fruId) throws IPMIException {
        return read(fruId, (byte) 0xFF);
    }

    public IPMIMessage read(byte fruId, byte length) throws IPMIException {
        return read(fruId, (byte) 0, length);
    }

    public IPMIMessage read(byte fruId, byte offset, byte length) throws IPMIException {

        //format: read sub-command, FRU id, offset, 0x00, max length
        byte data[] = new byte[5];
        data[0] = (byte) 0x14;
        data[1] = fruId;
        data[2] = offset;
        data[3] = (byte) 0x00;
        data[4] = (byte) ((length & 0xFF));

        logger.debug("Read SWFRU cmd : {}", ByteUtil.getHexStr(','  , data) );
        return send(data);
    }

    /**
     * Writes starting at offset 0.
     */
    public IPMIMessage write(byte fruId, byte[] raws) throws IPMIException {
        return write(fruId, (byte) 0, raws);
    }

    public IPMIMessage write(byte fruId, byte offset, byte[] raws) throws IPMIException {

        //format: write sub-command, FRU id, offset, 0x00, followed by the raw data
        byte data[] = new byte[4];
        data[0] =  (byte) 0x15;   // write sub-command
        data[1] =  fruId;   // fru id
        data[2] =  (byte) ((offset & 0xFF));   // offset
        data[3] =  (byte) 0x00;

        // The request is the 4-byte prefix followed by every byte of raws. An empty array sends
        // only the prefix, and a null array throws a NullPointerException when its length is read.
        byte[] combineData = new byte[data.length + raws.length];
        System.arraycopy(data, 0, combineData, 0, data.length);
        System.arraycopy(raws, 0, combineData, data.length, raws.length);

        logger.debug("Write SWFRU cmd : {}", ByteUtil.getHexStr(','  , combineData) );
        return send(combineData);
    }

    private IPMIMessage send(byte[] data) throws IPMIException {
        IPMIMessage ipmiMessage = new IPMIMessage();
        // Reads and writes pass the same two fixed values here; only the data bytes differ between
        // them.
        ipmiMessage.setCommandAndData((byte) (0x30 << 2), (byte) 0x68, data);
        IPMIMessage msg = getIPMIInterface().send(ipmiMessage);
        if (msg == null) {
            throw new IPMIException("Can't receive the response from ipmi.");
        }
        // ccode2Exception is inherited from IPMICommand and builds the exception from the
        // response's completion code.
        if (msg.completionCode != 0) {
            throw ccode2Exception(msg);
        }
        return msg;
    }
}
