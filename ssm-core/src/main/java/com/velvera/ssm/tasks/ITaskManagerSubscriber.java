/*
 * Listener for task manager status change events; ignores them unless overridden.
 */
package com.velvera.ssm.tasks;

public interface ITaskManagerSubscriber extends ITaskListener{
   default void statusChange(TaskManagerEvent aEvent) {
   }
}
