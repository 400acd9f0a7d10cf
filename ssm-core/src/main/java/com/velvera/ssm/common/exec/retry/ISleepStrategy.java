package com.velvera.ssm.common.exec.retry;

/**
 * Gives the time to sleep before the next attempt.
 */
public interface ISleepStrategy {

  /**
   * @return milliseconds to sleep before the next attempt; each call is for the next retry
   */
  long getSleepTime();
}
