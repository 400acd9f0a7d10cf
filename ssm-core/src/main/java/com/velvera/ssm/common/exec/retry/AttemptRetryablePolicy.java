package com.velvera.ssm.common.exec.retry;

/**
 * Limits the number of attempts: with a limit of 3 the task runs at most 3 times. A limit of 1
 * or less means a single attempt. Each instance counts the attempts of one task run.
 */
public class AttemptRetryablePolicy implements IRetryablePolicy {

  private final int mMaxAttempt;
  private int mAttempt = 0;

  public AttemptRetryablePolicy(int maxAttempt) {
    mMaxAttempt = maxAttempt;
  }

  @Override
  public synchronized boolean needToRetry(Object data) {
    mAttempt++;
    return mAttempt < mMaxAttempt;
  }
}
