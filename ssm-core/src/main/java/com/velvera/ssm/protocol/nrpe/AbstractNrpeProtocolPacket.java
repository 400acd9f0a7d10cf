/*
 * Holds the fields shared by every NRPE packet and decodes them in a fixed order: version, type,
 * CRC, result code, then message and end code. Subclasses supply the encoding through getBytes and
 * override the fetchMessageAndEndCode and validate hooks, which decoding calls from the
 * constructor. CRC handling depends on getBytes placing the 32-bit CRC at byte offsets 4 to 7:
 * updateCRCCode computes it with that field zeroed, and validateCRC zeroes those bytes again
 * before recomputing.
 */
package com.velvera.ssm.protocol.nrpe;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.exception.UnhandledException;

import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.zip.CRC32;

public abstract class AbstractNrpeProtocolPacket implements INrpePlusPacket
{
    private int crcCode;
    /**
     * Starts as DUMMY, the exact end code the VSSM packets' validate requires.
     */
    private String endCode = JNrpeConstants.DUMMY;
    protected String message = "";
    private PacketTypeEnum packetType;
    protected PacketVersionEnum packetVersion;
    private short resultCode;
    /**
     * -1 means no length was recorded, and getMessageLength then counts the message bytes.
     */
    private int len = -1;

    public AbstractNrpeProtocolPacket()
    {

    }

    /**
     * A null array raises IllegalArgumentException, not InvalidPacketException; decoding reads a
     * private copy of the caller's bytes.
     */
    public AbstractNrpeProtocolPacket(byte[] packetDataSrc) throws InvalidPacketException
    {
        if (null == packetDataSrc)
        {
            throw new IllegalArgumentException("Packet data can not be null");
        }

        byte[] packetData = new byte[ packetDataSrc.length ];
        System.arraycopy( packetDataSrc, 0, packetData, 0, packetDataSrc.length);

        this.fromByteArray(packetData);
    }

    /**
     * Unlike the byte-array path, I/O errors from the header reads reach the caller as
     * IOException, unwrapped.
     */
    public AbstractNrpeProtocolPacket(DataInputStream din) throws IOException, InvalidPacketException
    {
        if (null == din)
        {
            throw new IllegalArgumentException("Packet data can not be null");
        }
        this.fromDataInputStream(din);
    }

    /**
     * decode the packet fields from a byte array.
     */
    protected void fromByteArray(byte[] packetData) throws InvalidPacketException
    {
        DataInputStream din = null;
        ByteArrayInputStream  bi = null;
        try
        {
            //pack the byte[] into pojo packet
            bi = new ByteArrayInputStream (packetData);
            din = new DataInputStream(bi);
            this.fromDataInputStream(din);
        }
        catch (EOFException e)
        {
            // Reached when the array ends before every field is read; this catch must come before
            // the IOException one because EOFException is its subclass. The version passed may be
            // null if the first field failed.
            throw new InvalidPacketException("Data Underflow", e,   this.getPacketVersion());
        }
        catch (IOException e)
        {
            throw new InvalidPacketException("Data format errors", e,   this.getPacketVersion());
        }
        finally
        {
            Cleaner.close(din);
            Cleaner.close(bi);
        }
    }

    private void fromDataInputStream(DataInputStream din) throws IOException, InvalidPacketException
    {
        // This read order fixes the layout: two shorts, then the int CRC at offset 4, then the
        // result code.
        this.setPacketVersion( PacketVersionEnum.valueOf(din.readShort() ) );
        this.setPacketType( PacketTypeEnum.valueOf( din.readShort() ) );
        int crc = din.readInt();
        this.setCRCCode(crc);
        this.fetchResutCode(din);
        // The VSSM subclasses override this to read a length-prefixed message instead of the fixed
        // 1024-byte buffer.
        this.fetchMessageAndEndCode(din);
        // Runs after every field is set, so subclass checks, including the CRC, see the fully
        // decoded packet.
        this.validate();
    }


    protected void fetchResutCode(DataInputStream din) throws IOException
    {
        this.setResultCode(din.readShort());
    }

    


