/*
 * Derives lookup, progress and overall status for the sub-tasks returned by list(), and reads that
 * array afresh on each call.
 */
package com.velvera.ssm.tasks;

import java.util.Optional;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public interface ITaskGroup {
  Logger logger = LoggerFactory.getLogger(ITaskGroup.class);

  IStatusFutureTask<?>[] list();

  default IStatusFutureTask<?> getSubTask(long taskId) {
    Optional<? extends IStatusFutureTask<?>> optional = Stream.of(list())
      .filter(task -> task.getTaskId() == taskId)
      .findFirst();

    return optional.isPresent() ? optional.get() : null;
  }

  default int computePercentage() {
    IStatusFutureTask<?>[] tasks = list();
    if (tasks == null || tasks.length == 0) {
      return 0;
    }

    Predicate<IStatusFutureTask<?>> allTaskDone = task -> task.getStatus() == StatusFutureTask.TaskStatus.FINISHED
      || task.getStatus() == StatusFutureTask.TaskStatus.FAILED;
    boolean isDone = Stream.of(tasks).filter(task -> task != null).allMatch(allTaskDone);

    // Finished and failed both count as complete. Nulls are skipped in the all-done check, but the
    // percentage divides by the full length: entries finished, failed, null and running give 2 / 4
    // * 100 = 50.
    return isDone ? 100 : Double.valueOf(Stream.of(tasks)
      .filter(task -> task != null)
      .filter(allTaskDone)
      .collect(Collectors.toList()).size() / (double) (tasks.length) * 100)
      .intValue();
  }

  default StatusFutureTask.TaskStatus computeStatus() {
    IStatusFutureTask<?>[] tasks = list();
    // An empty array yields FINISHED. A null array, a null entry or any task that is not FINISHED
    // yields FAILED.
    if (tasks != null && Stream.of(tasks).allMatch(task -> task != null && task.getStatus() == StatusFutureTask.TaskStatus.FINISHED)) {
      return StatusFutureTask.TaskStatus.FINISHED;
    } else {
      return StatusFutureTask.TaskStatus.FAILED;
    }
  }
}
