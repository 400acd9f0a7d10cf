/*
 * Checked exception for bus initialization failures, made from a cause, a message, or both.
 */
package com.velvera.ssm.tmhealth.model;

public class BusInitializationException extends Exception {

	private static final long serialVersionUID = -8172938627579040691L;

	public BusInitializationException(Throwable throwable) {
		super(throwable);
	}

	public BusInitializationException(String message) {
		super(message);
	}

	public BusInitializationException(Throwable throwable, String message) {
		// initCause succeeds here because super(message) leaves the cause unset.
		super(message);
		initCause(throwable);
	}
}
