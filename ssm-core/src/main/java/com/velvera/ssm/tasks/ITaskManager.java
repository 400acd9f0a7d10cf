package com.velvera.ssm.tasks;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.ForkJoinPool;
import java.util.function.BiPredicate;
import java.util.function.Predicate;

/**
 * Starts tasks, keeps them by id, and lets callers query, filter, stop and restart them.
 */
public interface ITaskManager {

   /**
    * Push a Callable task to TaskManager, and will return an StatusFutureTask TaskManager responsible for storing and managing FutureTask
    * task info and life. 
    * 
    * @param aICallable
    * @return task
    */
   <V> StatusFutureTask<V> startTask(Callable<V> aICallable);

   <V> StatusFutureTask<V> startTask(Callable<V> aICallable, ITaskEventListener<V>... aTaskEventListeners);

   /**
    * All callable task will have an unique id, uses to identify a task uniquely in program.
    * 
    * @param aTaskId aTaskId (type: long)
    * @return task
    */
   <V> StatusFutureTask<V> getTaskStatus(long aTaskId);

   <V> StatusFutureTask<V> stopTask(long aTaskId);

   int getTasksSize();

   List<StatusFutureTask<?>> getAllTaskStatus();

   /**
    * Matches tasks by the type of their progress result.
    */
   List<StatusFutureTask<?>> findProgressResult(Class<? extends IProgressResult> aProgressType);

   <V> StatusFutureTask<V> startTask(StatusFutureTask<V> aSelfTask);

   <V> StatusFutureTask<V> restartTask(StatusFutureTask<V> aSelfTask);

   List<StatusFutureTask<?>> filter(Predicate<StatusFutureTask<?>> aByTask);

   /**
    * The predicate sees each task together with the callable it runs.
    */
   List<StatusFutureTask<?>> filter(BiPredicate<StatusFutureTask<?>, Callable<?>> aPredicate);

   @Deprecated
   default ForkJoinPool getForkJoinPool(){
      return null;
   }

   /**
    * Both subscription defaults do nothing; a publishing manager overrides both.
    */
   default void subscribe(ITaskManagerSubscriber aSubscriber) {
   }

   default void unsubscribe(ITaskManagerSubscriber aSubscriber) {
   }

   ExecutorService getSharedPool();
}
