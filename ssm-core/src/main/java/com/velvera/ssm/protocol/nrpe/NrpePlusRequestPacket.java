/*
 * Encodes and decodes the VSSM query packet, whose message is length-prefixed instead of padded to
 * a fixed 1024-byte buffer. The layout is version, type, CRC, result code, an int message length,
 * the ISO-8859-1 message bytes, then the two-byte end code. The inherited path reads the header
 * and this class reads the message; validate then rejects any packet that is not a VSSM Query,
 * lacks the DUMMY end code or fails the CRC check.
 */
package com.velvera.ssm.protocol.nrpe;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.nrpe.util.DebugTool;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.IOException;

public class NrpePlusRequestPacket  extends NrpeRequestPacket {
    /**
     * The version is set here because getBytes dereferences it to encode a packet built without
     * decoding.
     */
    public NrpePlusRequestPacket() {
        this.setPacketType(PacketTypeEnum.Query);
        this.setPacketVersion(PacketVersionEnum.VSSM);
    }

    public NrpePlusRequestPacket(byte[] packetData) throws InvalidPacketException {
        super(packetData);
    }
    
    public NrpePlusRequestPacket ( DataInputStream aDin ) throws IOException, InvalidPacketException {
        super(aDin);
    }

    @Override
    public String toString() {
          return DebugTool.dumpNrpeRequestPacket(this);
    }
    /**
     * encode the packet data as a byte array
     */
    public byte[] getBytes() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        byte[] result;
        try {
            dout.writeShort(getPacketVersion().getValue());
            dout.writeShort(getPacketType().getValue());
            dout.writeInt(getCRCCode());
            dout.writeShort(getResultCode());
            // For "OK" with no recorded length this writes 2, giving 18 bytes in all: 10 header
            // bytes, 4 length bytes, 2 message bytes and the 2-byte end code.
            dout.writeInt(this.getMessageLength());
            dout.write(message.getBytes(JNrpeConstants.ENCODING));
            dout.write(getEndCode().getBytes(JNrpeConstants.ENCODING));
            dout.flush();
            result = bout.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally
        {
            Cleaner.close(dout);
            Cleaner.close(bout);
        }
        return result;

    }

    @Override
    protected void fetchMessageAndEndCode(DataInputStream aDin) throws IOException, InvalidPacketException
    {
        // A negative length is rejected before any read; zero gives an empty message.
        int length = aDin.readInt();
        if (length < 0)
        {
          throw new InvalidPacketException("Invalid message length", this.getPacketVersion());
        }
        this.setMessageLength(length);
        byte[] messageByte;
        byte[] dummyBytes = new byte[2];

        try
        {
          // One EOF handler covers both reads, so a stream ending inside the message or the end
          // code becomes InvalidPacketException.
          messageByte = readMessageBytes(aDin, length);
          aDin.readFully(dummyBytes);
        }
        catch (EOFException e)
        {
          throw new InvalidPacketException("Data Underflow", this.getPacketVersion());
        }
        this.setMessage(new String(messageByte, JNrpeConstants.ENCODING));
        this.setEndCode(new String(dummyBytes, JNrpeConstants.ENCODING));
    }

    private static byte[] readMessageBytes(DataInputStream aDin, int length) throws IOException
    {
        // Capacity is capped at 1024, so a large declared length does not allocate up front; the
        // buffer grows only as bytes arrive.
        ByteArrayOutputStream bout = new ByteArrayOutputStream(Math.min(length, JNrpeConstants.MAX_PACKETBUFFER_LENGTH));
        byte[] chunk = new byte[JNrpeConstants.MAX_PACKETBUFFER_LENGTH];
        int remaining = length;
        // A read may return fewer bytes than asked, so this repeats with at most 1024 per read;
        // 2500 bytes take three reads of 1024, 1024 and 452 when the stream delivers full chunks.
        while (remaining > 0)
        {
            int n = aDin.read(chunk, 0, Math.min(remaining, chunk.length));
            if (n < 0)
            {
                throw new EOFException();
            }
            bout.write(chunk, 0, n);
            remaining -= n;
        }
        return bout.toByteArray();
    }

    @Override
    public void validate()  throws InvalidPacketException {
        this.validatePacketType();
        this.validatePacketVersion();
        this.validateEndCode();
        // The CRC is checked last, after the structural checks, and a mismatch throws here.
        if (!this.validateCRC()) {
            throw new InvalidPacketException("BAD REQUEST CRC " + this.getCRCCode(), this.getPacketVersion());
        }
    }

    private void validateEndCode() throws InvalidPacketException
    {
        //match dummy value for all 1r
        if (!JNrpeConstants.DUMMY.equals(this.getEndCode())) {
            throw new InvalidPacketException("Data Underflow or Overflow", this.getPacketVersion());
        }
    }

    private void validatePacketVersion() throws InvalidPacketException
    {
        //validate it against right version
        PacketVersionEnum ver = this.getPacketVersion();
        if (ver != PacketVersionEnum.VSSM) {
            throw new InvalidPacketException("CHECK_NRPE: Invalid packet version received from server.", this.getPacketVersion());
        }
    }

    private void validatePacketType() throws InvalidPacketException
    {
        //validate it against right type
        PacketTypeEnum type = this.getPacketType();
        if (type != PacketTypeEnum.Query) {
             throw new InvalidPacketException("CHECK_NRPE: Invalid packet type received from server.", this.getPacketVersion());
        }
    }
}
