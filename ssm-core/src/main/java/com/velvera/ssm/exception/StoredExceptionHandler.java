/*
 * Keeps the latest uncaught exception of each thread in a synchronized map so another thread can
 * read it later; getException returns null for threads with none.
 */
package com.velvera.ssm.exception;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Stores exceptions encountered during threads' tasks.
 * 
 */
public class StoredExceptionHandler implements Thread.UncaughtExceptionHandler {

  private final Map<Thread, Throwable> storedExceptions =
      Collections.synchronizedMap(new HashMap<>());

  @Override
  public void uncaughtException(Thread t, Throwable e) {
    storedExceptions.put(t, e);
  }

  public Throwable getException(Thread thread) {
    return storedExceptions.get(thread);
  }

}
