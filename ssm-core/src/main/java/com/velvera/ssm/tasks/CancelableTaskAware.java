package com.velvera.ssm.tasks;

/**
 * A constraint for tasks which are cancelable.
 */
public interface CancelableTaskAware {

  /**
   * Cancel the task
   */
  void cancel() throws TaskRequestException;

}
