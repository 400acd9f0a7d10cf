package com.velvera.ssm.protocol.nrpe;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;

public class NrpePacketFactory  {
  
  
  
  public NrpePacketFactory() {
   
  }
  /**
   * creates a response packet with result code Unknown and the given message.
   */
  public static INrpePlusPacket createUnknownResponsePacket(String aMessage, PacketVersionEnum aVersion) {
      INrpePlusPacket reps = new NrpeResponsePacket();
      reps.setMessage(aMessage);
      reps.setResultCode(ResultCodeEnum.Unknown.getValue());
      reps.setEndCode(JNrpeConstants.DUMMY);
      reps.setPacketVersion(aVersion);
      reps.updateCRCCode();
      return reps;
  }

  /**
   * creates a NRPE V2 request packet with the message containing a command request string.
   */
  public static INrpePlusPacket createRequestPacketV2(String aMessage) {
      INrpePlusPacket packet = new NrpeRequestPacket();
      packet.setResultCode(ResultCodeEnum.Unknown.getValue());
      packet.setMessage(aMessage);
      packet.setEndCode(JNrpeConstants.DUMMY);
      packet.setPacketVersion(PacketVersionEnum.V2);
      packet.updateCRCCode();
      return packet;
  }

  /**
   * creates a NRPE VSSM request packet with the message containing a command request string.
   */
  public static INrpePlusPacket createRequestPacketVSSM(String aMessage) {
    INrpePlusPacket packet = new NrpePlusRequestPacket();
    packet.setResultCode(ResultCodeEnum.Unknown.getValue());
    packet.setMessage(aMessage);
    packet.setEndCode(JNrpeConstants.DUMMY);
    packet.setPacketVersion(PacketVersionEnum.VSSM);
    packet.updateCRCCode();
    return packet;
}

  /**
   * create a request packet from a stream
   * @param aDin the input stream to read data from
   * @return the NRPE request packet created
   * @throws IOException on io exceptions
   * @throws InvalidPacketException on invalid packet data
   */
  public static INrpePlusPacket createNrpeRequestPacket(DataInputStream aDin) throws IOException,
      InvalidPacketException {
    INrpePlusPacket req = null;
    short version = aDin.readShort();
    short packetType = aDin.readShort();
    if (packetType != PacketTypeEnum.Query.getValue()) {
      throw new InvalidPacketException("UNKNOWN PACKET TYPE " + packetType, PacketVersionEnum.valueOf(version));
    }
    int crc = aDin.readInt();
    short resultCode = aDin.readShort();
    byte[] dummy = new byte[2];
    byte[] message = null;
    if(version == PacketVersionEnum.VSSM.getValue()){
        req = new NrpePlusRequestPacket();
        int len = aDin.readInt();
        if (len < 0) {
          throw new InvalidPacketException("INVALID MESSAGE LENGTH " + len, PacketVersionEnum.valueOf(version));
        }
        message = readMessageBytes(aDin, len);
    } else{
        req = new NrpeRequestPacket();
        message = new byte[JNrpeConstants.MAX_PACKETBUFFER_LENGTH];
        aDin.readFully(message);
    }

    aDin.readFully(dummy);

    req.setPacketVersion(PacketVersionEnum.valueOf(version));
    req.setMessage(new String(message, JNrpeConstants.ENCODING));
    req.setResultCode(resultCode);
    req.setCRCCode(crc);
    req.setEndCode(new String(dummy, JNrpeConstants.ENCODING));
    if (!req.validateCRC()) {
      throw new InvalidPacketException("BAD REQUEST CRC" + req.getCRCCode(), PacketVersionEnum.valueOf(version));
    }
    return req;
  }

  /**
   * create a response packet from streamed data
   * @param aDin the input stream to read data from
   * @return the NRPE response packet created
   * @throws IOException on io error
   * @throws InvalidPacketException on invalid packet data
   */
  public static INrpePlusPacket createNrpeResponsePacket(DataInputStream aDin) throws IOException,
      InvalidPacketException {
    INrpePlusPacket rep = null;
    short version = aDin.readShort();
    short packetType = aDin.readShort();
    if (packetType != PacketTypeEnum.Response.getValue()) {
      throw new InvalidPacketException("UNKNOWN PACKET TYPE " + packetType, PacketVersionEnum.valueOf(version));
    }
    int crc = aDin.readInt();
    short resultCode = aDin.readShort();
    byte[] dummy = new byte[2];
    byte[] message = null;
    if(version == PacketVersionEnum.VSSM.getValue()){
        rep = new NrpePlusResponsePacket();
        int len = aDin.readInt();
        if (len < 0) {
          throw new InvalidPacketException("INVALID MESSAGE LENGTH " + len, PacketVersionEnum.valueOf(version));
        }
        message = readMessageBytes(aDin, len);
    } else{
        rep = new NrpeResponsePacket();
        message = new byte[JNrpeConstants.MAX_PACKETBUFFER_LENGTH];
        aDin.readFully(message);
    }
    aDin.readFully(dummy);
    rep.setPacketVersion(PacketVersionEnum.valueOf(version));
    rep.setMessage(new String(message, JNrpeConstants.ENCODING));
    rep.setEndCode(new String(dummy, JNrpeConstants.ENCODING));
    rep.setResultCode(resultCode);
    rep.setCRCCode(crc);
    rep.validate();
    return rep;
  }

  private static byte[] readMessageBytes(DataInputStream aDin, int length) throws IOException {
    ByteArrayOutputStream bout = new ByteArrayOutputStream(Math.min(length, JNrpeConstants.MAX_PACKETBUFFER_LENGTH));
    byte[] chunk = new byte[JNrpeConstants.MAX_PACKETBUFFER_LENGTH];
    int remaining = length;
    while (remaining > 0) {
      int n = aDin.read(chunk, 0, Math.min(remaining, chunk.length));
      if (n < 0) {
        throw new EOFException();
      }
      bout.write(chunk, 0, n);
      remaining -= n;
    }
    return bout.toByteArray();
  }
}
