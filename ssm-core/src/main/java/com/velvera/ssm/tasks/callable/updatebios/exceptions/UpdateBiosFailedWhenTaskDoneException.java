/*
 * Checked exception with only a message, for a BIOS update found to have failed once the task is
 * done.
 */
package com.velvera.ssm.tasks.callable.updatebios.exceptions;

public class UpdateBiosFailedWhenTaskDoneException extends Exception {
	private static final long serialVersionUID = 1L;
	public UpdateBiosFailedWhenTaskDoneException(String msg){
		super(msg);
	}
}
