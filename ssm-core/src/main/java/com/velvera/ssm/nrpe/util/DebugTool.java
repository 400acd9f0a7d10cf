/*
 * Formats NRPE packets as labelled text and prints raw bytes to standard output. The two packet
 * formatters only read INrpePlusPacket getters and return a string, which the packet classes'
 * toString methods return; the byte helpers print directly and return nothing.
 */
package com.velvera.ssm.nrpe.util;

import com.velvera.ssm.common.Converter;
import com.velvera.ssm.protocol.nrpe.INrpePlusPacket;

import java.io.IOException;
import java.io.InputStream;

public class DebugTool{

    

    

public DebugTool() {
}
public void dumpCJNRPEProtocolPacket()
    {
    }
    
public static String dumpNrpeResponsePacket(INrpePlusPacket  packet) {
    StringBuffer sb = new StringBuffer();
    sb.append("============================================") ;
    sb.append("\nRESPONSE PACKET : ");
    // Version and type are tested for null because a packet can exist without them, for example a
    // request built with a no-argument constructor that sets only the type.
    sb.append("\nPacketVersion = " + (packet.getPacketVersion()==null?"NULL":packet.getPacketVersion().getValue()));
    sb.append("\nPacketType = " + (packet.getPacketType()==null?"NULL":packet.getPacketType().getValue()));
    sb.append("\nCRC = " + packet.getCRCCode());
    sb.append("\nResultCode = " + packet.getResultCode());
    sb.append("\nLen = " + packet.getMessageLength());
    sb.append("\nMessage = " + packet.getMessage());
    sb.append("\nEndCode = " + packet.getEndCode());
    sb.append("\n============================================") ;
    
    return sb.toString();
}
/**
 * Same layout as the response dump; only the REQUEST PACKET heading differs.
 */
public static String dumpNrpeRequestPacket(INrpePlusPacket packet) {
    StringBuffer sb = new StringBuffer();
    sb.append("============================================") ;
    sb.append("\nREQUEST PACKET : ");
    sb.append("\nPacketVersion = " + (packet.getPacketVersion()==null?"NULL":packet.getPacketVersion().getValue()));
    sb.append("\nPacketType = " + (packet.getPacketType()==null?"NULL":packet.getPacketType().getValue()));
    sb.append("\nCRC = " + packet.getCRCCode());
    sb.append("\nResultCode = " + packet.getResultCode());
    sb.append("\nLen = " + packet.getMessageLength());
    sb.append("\nMessage = " + packet.getMessage());
    sb.append("\nEndCode = " + packet.getEndCode());
    sb.append("\n============================================") ;
    
    return sb.toString();
}

   public static void dumpByteArrayForView(byte[] packetdata) {
     System.out.println("=====================dumpByteArrayForView=========================");
     // Bytes print as signed decimals on one comma-separated line, so 0xFF appears as -1.
     for(byte t : packetdata){
    	 System.out.print(t+",");
     }
    System.out.println();


   }


   public static void dumpByteArrayForTestData(byte[] packetdata) {
 	  System.out.println("=====================dumpByteArrayFor Test Data=========================");
 	  for(byte t : packetdata){
 		System.out.println(t);
 	  }
 	 System.out.println();
    }
   public static void dumpInputStream(InputStream in) {
	   System.out.println("=====================dump input stream=========================");
	   int i;
	   try {
		// Reads single bytes until end of stream, so the stream is consumed and left open; an
		// IOException is printed and ends the dump without being rethrown.
		while((i = in.read()) != -1){
			   System.out.println((byte)i+",");
		   }
	} catch (IOException e) {
		e.printStackTrace();
	}
   }
/**
 * Prints the bytes Converter.intToByteArray returns for the value, in the comma-separated form of
 * dumpByteArrayForView.
 */
public static void dumpByteArrayFromInt(int crc) {
	byte[] result = Converter.intToByteArray(crc);
	dumpByteArrayForView(result);
}
}
