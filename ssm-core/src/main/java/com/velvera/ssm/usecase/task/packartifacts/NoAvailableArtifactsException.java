/*
 * Signals that a task's resource folder holds no files, so there is nothing to pack.
 */
package com.velvera.ssm.usecase.task.packartifacts;

public class NoAvailableArtifactsException extends PackTaskArtifactsException {

	private static final long serialVersionUID = 1L;

	private static final String msg = "No available artifact files.";

	public NoAvailableArtifactsException() {
		super(msg);
	}

}
