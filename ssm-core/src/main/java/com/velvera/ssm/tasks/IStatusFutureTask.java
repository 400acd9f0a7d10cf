package com.velvera.ssm.tasks;

import java.util.Date;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Future with status, timing, metadata and listener hooks. The defaults describe a task that
 * never starts and never completes.
 */
public interface IStatusFutureTask<V> extends IResultFuture<V>, IMetaData {
   static Logger logger = LoggerFactory.getLogger(IStatusFutureTask.class);

   Exception getException();

   /**
    * FutureTask's execute result percentage.
    * 
    * @return percent
    */
   @Override
   default int getPercentage() {
      // By default only 0 or 100; implementers report intermediate progress.
      return isDone() ? 100 : 0;
   }

   default long getTaskId() {
      // Defaults to hashCode, so ids are not guaranteed unique.
      return hashCode();
   }

   /**
    * Get execute result with value.
    * 
    * @param timeout timeout value
    * @param unit timeout unit
    * @return result
    */
   default V getValue(long timeout, TimeUnit unit) {
      // Wraps every checked failure in a RuntimeException, keeping the original as cause.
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
         // A timeout without a message becomes, for example, "Timeout: 5 SECONDS".
         if (e.getMessage() == null) {
            throw new RuntimeException("Timeout: " + timeout + " " + unit, e);
         } else {
            throw new RuntimeException(e.getMessage(), e);
         }
      }
   }

   /**
    * Get execute result with value.
    * 
    * @param timeout timeout value
    * @param unit timeout unit
    * @param defaultValue default result when Task timeout happen
    * @return result
    */
   default V getValue(long timeout, TimeUnit unit, V defaultValue) {
      // Same as above, except a timeout returns defaultValue. Interrupts and execution failures
      // still throw.
      try {
         return get(timeout, unit);
      } catch (InterruptedException e) {
         logger.debug("Interrupt:", e);
         throw new RuntimeException(e);
      } catch (ExecutionException e) {
         logger.debug("Execute error:", e.getCause());
         throw new RuntimeException(e);
      } catch (TimeoutException e) {
         return defaultValue;
      }
   }

   /**
    * Get execute result with value (TimeUnit: Seconds).
    * 
    * @param timeout timeout value
    * @return result
    */
   default V getValue(long timeout) {
      // Timeout is counted in seconds.
      return getValue(timeout, TimeUnit.SECONDS);
   }

   /**
    * Get execute result with value (TimeUnit: Seconds).
    * 
    * @param timeout timeout value
    * @param defaultValue default result when Task timeout happen
    * @return result
    */
   default V getValue(long timeout, V defaultValue) {
      return getValue(timeout, TimeUnit.SECONDS, defaultValue);
   }

   /**
    * Get execute result with value (default TimeOut=60s).
    * 
    * @return result
    */
   default V getValue() {
      // Waits up to 60 seconds, then throws a RuntimeException.
      return getValue(60L);
   }

   /**
    * Task start time
    * 
    * @return start time
    */
   default Date getStartTime() {
      return null;
   }

   /**
    * Task finish time
    * 
    * @return done time
    */
   default Date getDoneTime() {
      return null;
   }

   /**
    * Record task execute time
    * 
    * @return duration time (unit ms)
    */
   default Long getDuration() {
      // Null if the task never started.
      Date start = getStartTime();
      if (start == null) {
         return null;
      }

      // Once done with a done time, the span is fixed. Otherwise it is the time elapsed so far; a
      // start 1500 ms ago gives 1500.
      if (isDone() && getDoneTime() != null) {
         return getDoneTime().getTime() - getStartTime().getTime();
      }

      return new Date().getTime() - getStartTime().getTime();
   }

   /**
    * Get Task current status: PENDING, RUNNING, FINISHED, CANCELED
    * 
    * @return Task status
    */
   default StatusFutureTask.TaskStatus getStatus() {
      // Order matters: a cancelled task that also reports done shows CANCELED, not FINISHED. No
      // default path yields FAILED.
      if (isCancelled()) {
         return StatusFutureTask.TaskStatus.CANCELED;
      }

      if (isDone() && !isCancelled()) {
         return StatusFutureTask.TaskStatus.FINISHED;
      }

      // Not done and no start time means the task has not started.
      if (getStartTime() == null) {
         return StatusFutureTask.TaskStatus.PENDING;
      }

      return StatusFutureTask.TaskStatus.RUNNING;
   }

   @Override
   default boolean cancel(boolean aMayInterruptIfRunning) {
      // By default, cancellation is refused and the task never reports done or cancelled.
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
   default void putData(String aKey, Object aData) {
   }

   @Override
   default <D> D getData(String aKey) {
      return null;
   }

   /**
    * Ignores the listeners and returns this for chaining.
    */
   default IStatusFutureTask<V> addListeners(ITaskEventListener<V>... aEventListeners) {
      return this;
   }
}
