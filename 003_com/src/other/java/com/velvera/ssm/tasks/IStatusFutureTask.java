package com.velvera.ssm.tasks;

import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Overview of the task status stored {@link StatusFutureTask} to be easily
 * retrieved and logged.
 */
public interface IStatusFutureTask<V> extends IResultFuture<V>, IMetaData {
  Logger logger = LoggerFactory.getLogger(IStatusFutureTask.class);

  @Override
  default int getPercentage() {
    // Without a progress source the default only ever reports 0 or 100, never anything in between.
    return isDone() ? 100 : 0;
  }

  /**
   * Gets the unique report number assigned to the task.
   *
   * @return Unique report number
   */
  default long getTaskId() {
    // hashCode can collide between tasks, so implementations that need a unique id override this.
    return hashCode();
  }

  /**
   * Waits for the processing to complete and returns the value of the call() processing.
   *
   * @param timeout the maximum time to wait in the unit of specified
   * @param unit    {@code TimeUnit} in the desired unit
   * @return call() processing returns the value
   */
  default V getValue(long timeout, TimeUnit unit) {
    try {
      return get(timeout, unit);
    } catch (InterruptedException e) {
      logger.debug("Interrupt:", e);
      throw new RuntimeException(e);
    } catch (ExecutionException e) {
      logger.debug("Execute error:", e.getCause());
      throw new RuntimeException(e);
    } catch (TimeoutException e) {
      logger.debug("Timeout:", timeout + " " + unit, e.getMessage());
      // TimeoutException usually has no message, so one is built from the arguments, e.g.
      // "Timeout: 60 SECONDS".
      if (e.getMessage() == null) {
        throw new RuntimeException("Timeout: " + timeout + " " + unit, e);
      }
      throw new RuntimeException(e.getMessage(), e);
    }
  }

  /**
   * Waits for the processing to complete and returns the value of the call() processing.
   *
   * @param timeout      the maximum time to wait in the unit of specified
   * @param unit         {@code TimeUnit} in the desired unit
   * @param defaultValue gives the default values for timeouts
   * @return call() processing returns the value
   */
  default V getValue(long timeout, TimeUnit unit, V defaultValue) {
    try {
      return get(timeout, unit);
    } catch (InterruptedException e) {
      logger.debug("Interrupt:", e);
      throw new RuntimeException(e);
    } catch (ExecutionException e) {
      logger.debug("Execute error:", e.getCause());
      throw new RuntimeException(e);
    } catch (TimeoutException e) {
      // Only a timeout falls back to defaultValue; an interrupt or a failure of call() still
      // throws.
      return defaultValue;
    }
  }

  /**
   * Waits for the processing to complete and returns the value of the call() processing.
   *
   * @param timeout the maximum time to wait in the second
   * @return call() processing returns the value
   */
  default V getValue(long timeout) {
    return getValue(timeout, TimeUnit.SECONDS);
  }

  /**
   * Waits for the processing to complete and returns the value of the call() processing.
   *
   * @param timeout      the maximum time to wait in the second
   * @param defaultValue gives the default values for timeouts
   * @return call() processing returns the value
   */
  default V getValue(long timeout, V defaultValue) {
    return getValue(timeout, TimeUnit.SECONDS, defaultValue);
  }

  /**
   * Waits for the processing to complete and returns the value of the call() processing.
   * <p>The default maximum time is 60 seconds</p>
   *
   * @return call() processing returns the value
   */
  default V getValue() {
    // Throws a RuntimeException if the task is not done within 60 seconds.
    return getValue(60);
  }

  /**
   * Gets the time the task started.
   *
   * @return Time the task started
   */
  default Date getStartTime() {
    return null;
  }

  /**
   * Gets the time that the task has finished.
   *
   * @return Time that the task has finished
   */
  default Date getDoneTime() {
    return null;
  }

  /**
   * Gets the time duration required to complete a task.
   *
   * @return Total time required to complete the task
   */
  default Long getDuration() {
    // A task that has not started has no duration, so null is returned instead of 0.
    if (getStartTime() == null) {
      return null;
    }
    if (isDone()) {
      // This needs getDoneTime() to be set whenever isDone() is true. For example, a start at 1000
      // ms and a finish at 1250 ms gives 250.
      return getDoneTime().getTime() - getStartTime().getTime();
    } else {
      return new Date().getTime() - getStartTime().getTime();
    }
  }

  /**
   * Gets the task status.
   *
   * @return Status of the task
   */
  default StatusFutureTask.TaskStatus getStatus() {
    // Cancellation is checked first because a cancelled task also counts as done. The default
    // never returns FAILED.
    if (isCancelled()) {
      return StatusFutureTask.TaskStatus.CANCELED;
    } else if (isDone() && !isCancelled()) {
      return StatusFutureTask.TaskStatus.FINISHED;
    } else if (getStartTime() == null) {
      return StatusFutureTask.TaskStatus.PENDING;
    } else {
      return StatusFutureTask.TaskStatus.RUNNING;
    }
  }

  /**
   * The default drops the listeners, so they are never called.
   */
  default IStatusFutureTask<V> addListeners(ITaskEventListener<V>... listeners) {
    return this;
  }

  /**
   * These defaults describe a task that can't be cancelled and never completes; implementations
   * must override them.
   */
  @Override
  default boolean cancel(boolean mayInterruptIfRunning) {
    return false;
  }

  @Override
  default boolean isCancelled() {
    return false;
  }

  @Override
  default boolean isDone() {
    return false;
  }

  @Override
  default void putData(String key, Object value) {
    // Does nothing
  }

  @Override
  default <D> D getData(String key) {
    return null;
  }
}
