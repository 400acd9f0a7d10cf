/*
 * Typed configuration keys, each pairing a property name with an Integer default kept by
 * Features.BaseFeature. Both constructors are private, so the five public constants are the only
 * instances; the key-only constructor would give a default of false.
 */
package com.velvera.ssm.common;

public class CommonFeatures extends Features.BaseFeature {
  public static final CommonFeatures  WORKER_NUM_MAX
      = new CommonFeatures("worker.num.max", Integer.valueOf(8));
  public static final CommonFeatures WORKER_NUM_MIN
      = new CommonFeatures("worker.num.min", Integer.valueOf(2));
  public static final CommonFeatures SHARED_THREAD_POOL_MIN_SIZE
      = new CommonFeatures("threadPool.size.shared", Integer.valueOf(10));
  public static final CommonFeatures THREAD_POOL_SIZE_FACTORY
      = new CommonFeatures("threadPool.size.factor", Integer.valueOf(2));
  public static final CommonFeatures THREAD_TIMEOUT_SEC
      = new CommonFeatures("threadPool.size.timeout.sec", Integer.valueOf(60));

  private CommonFeatures(String aKey, Object aDefaultValue) {
    super(aKey, aDefaultValue);
  }

  private CommonFeatures(String aKey) {
    super(aKey, false);
  }
}
