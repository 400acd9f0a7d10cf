/*
 * Optional hook to receive a task id; ignored by default.
 */
package com.velvera.ssm.tasks;

public interface ITaskIdAware {
   default void setTaskId(long aTaskId) {
   }
}
