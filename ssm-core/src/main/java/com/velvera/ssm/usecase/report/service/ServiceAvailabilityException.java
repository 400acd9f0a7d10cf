/*
 * Checked exception the service availability interactor throws, carrying only its given message.
 */
package com.velvera.ssm.usecase.report.service;

/**
 * Exception for service availability interactor
 *
 */
public class ServiceAvailabilityException extends Exception {
	private static final long serialVersionUID = 1L;
	protected String message;

	public ServiceAvailabilityException(String message) {
		super(message);
	}
}
