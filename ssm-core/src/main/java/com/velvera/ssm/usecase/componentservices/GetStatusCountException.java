/*
 * Checked exception for status-count failures, carrying a message and its cause.
 */
package com.velvera.ssm.usecase.componentservices;

public class GetStatusCountException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public GetStatusCountException(String message , Throwable e){
		super(message, e);
	}

}
