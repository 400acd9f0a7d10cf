/*
 * Maps NRPE result codes 0 to 3 to constants and back.
 */
package com.velvera.ssm.protocol.nrpe;

public enum ResultCodeEnum {
	  OK( 0 )
	, Warning( 1 )
	, Critical( 2 )
	, Unknown( 3 )
	;
	private final int code;
	private ResultCodeEnum( int code ) {
		this.code = code;
	}
	
	public short getValue() {
		return (short) code;
	}
	
	public String getName() {
		return name();
	}
	
	/**
	 * The short from getValue widens to int for the comparison; any other code, such as -1 or 7,
	 * yields Unknown.
	 */
	public static ResultCodeEnum valueOf( int value ) {
		ResultCodeEnum result = Unknown;
		for( ResultCodeEnum e:values() ) {
			if( e.getValue() == value ) {
				result = e;
				break;
			}
		}
		return result;
	}
}
