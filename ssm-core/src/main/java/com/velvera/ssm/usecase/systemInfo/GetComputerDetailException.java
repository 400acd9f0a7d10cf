/*
 * Checked exception raised when gathering computer details fails, wrapping the underlying cause.
 */
package com.velvera.ssm.usecase.systemInfo;

public class GetComputerDetailException extends Exception {

	private static final long serialVersionUID = 1L;
	protected String message;

	public GetComputerDetailException(Throwable t) {
		super(t);
	}

    
}
