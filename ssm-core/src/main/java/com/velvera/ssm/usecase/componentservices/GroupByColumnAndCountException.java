/*
 * Checked exception for group-and-count use cases, wrapping a message and its cause.
 */
package com.velvera.ssm.usecase.componentservices;

public class GroupByColumnAndCountException extends Exception {
	
	private static final long serialVersionUID = 1L;

	public GroupByColumnAndCountException(String msg , Throwable t) {
		super(msg, t);
	}

}
