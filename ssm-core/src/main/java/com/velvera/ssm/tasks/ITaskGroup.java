/*
 * Lets a task expose its children through list() and derives lookup, progress and a final status
 * from them. Each default calls list() anew and tolerates a null array; getSubTask and the
 * percentage skip null entries, while computeStatus treats any null child as not finished.
 */
package com.velvera.ssm.tasks;

import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface ITaskGroup {
   static Logger logger = LoggerFactory.getLogger(ITaskGroup.class);

   IStatusFutureTask<?>[] list();

   /**
    * Returns the first non-null child whose id matches, or null when the array is null or no child
    * matches.
    */
   default IStatusFutureTask<?> getSubTask(long aTaskId) {
      IStatusFutureTask<?>[] arr = list();
      if (arr == null) {
         return null;
      }
      Optional<IStatusFutureTask<?>> result = Stream.of(arr).filter(t -> t != null && t.getTaskId() == aTaskId)
         .findFirst();
      return result.isPresent() ? result.get() : null;
   }

   default int computePercentage() {
      IStatusFutureTask<?>[] arr = list();
      if (arr == null || arr.length == 0) {
         return 0;
      }

      if (Stream.of(arr).filter(t -> t != null).allMatch(t ->t.getStatus() == StatusFutureTask.TaskStatus.FINISHED || t.getStatus() == StatusFutureTask.TaskStatus.FAILED)) {
         return 100;
      }

      // Null entries stay in the denominator but never count as done: 1 of 3 done gives (1/3)*100
      // = 33.33, truncated to 33.
      int allTaskCount = arr.length;
      int isDoneTaskCount = Stream.of(arr).filter(t -> t != null).filter(t -> t.getStatus() == StatusFutureTask.TaskStatus.FINISHED || t.getStatus() == StatusFutureTask.TaskStatus.FAILED)
         .collect(Collectors.toList()).size();

      Double result = (((double)isDoneTaskCount) / allTaskCount) * 100;
      return result.intValue();
   }

   default StatusFutureTask.TaskStatus computeStatus() {
      IStatusFutureTask<?>[] children = list();
      // FINISHED only when every child finished; a FAILED, CANCELED, unfinished or null child, or
      // a null array, yields FAILED. An empty array gives FINISHED, since allMatch holds on no
      // elements.
      if (children != null && Stream.of(children).allMatch(t -> t != null && t.getStatus() == StatusFutureTask.TaskStatus.FINISHED)) {
         return StatusFutureTask.TaskStatus.FINISHED;
      }

      return StatusFutureTask.TaskStatus.FAILED;
   }
}
