/*
 * Carries one pack request: the task id and the root folder under which each task keeps a
 * subfolder named after its id, which the interactor combines into the task folder path.
 */
package com.velvera.ssm.usecase.task.packartifacts;

import com.velvera.ssm.domain.usecase.Input;

public class PackTaskArtifactsInput implements Input {

	private static final long serialVersionUID = 1L;

	private long taskId;
	private String taskResourcePath;

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public String getTaskResourcePath() {
		return taskResourcePath;
	}

	public void setTaskResourcePath(String taskResourcePath) {
		this.taskResourcePath = taskResourcePath;
	}

}
