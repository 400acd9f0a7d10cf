/*
 * Checked exception for component-services failures, built with both a message and a cause.
 */
package com.velvera.ssm.usecase.componentservices;

public class GetComponentServicesException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public GetComponentServicesException(String message , Throwable e){
		super(message, e);
	}
	
}
