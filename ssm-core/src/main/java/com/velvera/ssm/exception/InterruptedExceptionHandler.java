/*
 * Strategy for reacting to an InterruptedException, with three shared instances.
 * PROPAGATE_EXCEPTION sets the thread's interrupt flag again and rethrows the exception wrapped in
 * an UnhandledException. RESTORE_FLAG only sets the flag again, and LOG_EXCEPTION only logs the
 * exception. The nested classes have private constructors, so those constants are their only
 * instances, and a lambda also fits because handle is the single abstract method.
 */
package com.velvera.ssm.exception;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handle a {@link InterruptedException} under the various situation.
 */
@FunctionalInterface
public interface InterruptedExceptionHandler {
  static final Logger logger = LoggerFactory.getLogger(InterruptedExceptionHandler.class);

  static class PropagateException implements InterruptedExceptionHandler {
    private PropagateException() {};
    
    public void handle(InterruptedException aE) {
      logger.warn("handle thread name={}", Thread.currentThread().getName());
      logger.warn("before handle thread isInterrupted={}", Thread.currentThread().isInterrupted());
      // Throwing InterruptedException clears the flag, so interrupting again lets callers further
      // up still see it. The two log lines show the change.
      Thread.currentThread().interrupt();
      logger.warn("after handle thread isInterrupted={}", Thread.currentThread().isInterrupted());
      throw new UnhandledException(aE);  
    }
  }
  
  public static final InterruptedExceptionHandler PROPAGATE_EXCEPTION = new InterruptedExceptionHandler.PropagateException();

  
  static class RestoreInterruptedStatus implements InterruptedExceptionHandler {
    private RestoreInterruptedStatus() {};

    public void handle(InterruptedException aE) {
      Thread.currentThread().interrupt();
    }
  }
  
  public static final InterruptedExceptionHandler RESTORE_FLAG = new InterruptedExceptionHandler.RestoreInterruptedStatus();
  
  static class LogException implements InterruptedExceptionHandler {
    private LogException() {};

    public void handle(InterruptedException aE) {
      // Logging alone leaves the interrupt flag cleared.
      logger.warn("", aE);
    }
  }

  public static final InterruptedExceptionHandler LOG_EXCEPTION = new InterruptedExceptionHandler.LogException();
  
  public void handle(InterruptedException aE);
}
