/*
 * Lets a task be told the id of its parent task.
 */
package com.velvera.ssm.tasks;

public interface TaskInfoAware {
    void setParentTaskId(long aParentId);
}
