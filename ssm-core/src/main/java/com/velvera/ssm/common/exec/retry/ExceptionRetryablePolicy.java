package com.velvera.ssm.common.exec.retry;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Retries when the attempt ended with an exception of one of the listed classes (or their
 * subclasses). With no class listed it never retries.
 */
public class ExceptionRetryablePolicy implements IRetryablePolicy {

  private final List<Class<? extends Throwable>> mExceptionList;

  public ExceptionRetryablePolicy() {
    mExceptionList = new ArrayList<Class<? extends Throwable>>();
  }

  @SafeVarargs
  public ExceptionRetryablePolicy(Class<? extends Throwable>... exceptions) {
    mExceptionList = new ArrayList<Class<? extends Throwable>>(Arrays.asList(exceptions));
  }

  public ExceptionRetryablePolicy(List<Class<? extends Throwable>> exceptionList) {
    mExceptionList = exceptionList;
  }

  @Override
  public boolean needToRetry(Object data) {
    if (!(data instanceof Throwable)) {
      return false;
    }
    for (Class<? extends Throwable> exceptionClass : mExceptionList) {
      if (exceptionClass.isInstance(data)) {
        return true;
      }
    }
    return false;
  }
}
