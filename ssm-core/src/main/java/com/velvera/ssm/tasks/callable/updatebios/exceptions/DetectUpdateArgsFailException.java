/*
 * Checked exception for failed detection of update arguments, built from either a message or a
 * cause.
 */
package com.velvera.ssm.tasks.callable.updatebios.exceptions;

public class DetectUpdateArgsFailException extends Exception {
	private static final long serialVersionUID = 1L;
	public DetectUpdateArgsFailException(String message){
		super(message);
	}
	public DetectUpdateArgsFailException(Throwable throwablse){
		super(throwablse);
	}
}
