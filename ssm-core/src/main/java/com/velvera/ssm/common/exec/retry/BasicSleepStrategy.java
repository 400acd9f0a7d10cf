/*
 * Gives a fixed sleep in milliseconds before each retry, 1000 (one second) by default.
 */
package com.velvera.ssm.common.exec.retry;

/**
 * Sleeps the same time before every retry.
 */
public class BasicSleepStrategy implements ISleepStrategy {

  public static final long DEFAULT_SLEEP_TIME = 1000L;

  private final long mSleepTime;

  public BasicSleepStrategy() {
    this(DEFAULT_SLEEP_TIME);
  }

  public BasicSleepStrategy(long sleepTime) {
    mSleepTime = sleepTime;
  }

  @Override
  public long getSleepTime() {
    // Every call returns the same value, so the delay never grows between attempts.
    return mSleepTime;
  }
}
