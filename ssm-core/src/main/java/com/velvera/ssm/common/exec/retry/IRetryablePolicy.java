package com.velvera.ssm.common.exec.retry;

/**
 * Decides after each attempt whether the task runs again.
 */
public interface IRetryablePolicy {

  /**
   * @param data the value the attempt returned, or the Exception it threw
   * @return true to run the task again
   */
  boolean needToRetry(Object data);
}
