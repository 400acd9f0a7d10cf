/*
 * Thrown when the task manager returns no status for the requested task id.
 */
package com.velvera.ssm.usecase.task.packartifacts;

public class TaskNotExistException extends PackTaskArtifactsException {

	private static final long serialVersionUID = 1L;

	public TaskNotExistException(String msg) {
		super(msg);
	}

}
