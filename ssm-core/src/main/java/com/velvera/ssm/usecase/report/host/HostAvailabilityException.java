/*
 * Checked exception the host availability interactor throws, carrying only its given message.
 */
package com.velvera.ssm.usecase.report.host;

/**
 * Exception for host availability interactor
 */
public class HostAvailabilityException extends Exception {
	private static final long serialVersionUID = 1L;
	protected String message;
	
	public HostAvailabilityException(String message){
		super(message);
	}
}
