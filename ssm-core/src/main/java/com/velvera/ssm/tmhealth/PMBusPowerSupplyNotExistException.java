/*
 * Checked exception that carries the slave address whose power supply could not be read; the
 * detection loop catches it, logs it and moves on to the next address.
 */
package com.velvera.ssm.tmhealth;

public class PMBusPowerSupplyNotExistException extends Exception {
	
	private static final long serialVersionUID = -6260606070755656020L;
	
	private byte mSalve=0x0;

	public PMBusPowerSupplyNotExistException(Throwable cause, byte slaveAddr) {
		super(cause);
		mSalve = slaveAddr;
	}
	
	public PMBusPowerSupplyNotExistException(String message, byte slaveAddr) {

		super(message);
		mSalve = slaveAddr;
	}

	/**
	 * Sets the message through super and then attaches the cause with initCause, so both are kept.
	 */
	public PMBusPowerSupplyNotExistException(Throwable cause, String message, byte slaveAddr) {
	
		super(message);
		initCause(cause);
		mSalve = slaveAddr;		
	}
	
	public byte geSalve() {
		return mSalve;
	}
}
