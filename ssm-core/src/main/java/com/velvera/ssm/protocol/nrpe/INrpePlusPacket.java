/*
 * Declares the packet fields, their encoding through getBytes, and CRC upkeep; builders set every
 * field and call updateCRCCode last, since the CRC covers the encoded fields.
 */
package com.velvera.ssm.protocol.nrpe;

public interface INrpePlusPacket
{
    // setters
    void setPacketVersion(PacketVersionEnum version);
    void setPacketType(PacketTypeEnum type);
    void setCRCCode(int code);
    void setResultCode(short code);
    void setMessage(String message);
    void setEndCode(String endCode);

    //getters
    PacketVersionEnum getPacketVersion();
    PacketTypeEnum getPacketType();
    int getCRCCode();
    short getResultCode();
    String getMessage();
    String getEndCode();
    byte[] getBytes();
    void updateCRCCode();
    void validate() throws  InvalidPacketException;
    boolean validateCRC();
    int getMessageLength();
    void setMessageLength(int length) ;
}
