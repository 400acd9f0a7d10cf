/*
 * Runs a Callable repeatedly until its retry policy says stop, sleeping between attempts, and then
 * returns the last result or throws the last caught exception.
 */
package com.velvera.ssm.common.exec.retry;

import com.velvera.ssm.common.ThreadUtil;

import java.util.concurrent.Callable;

public class RetryableTask<T> implements IRetryableTask<T> {

  private Callable<T> mCallable = null;
  /**
   * Holds either the last returned value or the last caught Exception, and is shared across call()
   * invocations, so concurrent calls on one task overwrite each other's result.
   */
  private Object mResult = null;

  private ISleepStrategy mSleepStrategy = new BasicSleepStrategy();
  private IRetryablePolicy mRetryablePolicy = new ExceptionRetryablePolicy();

  public RetryableTask(Callable<T> callable) {
    mCallable = callable;
  }

  @Override
  public T call() throws Throwable {

    boolean isFirstTime = true;

    // The callable always runs once; sleeping happens only before later attempts and only when a
    // sleep strategy is set.
    do {

      if (isFirstTime == false && mSleepStrategy != null) {
        ThreadUtil.sleep(mSleepStrategy.getSleepTime());
      }

      try {
        T result = mCallable.call();
        mResult = result;

        isFirstTime = false;
      } catch (Exception e) {
        mResult = e;

        isFirstTime = false;
      } catch (Throwable e) {
        isFirstTime = false;
        throw e;
      }

    }
    while (isNeedToRetry(mResult));

    // Any Throwable in mResult is thrown, including one the callable returned as its value.
    if (mResult instanceof Throwable) {
      throw (Throwable) mResult;
    }

    return (T) mResult;
  }

  @Override
  public void setSleepStrategy(ISleepStrategy aStrategy) {
    mSleepStrategy = aStrategy;
  }

  @Override
  public void setRetryablePolicy(IRetryablePolicy policy) {
    mRetryablePolicy = policy;
  }

  private boolean isNeedToRetry(Object aData) {
    if (mRetryablePolicy != null) {
      return mRetryablePolicy.needToRetry(aData);
    }

    return false;
  }
}
