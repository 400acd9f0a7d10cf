/*
 * Checked base exception for this package that carries an optional message or cause; getMessage
 * simply defers to Throwable.
 */
package com.velvera.ssm.ipmi.nm;

public class NMException extends Exception {

	private static final long serialVersionUID = -5861524370819071710L;

	public NMException() {
	}

	public NMException(String message) {
		super(message);
	}

	public NMException(Throwable cause) {
		super(cause);
	}

	@Override
	public String getMessage() {
		return super.getMessage();
	}
}
