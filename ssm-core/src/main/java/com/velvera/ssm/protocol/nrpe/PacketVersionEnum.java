/*
 * Maps NRPE protocol version numbers to constants and back.
 */
package com.velvera.ssm.protocol.nrpe;

public enum PacketVersionEnum {
	V1(1),V2(2),V3(3),Unknown(4),VSSM(0x7f);
	private int version =-1;
	private PacketVersionEnum() {}
	private PacketVersionEnum(int v) {
		version=v;
	}

	public int getValue() {
		return version;
	}
	
	public String getName() {
		return name();
	}

	/**
	 * An unmatched number, such as 5, falls back to Unknown; 0x7f (127) maps to VSSM, and 4 maps
	 * to Unknown itself.
	 */
	public static PacketVersionEnum valueOf( int value ) {
		PacketVersionEnum result = Unknown;
		for( PacketVersionEnum e:values() ) {
			if( e.getValue() == value ) {
				result = e;
				break;
			}
		}
		return result;
	}
}
