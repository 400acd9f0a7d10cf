package com.velvera.ssm.common.exec.retry;

/**
 * Retries when the attempt returned null.
 */
public class NullRetryablePolicy implements IRetryablePolicy {

  @Override
  public boolean needToRetry(Object data) {
    return data == null;
  }
}
