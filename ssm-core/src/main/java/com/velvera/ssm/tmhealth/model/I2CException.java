/*
 * Unchecked base for I2C errors, made from either a cause or a message.
 */
package com.velvera.ssm.tmhealth.model;

public class I2CException extends RuntimeException {

	private static final long serialVersionUID = -3611277016613317664L;

	public I2CException(Throwable throwable) {
		super(throwable);
	}

	public I2CException(String meesage) {
		super(meesage);
	}
}
