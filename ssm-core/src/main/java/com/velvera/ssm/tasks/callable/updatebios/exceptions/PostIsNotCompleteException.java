/*
 * Checked exception that carries only a message, for when POST has not completed.
 */
package com.velvera.ssm.tasks.callable.updatebios.exceptions;

public class PostIsNotCompleteException extends Exception {
	private static final long serialVersionUID = 1L;
	public PostIsNotCompleteException(String msg){
		super(msg);
	}
}
