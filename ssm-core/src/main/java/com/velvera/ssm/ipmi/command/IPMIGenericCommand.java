/*
 * Sends raw IPMI requests made of a network function, a command and data bytes through the bound
 * interface. Both send forms shift the network function left by two before storing it in the
 * message. The string form first parses space-separated hex tokens into those fields. For null or
 * too-short input it returns an IPMIMessage with completionCode -1 and an error text in data
 * instead of throwing.
 */
package com.velvera.ssm.ipmi.command;

import com.velvera.ipmi.IPMICommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ssm.common.Converter;

import java.nio.charset.StandardCharsets;

public class IPMIGenericCommand extends IPMICommand{

    public IPMIGenericCommand(IPMIInterface ipmiInterface) {
	super(ipmiInterface);
    }
     
    public IPMIMessage send( byte netFun, byte cmd, byte[] requestData ){
        // The shift leaves the two low bits zero, so 0x06 becomes 0x18.
        netFun <<= 2;
        IPMIMessage requestIPMIMessage = new IPMIMessage();
        requestIPMIMessage.setCommand(netFun, cmd);
        requestIPMIMessage.setData(requestData);
        return getIPMIInterface().send(requestIPMIMessage);
    }
    
    /**
     * 
     * @param aRawCommand - ASCII string of space-separated hex bytes: netFn, cmd, data...
     */
    @Deprecated
    public IPMIMessage send( String aRawCommand ){
        IPMIMessage resIPMIMessage = new IPMIMessage();
        
        if( null == aRawCommand ){
            resIPMIMessage.completionCode = -1;
            resIPMIMessage.data = "Raw command cannot be null.".getBytes(StandardCharsets.UTF_8);
            return resIPMIMessage;
        }

        // Splits on single spaces, so "06 01" gives netFn 06 and cmd 01 with no data.
        String[] tokens = aRawCommand.trim().split(" ");
        if( tokens.length < 2 ){
            resIPMIMessage.completionCode = -1;
            resIPMIMessage.data = "Raw command is too short.".getBytes(StandardCharsets.UTF_8);
            return resIPMIMessage;
        }
        int netFun;
        netFun  = Converter.hexToBytes(tokens[0].toCharArray());        
        // Held as an int and cast back to byte below, which keeps the low eight bits: "06" becomes
        // 6 << 2 = 24 = 0x18.
        netFun <<= 2;
        byte cmd = Converter.hexToBytes(tokens[1].toCharArray());
        // Exactly two tokens yields an empty data array.
        byte[] requestData = new byte[tokens.length-2];
        for( int j = 2;j < tokens.length ; j++){
            int idx = j-2;
            
            requestData[idx] = Converter.hexToBytes(tokens[j].toCharArray());
        }
        
        IPMIMessage requestIPMIMessage = new IPMIMessage();
        requestIPMIMessage.setCommand((byte)netFun, cmd);
        requestIPMIMessage.setData(requestData);

        return super.getIPMIInterface().send(requestIPMIMessage);
    }

}
