/*
 * Holds one static, reusable thread pool, with threads named CallHomeShared and a shutdown hook
 * enabled, and hands it to callers through get.
 */
package com.velvera.ssm.callhome.core;

import com.velvera.ssm.common.concurrent.ThreadPoolBuilder;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

public class CallHomeSharedThreadPoolProvider {
  
  private static ThreadPoolExecutor executor = ThreadPoolBuilder.custom().enableShutdownHook()
      .threadName("CallHomeShared").buildReuse();
  
  /**
   * The class is used only through its static accessor.
   */
  private CallHomeSharedThreadPoolProvider() {
    
  }
  
  public static ExecutorService get() {
    return executor;
  }
}
