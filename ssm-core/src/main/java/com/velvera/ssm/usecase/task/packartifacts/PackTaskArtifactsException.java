/*
 * Base checked exception for packing a task's artifacts, built either from a message or by
 * wrapping a causing exception.
 */
package com.velvera.ssm.usecase.task.packartifacts;

public class PackTaskArtifactsException extends Exception {

	private static final long serialVersionUID = -7323747072105704325L;

	public PackTaskArtifactsException(String msg) {
		super(msg);
	}

	public PackTaskArtifactsException(Exception ex) {
		super(ex);
	}
}
