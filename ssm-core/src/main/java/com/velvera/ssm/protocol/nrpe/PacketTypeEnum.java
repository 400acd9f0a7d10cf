/*
 * Maps NRPE packet type codes to constants and back.
 */
package com.velvera.ssm.protocol.nrpe;

public enum PacketTypeEnum {
	  Query( 0x01 )
	, Response( 0x02 )
	, Unknown( 0x03 )
	;
	
	private final int type;
	
	private PacketTypeEnum( int type ) {
		this.type = type;
	}
	
	public int getValue() {
		return type;
	}
	
	public String getName() {
		return name();
	}
	
	/**
	 * Scans the constants in order; a code with no match, such as 5, yields Unknown rather than
	 * null or an exception.
	 */
	public static PacketTypeEnum valueOf( int value ) {
		PacketTypeEnum result =Unknown;
		for( PacketTypeEnum e:values() ) {
			if( e.getValue() == value ) {
				result = e;
				break;
			}
		}
		return result;
	}
}
