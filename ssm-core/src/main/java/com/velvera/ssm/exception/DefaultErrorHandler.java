package com.velvera.ssm.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class handles all unknow exception
 */
public class DefaultErrorHandler implements Thread.UncaughtExceptionHandler {

  private static final Logger logger =
      LoggerFactory.getLogger(DefaultErrorHandler.class);

  private static DefaultErrorHandler instance = null;

  private DefaultErrorHandler() {}

  /**
   * Creates the shared instance on the first call and returns that same one afterward.
   */
  public static DefaultErrorHandler get() {
    if (instance == null)
      instance = new DefaultErrorHandler();
    return instance;
  }

  @Override
  public void uncaughtException(Thread aThread, Throwable aThrowable) {
    // Falls back to printing on standard error when error logging is disabled, so the throwable is
    // still reported.
    if (logger.isErrorEnabled())
      logger.error("", aThrowable);
    else
      aThrowable.printStackTrace();
  }

  /**
   * This function is used to be a Function parameter for java stream.
   *
   *
   * @param aThrowable the throwable
   * @return Always return null
   */
  public static Void handleFunction(Throwable aThrowable) {
    get().uncaughtException(Thread.currentThread(), aThrowable);
    // Returns null typed as Void, so the method fits wherever a Function of Throwable to Void is
    // expected.
    return null;
  }

  /**
   * Handle aThrowable.
   *
   *
   * @param aThrowable the throwable
   * @return Always return null
   */
  public Void handle(Throwable aThrowable) {
    uncaughtException(Thread.currentThread(), aThrowable);
    return null;
  }

}
