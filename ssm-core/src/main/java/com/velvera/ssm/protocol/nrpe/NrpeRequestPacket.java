package com.velvera.ssm.protocol.nrpe;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.nrpe.util.DebugTool;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

/**
 * A POJO representing a Request Packet.
 */
public class NrpeRequestPacket extends AbstractNrpeProtocolPacket {

    /**
     * Creates a new NrpeRequestPacket as a Query Packet
     */
    public NrpeRequestPacket() {
        this.setPacketType(PacketTypeEnum.Query);
    }

    /**
     * create the packet from a byte array
     * @param packetData the byte array to use
     * @throws InvalidPacketException on invalid packet data
     */
    public NrpeRequestPacket(byte[] packetData) throws InvalidPacketException
    {
        super(packetData);
    }

    /**
     * create the packet from a stream
     * @param aDin the stream to read data from
     * @throws IOException on io errors
     * @throws InvalidPacketException on invalid packet errors
     */
    public NrpeRequestPacket ( DataInputStream aDin ) throws IOException, InvalidPacketException  {
        super(aDin);
    }

    @Override
    public String toString() {
          return DebugTool.dumpNrpeRequestPacket(this);
    }

    /**
     * encode the packet data as a byte array
     */
    @Override
    public byte[] getBytes() {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        DataOutputStream dout = new DataOutputStream(bout);
        byte[] result;
        try {
            dout.writeShort(getPacketVersion().getValue());
            dout.writeShort(getPacketType().getValue());
            dout.writeInt(getCRCCode());
            dout.writeShort(getResultCode());
            byte[] bufferBytes = new byte[JNrpeConstants.MAX_PACKETBUFFER_LENGTH]; //JNrpeConstants.MAX_PACKETBUFFER_LENGTH =1024
            byte[] dummyBytes = new byte[2];
            byte[] bytesMessage = null;
            bytesMessage = getMessage().getBytes(JNrpeConstants.ENCODING);
            System.arraycopy(bytesMessage, 0, bufferBytes, 0, Math.min(bytesMessage.length, bufferBytes.length));
            byte[] bytesEndCode = null;
            bytesEndCode = getEndCode().getBytes(JNrpeConstants.ENCODING);
            System.arraycopy(bytesEndCode, 0, dummyBytes, 0, bytesEndCode.length);
            dout.write(bufferBytes);
            dout.write(dummyBytes);
            dout.flush();
            result = bout.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            throw new RuntimeException(e);
        }
        finally {
           Cleaner.close(dout);
          Cleaner.close(bout);
        }
        return result;

    }

    @Override
    public void validate() throws InvalidPacketException {
        if (!this.validatePacketType() || !this.validatePacketVersion()) {
            throw new InvalidPacketException("Invalid packet type or version.", this.getPacketVersion());
        }
        if (!this.validateCRC()) {
            throw new InvalidPacketException("BAD REQUEST CRC " + this.getCRCCode(), this.getPacketVersion());
        }
    }

    private boolean validatePacketType() {
        boolean isValid = false;
        //validate it against right type
        PacketTypeEnum type = this.getPacketType();
        if (type == PacketTypeEnum.Query) {
            isValid = true;
        } else {
            System.out.println("CHECK_NRPE: Invalid packet type received from server.");
        }
        return isValid;
    }

    private boolean validatePacketVersion() {
        boolean isValid = false;
        //validate it against right version
        PacketVersionEnum ver = this.getPacketVersion();
        if (ver == PacketVersionEnum.V2  || ver == PacketVersionEnum.V3 ) {
            isValid = true;
        } else {
            System.out.println("CHECK_NRPE: Invalid packet version received from server.");
        }
        return isValid;
    }

   
}
