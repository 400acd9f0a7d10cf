/*
 * Serializes and validates NRPE response packets, reading every field through inherited getters.
 * getBytes writes them big-endian in a fixed layout: 2-byte version, 2-byte type, 4-byte CRC,
 * 2-byte result code, a fixed-size message buffer, then 2 end-code bytes. validate accepts only
 * Response packets of version 2 or 3, then runs the inherited CRC check.
 */
package com.velvera.ssm.protocol.nrpe;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.nrpe.util.DebugTool;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public class NrpeResponsePacket extends AbstractNrpeProtocolPacket {
	public NrpeResponsePacket() {
		super();
		// Stamping the Response type here lets validatePacketType accept packets built locally.
		setPacketType(PacketTypeEnum.Response);
	}
	
	public NrpeResponsePacket(byte[] packetData) throws InvalidPacketException {
		super(packetData);
	}

	public NrpeResponsePacket(DataInputStream aDin) throws IOException, InvalidPacketException {
		super(aDin);
	}
	
	@Override
	public String toString() {
		return DebugTool.dumpNrpeResponsePacket(this);
	}

	@Override
	public byte[] getBytes() {
	
		ByteArrayOutputStream bout = new ByteArrayOutputStream();
		DataOutputStream dout = new DataOutputStream(bout);
		byte[] result = null;
		try {
			dout.writeShort( getPacketVersion().getValue() );
			dout.writeShort( getPacketType().getValue() );
			dout.writeInt( getCRCCode());
			dout.writeShort( getResultCode() );
			// The buffer is always MAX_PACKETBUFFER_LENGTH bytes: a longer message is cut at that
			// length and a shorter one is zero-padded, so output size never depends on the
			// message.
			byte[] bufferBytes = new byte[JNrpeConstants.MAX_PACKETBUFFER_LENGTH];
			byte[] dummyBytes = new byte[2];
			byte[] bytesMessage = null;
			// ISO-8859-1 encodes one byte per character, so character count equals byte count;
			// characters outside that charset become '?'.
			bytesMessage = getMessage().getBytes("ISO-8859-1");
			if(bytesMessage.length > JNrpeConstants.MAX_PACKETBUFFER_LENGTH){
				System.arraycopy( bytesMessage, 0, bufferBytes, 0, JNrpeConstants.MAX_PACKETBUFFER_LENGTH);
			}else{
				System.arraycopy( bytesMessage, 0, bufferBytes, 0, bytesMessage.length);
			}			
			byte[] bytesEndCode = null;
			bytesEndCode = getEndCode().getBytes("ISO-8859-1");
			// The end code must encode to at most two bytes or arraycopy throws; a one-byte end
			// code leaves the second byte zero.
			System.arraycopy( bytesEndCode, 0,  dummyBytes, 0, bytesEndCode.length);
			
			dout.write(bufferBytes );
			dout.write(dummyBytes);
			dout.flush();			
			result = bout.toByteArray();
			
		} catch (IOException e) {
			e.printStackTrace();
			// Rethrowing unchecked lets getBytes declare no checked exception.
			throw new RuntimeException( e );
		}finally {
			Cleaner.close( dout );
			Cleaner.close( bout );
		}
		
		return result;
	}

	@Override
	public void validate() throws InvalidPacketException {
		validatePacketType();
		validatePacketVersion();
		validateCRC();
	}
	
	private void validatePacketType() throws InvalidPacketException {
		PacketTypeEnum type = this.getPacketType();
		if( type == PacketTypeEnum.Response ) {
			return;
		}else {
			throw new InvalidPacketException( "CHECK_NRPE: Invalid packet type received from server.", this.getPacketVersion() );
		}
	}
	
	private void validatePacketVersion() throws InvalidPacketException {
		PacketVersionEnum ver = this.getPacketVersion();
		// V1, VSSM and Unknown are all rejected.
		if( ver == PacketVersionEnum.V2 || ver == PacketVersionEnum.V3) {
			return;
		}else {
			throw new InvalidPacketException( "CHECK_NRPE: Invalid packet type received from server. "  , this.getPacketVersion() );
		}
	}


}
