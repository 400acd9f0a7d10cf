package com.velvera.ssm.common.exec.retry;

/**
 * Sleeps the given times in turn; once they are used up, the last one is repeated.
 */
public class VariableSleepStrategy implements ISleepStrategy {

  private final long[] mTimes;
  private int mIndex = 0;

  public VariableSleepStrategy(long... times) {
    if (times == null || times.length == 0) {
      throw new IllegalArgumentException("At least one sleep time is needed");
    }
    mTimes = times.clone();
  }

  @Override
  public synchronized long getSleepTime() {
    long time = mTimes[Math.min(mIndex, mTimes.length - 1)];
    if (mIndex < mTimes.length) {
      mIndex++;
    }
    return time;
  }
}
