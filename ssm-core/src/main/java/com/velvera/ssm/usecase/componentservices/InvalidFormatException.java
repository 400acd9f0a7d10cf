/*
 * Subtype of GetComponentServicesException, so handlers that catch the parent also catch this.
 */
package com.velvera.ssm.usecase.componentservices;

public class InvalidFormatException extends GetComponentServicesException {

	private static final long serialVersionUID = 1L;

	public InvalidFormatException(String message, Throwable e) {
		super(message, e);
	}

}