    /** @return the CRC code */
    public int getCRCCode()
    {
        return crcCode;
    }
    /** @return the end code */
    public String getEndCode()
    {
        return endCode;
    }
    /** @return the message */
    public String getMessage()
    {
        return message;
    }
    /** @return the packet type. */
    public PacketTypeEnum getPacketType()
    {
        return packetType;
    }
    /** @return the packet version. */
    public PacketVersionEnum getPacketVersion()
    {
        return packetVersion;
    }

    /** @return a short value for the result code. */
    public short getResultCode()
    {
        return resultCode;
    }

    

    /** @param code the CRCCode */
    public void setCRCCode(int code)
    {
        crcCode = code;
    }
    
    /** update the CRCCode */
    public void updateCRCCode()
    {
        // Zeroed first because getBytes includes the CRC field, and the receiver recomputes with
        // the same four bytes zeroed.
        this.setCRCCode (0);
        int iCRC =0;
        CRC32 crcAlg = new CRC32();
        crcAlg.update(this.getBytes());
        // The cast keeps the low 32 bits of CRC32's unsigned value, so 0xFFFFFFFF is stored as -1.
        iCRC = (int)crcAlg.getValue();
        this.setCRCCode (iCRC);
    }

    /** @param endCode the dummy string */
    public void setEndCode(String endCode)
    {
        this.endCode = endCode;
    }
    /** @param msg the message we want to send */
    public void setMessage(String msg)
    {
        // trim strips the NUL padding of a decoded 1024-byte buffer: "OK" followed by 1022 zero
        // bytes becomes "OK". A null msg throws NullPointerException.
        this.message = msg.trim();
    }
    /** @param type packet type */
    public void setPacketType(PacketTypeEnum type)
    {
        packetType = type;
    }
    /** @param ver the packet version */
    public void setPacketVersion(PacketVersionEnum ver)
    {
        packetVersion = ver;
    }
    /** @param code the result code (valid only in a returned packet). */
    public void setResultCode(short code)
    {
        resultCode = code;
    }

    public abstract byte[] getBytes();
    

    public boolean validateCRC()
    {
        boolean isValid = false;
        int cdc  = this.getCRCCode();
        byte[] data = this.getBytes();
        //reset crc code to 0
        data[4]=(byte)0;
        data[5]=(byte)0;
        data[6]=(byte)0;
        data[7]=(byte)0;
        CRC32 crcAlg = new CRC32();
        crcAlg.update(data);
        if ((int)crcAlg.getValue() == cdc )
        {
            isValid = true;
        }
        else
        {
            System.out.println("JCHECK_NRPE: Response packet had invalid CRC32.");
        }

        return isValid;
    }

    public void validate() throws  InvalidPacketException
    {

    }

    @Override
    public int getMessageLength() {
        // With no recorded length and message "OK" this returns 2, one byte per ISO-8859-1
        // character.
        if(len == -1)
        {
            try{
                return getMessage().getBytes("ISO-8859-1").length;
            }
            catch (UnsupportedEncodingException e) {
                throw new UnhandledException(e);
            }
        }
        return len;
    }

    @Override
    public void setMessageLength(int len)
    {
        this.len = len;
    }

    protected  void  fetchMessageAndEndCode(DataInputStream aDin) throws IOException, InvalidPacketException
    {
        // Reads exactly 1024 bytes; a shorter stream ends with EOFException.
        byte[] bufferBytes = new byte[JNrpeConstants.MAX_PACKETBUFFER_LENGTH];// MAX_PACKETBUFFER_LENGTH = 1024;
        aDin.readFully(bufferBytes);
        String mes = new String(bufferBytes, JNrpeConstants.ENCODING);
        this.setMessage(mes);
        byte[] dummyBytes = new byte[2];
        try {
            aDin.readFully(dummyBytes);
        }
        catch (EOFException e)
        {
            throw new InvalidPacketException("Data Underflow", this.getPacketVersion());
        }
        this.setEndCode( new String(dummyBytes,JNrpeConstants.ENCODING));
    }
}
