package com.velvera.ssm.usecase.task.createtask;

import com.velvera.ssm.domain.usecase.Output;
import com.velvera.ssm.tasks.IStatusFutureTask;

/**
 * Output of use cases that create and start a new task.
 */
public class CreateTaskOutput implements Output {

  /**
   * The task ID
   */
  private long taskId;

  /**
   * Reference to internal task
   */
  private IStatusFutureTask<?> statusFutureTask;

  /**
   * Primitive, so it reads 0 until setTaskId is called.
   */
  public long getTaskId() {
    return taskId;
  }

  public void setTaskId(long taskId) {
    this.taskId = taskId;
  }

  /**
   * Null until set; the wildcard leaves the task's result type open.
   */
  public IStatusFutureTask<?> getStatusFutureTask() {
    return statusFutureTask;
  }

  public void setStatusFutureTask(IStatusFutureTask<?> statusFutureTask) {
    this.statusFutureTask = statusFutureTask;
  }
}
