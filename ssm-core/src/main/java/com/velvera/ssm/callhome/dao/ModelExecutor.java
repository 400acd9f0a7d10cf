package com.velvera.ssm.callhome.dao;

import com.velvera.ssm.common.concurrent.ThreadPoolBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * Model executor service, for processor dispatching event.
 *
 */
public final class ModelExecutor {

  /**
   * Created once, when the class loads, and shared by every caller of get().
   */
  private static ThreadPoolExecutor executor = ThreadPoolBuilder.create("callhomeModelChange");

  /**
   * Static access only; no instances.
   */
  private ModelExecutor() {}

  /**
   * Get ExecutorService for model thread pool.
   *
   * @return model thread pool.
   */
  public static ExecutorService get() {
    return executor;
  }
}
