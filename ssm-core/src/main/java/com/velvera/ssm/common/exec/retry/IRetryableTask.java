package com.velvera.ssm.common.exec.retry;

/**
 * A task that is run again while its policy asks for it, sleeping between attempts.
 */
public interface IRetryableTask<T> {

  T call() throws Throwable;

  void setSleepStrategy(ISleepStrategy aStrategy);

  void setRetryablePolicy(IRetryablePolicy policy);
}
