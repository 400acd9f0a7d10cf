/*
 * Builds a RetryableTask from accumulated settings: sleep times pick the sleep strategy and may
 * set an attempt limit, and retryable exceptions and null-retry add policies. build() turns these
 * into zero, one or a composite policy on the new task.
 */
package com.velvera.ssm.common.exec.retry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class RetryableTaskBuilder {

  private List<Class<? extends Throwable>> mExceptionList = new ArrayList<Class<? extends Throwable>>();
  private List<IRetryablePolicy> mPolicyList = new ArrayList<IRetryablePolicy>();
  private ISleepStrategy mSleepStrategy = null;
  /**
   * -1, like any value of 1 or less, adds no attempt policy in build().
   */
  private int mRetryAttempt = -1;

  public RetryableTaskBuilder enableNullRetryablePolicy() {
    this.mPolicyList.add(new NullRetryablePolicy());
    return this;
  }

  /**
   * No times leaves the task's default sleep strategy; one value gives a fixed sleep and keeps the
   * attempt limit; several set a variable strategy and the limit to their count, e.g.
   * {100,200,400} gives 3 attempts.
   */
  public RetryableTaskBuilder setSleepTimes(long... times) {

    if (times == null || times.length == 0) {
      this.mSleepStrategy = null;
    } else {
      if (times.length == 1) {
        this.mSleepStrategy = new BasicSleepStrategy(times[0]);
      } else {
        this.mSleepStrategy = new VariableSleepStrategy(times);
        this.mRetryAttempt = times.length;
      }
    }

    return this;
  }

  /**
   * A call after setSleepTimes overrides the count taken from its array length.
   */
  public RetryableTaskBuilder setRetryAttempt(int aNum) {
    this.mRetryAttempt = aNum;
    return this;
  }

  public RetryableTaskBuilder addRetryableException(Class<? extends Throwable> e) {

    // Class objects compare by identity, so adding the same exception class twice keeps one entry.
    if (this.mExceptionList.indexOf(e) == -1) {
      this.mExceptionList.add(e);
    }
    return this;
  }

  public RetryableTaskBuilder addRetryableException() {
    return addRetryableException(Exception.class);
  }

  /**
   * These overloads replace the sleep setting but add to the exception and policy lists, so those
   * additions carry into later builds from the same builder.
   */
  public <T> RetryableTask<T> build(Callable<T> callable, long... sleepTimes) {
    setSleepTimes(sleepTimes);
    return build(callable);
  }

  public <T> RetryableTask<T> build(Callable<T> callable, Class<? extends Throwable> t,
                                    long... sleepTimes) {
    addRetryableException(t);
    setSleepTimes(sleepTimes);
    return build(callable);
  }

  public <T> RetryableTask<T> build(Callable<T> callable, boolean retryForNull, long... sleepTimes) {
    if (retryForNull == true) {
      enableNullRetryablePolicy();
    }
    setSleepTimes(sleepTimes);
    return build(callable);
  }

  /**
   * Each build works on its own copy of mPolicyList, so the attempt and exception policies are
   * not appended to the builder, and a composite made earlier is not changed by later builds.
   */
  public <T> RetryableTask<T> build(Callable<T> callable) {

    RetryableTask<T> task = new RetryableTask<T>(callable);
    List<IRetryablePolicy> policyList = new ArrayList<IRetryablePolicy>(mPolicyList);

    if (this.mSleepStrategy != null) {
      task.setSleepStrategy(this.mSleepStrategy);
    }

    if (this.mRetryAttempt > 1) {
      policyList.add(new AttemptRetryablePolicy(this.mRetryAttempt));
    }

    if (!this.mExceptionList.isEmpty()) {
      policyList.add(new ExceptionRetryablePolicy(this.mExceptionList));
    }

    // With no policies the task keeps its default ExceptionRetryablePolicy; one policy is set
    // directly; two or more are wrapped so attempt limits can veto retries.
    if (policyList.size() == 1) {
      task.setRetryablePolicy(policyList.get(0));
    } else if (policyList.size() > 1) {
      task.setRetryablePolicy(new CompositeRetryablePolicy(policyList));
    }

    return task;
  }
}
