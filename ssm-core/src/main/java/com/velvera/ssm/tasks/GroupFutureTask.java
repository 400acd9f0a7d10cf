/*
 * Runs a list of subtasks as one future and reports their combined status, progress and text
 * summary. When run, it attaches a listener to every subtask that counts completions down from the
 * subtask count, and the last one to finish triggers done() on the group; the group's own callable
 * then runs through the parent's run(). Status, failure, percentage and done time come from the
 * subtasks rather than the group's own callable, and most public queries throw
 * IllegalStateException when the subtask list is null or empty.
 */
package com.velvera.ssm.tasks;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GroupFutureTask<V> extends StatusFutureTask<V> implements AsyncTaskAware, ITaskGroup, TaskDiagnosticableAware {

   /**
    * Held by reference as given, so every query reads the subtasks' live state.
    */
   private final List<StatusFutureTask<V>> subTasks;

   public GroupFutureTask(List<StatusFutureTask<V>> subTasks) {
      super(new DefaultCallable());
      this.subTasks = subTasks;
   }

   public GroupFutureTask(List<StatusFutureTask<V>> subTasks, long taskId) {
      super(new DefaultCallable(), taskId);
      this.subTasks = subTasks;
   }

   @Override
   public StatusFutureTask<V>[] list() {
      precheckSubTasks();   
      return subTasks.stream().toArray(StatusFutureTask[]::new);
   }
   
   /**
    * Reset to the subtask count on each run(); reaching zero means every subtask has signalled
    * onDone.
    */
   private AtomicInteger doneSubTaskCountDown = new AtomicInteger(0);

   @Override
   public void run() {
      // Must be set before the listeners are added: with three subtasks, three onDone calls take
      // it 3 to 2 to 1 to 0, and only the third calls done().
      doneSubTaskCountDown.set(subTasks.size());
      subTasks.stream().forEach(subTask -> subTask.addListeners(new ITaskEventListener<V>() {
         @Override
         public void onDone() {
            if (doneSubTaskCountDown.decrementAndGet() == 0) {
               done();
            }
         }
      }));
      // Runs the group's own callable only after every subtask listener is in place.
      super.run();
   }

   /**
    * Synchronized so that completions racing in from the countdown listener and from the group's
    * own run check the parent's done flag one at a time; once the parent reports done, later calls
    * return without repeating the parent's done().
    */
   @Override
   protected synchronized void done() {
      // for parallel scenario
      if (super.isDone()) {
         return;
      }

      super.done();
   }

   /**
   * This method is implementation for StatusFutureTask "getSummary", it will overwrite it;
   * Add for multi task tips
   * 
   */
   @Override
   public String getSummary() {
      // Throws IllegalStateException for an empty group before any text is built.
      precheckSubTasks();
      StringBuilder sb = new StringBuilder();
      sb.append("----------------------------------------Summary------------------------------------------" + System.lineSeparator());
      sb.append(genTotalSummary(subTasks));
      sb.append(System.lineSeparator());
      sb.append("--------------------------------------Status List----------------------------------------" + System.lineSeparator());
      // These column widths match parseSummary's format: 18, 20, 20, 9 and 11 characters, then a
      // free-form message.
      sb.append("System Name       |Start Time          |End Time            |Status   |Percentage |Message" + System.lineSeparator());
      sb.append(genDetailSummary(subTasks));
      return sb.toString();
   }

   @Override
   public int getPercentage() {
      precheckSubTasks();
      return computePercentage();
   }

   @Override
   public int computePercentage() {
      // A group whose subtasks have all ended, in success or failure, counts as complete even if a
      // subtask's own percentage is below 100; a CANCELED subtask blocks this shortcut. On an
      // empty list allMatch holds, so a direct call returns 100.
      if (subTasks.stream().allMatch(t -> t.getStatus() == TaskStatus.FAILED || t.getStatus() == TaskStatus.FINISHED)) {
         return 100;
      }

      int total = 0;
      for (StatusFutureTask<V> task : subTasks) {
         total += task.getPercentage();
      }

      // Plain average of the subtask percentages, truncated: subtasks at 100, 50 and 0 give 150 /
      // 3 = 50.
      Double result = ((double)total / subTasks.size());
      return result.intValue();
   }

   @Override
   public TaskStatus getStatus() {
      // PENDING only while nothing has started; once any subtask leaves PENDING the group reports
      // RUNNING until the percentage reaches 100, and only then defers to the parent's status.
      if (!isDone() && subTasks.stream().allMatch(t -> t.getStatus() == TaskStatus.PENDING)) {
         return TaskStatus.PENDING;
      }

      if (getPercentage() != 100) {
         return TaskStatus.RUNNING;
      }
      return super.getStatus();
   }

   @Override
   protected boolean isFailed() {
      // Goes through list(), so an empty group throws; a single FAILED subtask marks the whole
      // group failed.
      return Stream.of(list()).anyMatch(t -> t.getStatus() == TaskStatus.FAILED);
   }

   @Override
   public boolean isDone() {
      // Requires the parent to be done and no subtask still PENDING or RUNNING; CANCELED and ended
      // subtasks do not hold it back.
      return super.isDone() && !subTasks.stream().anyMatch(t -> t.getStatus() == TaskStatus.PENDING || t.getStatus() == TaskStatus.RUNNING);
   }

   /**
   * get lastest sub task done time as group task done_time
   *
   */
   @Override
   public Date getDoneTime() {
      // The percentage and status calls here both throw on an empty group; a group in any other
      // state gets null.
      if (getPercentage() == 100 && (getStatus().equals(TaskStatus.FINISHED) || getStatus().equals(TaskStatus.FAILED))) {
         Optional<StatusFutureTask<V>> task = subTasks.stream().max(Comparator.comparing(StatusFutureTask::getDoneTime));
         if (task.isPresent()) {
            return task.get().getDoneTime();
         }
      }
      return null;
   }

   @Override
   public boolean cancel(boolean mayInterruptIfRunning) {
      precheckSubTasks();
      // Every subtask is tried even after one refuses; the result is true only if each one had
      // already ended or accepted cancellation. Subtasks are always cancelled with interruption,
      // whatever the argument.
      boolean result = true;
      for (StatusFutureTask<V> task : subTasks) {
         boolean stoped = stopSubTask(task);
         if (!stoped) {
            result = false;
         }
      }
      
      return result;
   }

   private void precheckSubTasks() {
      if (subTasks == null || subTasks.isEmpty()) {
         throw new IllegalStateException("group task has no any sub tasks");
      }
   }

   private String parseSummary(StatusFutureTask<V> subTask) {
      // The message column takes the rest of the line.
      final String summeryFormat = "%-18s|%-20s|%-20s|%-9s|%-11s|%s";
      // A new formatter per call, since SimpleDateFormat keeps mutable state.
      SimpleDateFormat sdFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
      Date startTime = subTask.getStartTime();
      Date doneTime = subTask.getDoneTime();
      String startTimeString = "";
      String doneTimeString = "";
      TaskStatus status = subTask.getStatus();
      // Only FAILED subtasks show a message, taken from their exception; all others leave the
      // message column empty.
      String summary = status == TaskStatus.FAILED ? subTask.getException().getMessage() : "";
      if (startTime != null) {
         startTimeString = sdFormat.format(startTime);
      }

      if (doneTime != null) {
         doneTimeString = sdFormat.format(doneTime);
      }

      // The name column comes from the subtask's "address" metadata.
      return String.format(summeryFormat, subTask.getData("address"), startTimeString, doneTimeString, status, subTask.getPercentage(), summary);
   }

   private boolean stopSubTask(StatusFutureTask<V> sTask) {
      // A subtask already FINISHED or FAILED counts as stopped without calling cancel.
      if (!sTask.getStatus().equals(TaskStatus.FINISHED) && !sTask.getStatus().equals(TaskStatus.FAILED)) {
         return sTask.cancel(true);
      }
      return true;
   }

   private String genTotalSummary(List<StatusFutureTask<V>> subTasks) {
      // Statuses are read once into a list so all four counts come from one reading per subtask.
      List<TaskStatus> tasksStatus = subTasks.stream().map(task ->task.getStatus()).collect(Collectors.toList());
      int allCount = tasksStatus.size();
      long pendingCount = tasksStatus.stream().filter(status -> status == TaskStatus.PENDING).count();
      long runningCount = tasksStatus.stream().filter(status -> status == TaskStatus.RUNNING).count();
      long successCount = tasksStatus.stream().filter(status -> status == TaskStatus.FINISHED).count();
      long failedCount = tasksStatus.stream().filter(status -> status == TaskStatus.FAILED).count();
      StringBuilder sb = new StringBuilder();
      // Produces, for example, "    3 EXECUTIONS (  PENDING: 0  RUNNING: 1  FINISHED: 1  FAILED: 1
      // )"; CANCELED subtasks are in the total but in no count, so the counts can sum to less.
      sb.append("    ").append(allCount).append(" EXECUTIONS (  ");
      sb.append(TaskStatus.PENDING.name()).append(": ").append(pendingCount);
      sb.append("  ");
      sb.append(TaskStatus.RUNNING.name()).append(": ").append(runningCount);
      sb.append("  ");
      sb.append(TaskStatus.FINISHED.name()).append(": ").append(successCount);
      sb.append("  ");
      sb.append(TaskStatus.FAILED.name()).append(": ").append(failedCount);
      sb.append("  )" + System.lineSeparator());
      return sb.toString();
   }

   private String genDetailSummary(List<StatusFutureTask<V>> subTasks) {
      StringBuilder sb = new StringBuilder();
      // One line per subtask, in list order.
      subTasks.stream().forEach( task -> {
         sb.append(parseSummary(task));
         sb.append(System.lineSeparator());
      });
      return sb.toString();
   }
}
