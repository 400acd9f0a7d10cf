/*
 * Adds an optional task manager setter to the task id hook; both default to no-ops.
 */
package com.velvera.ssm.tasks;

public interface ITaskManagerAward extends ITaskIdAware {

   default void setTaskManager(ITaskManager aITaskManager) {
   }
}
