package com.velvera.ssm.tasks;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

/**
 * Executes the multi-threaded task manager that can be canceled and keeps the status.
 */
public interface ITaskManager {
  // start one time tasks
  <V> StatusFutureTask<V> startTask(Callable<V> callable);

  <V> StatusFutureTask<V> startTask(Callable<V> callable, ITaskEventListener<V>... listeners);

  // get tasks
  <V> StatusFutureTask<V> getTaskStatus(long taskId);


  <V> StatusFutureTask<V> stopTask(long taskId);

  int getTasksSize();

  // get all tasks status
  List<StatusFutureTask<?>> getAllTaskStatus();

  // get tasks by progress result type
  List<StatusFutureTask<?>> findProgressResult(Class<? extends IProgressResult> progressResultType);

  /**
   * Submit the task created by the {@link StatusFutureTask} to the pool.
   *
   * @param <V> The result type returned by this future's {@code get} method
   * @return the submitted task
   */
  <V> StatusFutureTask<V> startTask(StatusFutureTask<V> ssmFutureTask);

  /**
   * Only the task is passed to the predicate; the BiPredicate form below also receives the task's
   * callable.
   */
  List<StatusFutureTask<?>> filter(Predicate<StatusFutureTask<?>> predicate);

  List<StatusFutureTask<?>> filter(BiPredicate<StatusFutureTask<?>, Callable<?>> predicate);

  /**
   * Gets the ForkJoinPool executor help fork sub task.<br>
   * For execute the task immediately please use getSharedPool<br>
   *
   * <b>Note. Do not execute or fork the task when it cancelled by some reason.</b>
   *
   * @return ForkJoinPool to register tasks
   */
  @Deprecated
  default ForkJoinPool getForkJoinPool() {
    // The default returns null, so callers must check for null before forking work onto it.
    return null;
  }

  /**
   * Register callbacks when task manger were interrupted by {@link Thread#interrupt()}.
   *
   * @param subscriber a callback function to register
   */
  default void subscribe(ITaskManagerSubscriber subscriber) {
    // Does nothing by default
  }

  /**
   * Unregister callbacks when task manger were interrupted by {@link Thread#interrupt()}.
   *
   * @param subscriber a callback function to unregister
   */
  default void unsubscribe(ITaskManagerSubscriber subscriber) {
    // Does nothing by default
  }

  /**
   * Use this pool for tasks that must run immediately, not the fork pool above.
   */
  ExecutorService getSharedPool();
}
