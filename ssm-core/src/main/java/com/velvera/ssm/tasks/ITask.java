/*
 * Deprecated task form that receives its own id and the task manager when called.
 */
package com.velvera.ssm.tasks;

@Deprecated
public interface ITask<V> {
   V call(long aTaskID, ITaskManager aITaskManager) throws Exception;
}
