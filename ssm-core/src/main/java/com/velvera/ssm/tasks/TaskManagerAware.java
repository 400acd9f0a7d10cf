/*
 * Lets an object be handed the ITaskManager it should use.
 */
package com.velvera.ssm.tasks;

public interface TaskManagerAware {
	public void setTaskManager(ITaskManager aTaskManager);
}
