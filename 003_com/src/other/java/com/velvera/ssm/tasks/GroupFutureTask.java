/*
 * Presents a list of already-created sub tasks as one task. Nothing here runs them. Its own
 * callable is a no-op DefaultCallable, so status, percentage, done time, failure and cancellation
 * are all derived from the sub tasks. done() holds back completion by polling until every sub task
 * reaches 100 percent or ends. getSummary renders a count line plus one fixed-width table row per
 * sub task.
 */
package com.velvera.ssm.tasks;

import com.velvera.ssm.common.ThreadUtil;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class GroupFutureTask <V> extends StatusFutureTask<V> implements AsyncTaskAware, ITaskGroup, TaskDiagnosticableAware {

    /**
     * Stored as given, not copied. A null or empty list makes the public methods that call
     * precheckSubTasks throw IllegalStateException.
     */
    private final List<StatusFutureTask<V>> subTasks;
    /**
     * Polling interval in milliseconds for done().
     */
    final static long POLLING_ALL_SUB_TASKS_DONE_INTERVAL = 2000;
    public GroupFutureTask( List<StatusFutureTask<V>> subTasks ) {
        // The unconfigured DefaultCallable returns null without sleeping, so the base task's own
        // work ends immediately.
        super(new DefaultCallable<V>());
        this.subTasks = subTasks;
    }
    
    public GroupFutureTask( List<StatusFutureTask<V>> subTasks, long timeout ) {
        super(new DefaultCallable<V>(), new ITaskListener[0], timeout);
        this.subTasks = subTasks;
    }

    @Override
    public StatusFutureTask<V>[] list() {
        precheckSubTasks();
        return subTasks.stream().toArray(StatusFutureTask[]::new);
    }

    @Override
    public String getSummary() {
        precheckSubTasks();
        StringBuilder sbSummary = new StringBuilder();
        // The output is a "Summary" banner, the count line, a "Status List" banner, a column
        // header, then one row per sub task.
        String SUMMARY_FOR_MULTIPLYTASK = "----------------------------------------Summary------------------------------------------" + System.lineSeparator();
        sbSummary.append(SUMMARY_FOR_MULTIPLYTASK);
        sbSummary.append(genTotalSummary(subTasks));
        sbSummary.append(System.lineSeparator());
        SUMMARY_FOR_MULTIPLYTASK = "--------------------------------------Status List----------------------------------------" + System.lineSeparator();
        sbSummary.append(SUMMARY_FOR_MULTIPLYTASK);
        SUMMARY_FOR_MULTIPLYTASK = "System Name       |Start Time          |End Time            |Status   |Percentage |Message" + System.lineSeparator();
        sbSummary.append(SUMMARY_FOR_MULTIPLYTASK);
        sbSummary.append(genDetailSummary(subTasks));
        return sbSummary.toString();
    }

    @Override
    public int getPercentage() {
        precheckSubTasks();
        return computePercentage();
    }

    @Override
    public int computePercentage() {
        // Tasks that ended are treated as complete, so a task that FAILED at 30 percent still lets
        // the group reach 100.
        if (subTasks.stream().allMatch(task -> task.getStatus() == TaskStatus.FAILED || task.getStatus() == TaskStatus.FINISHED)) {
            return 100;
        }
        int totalPtg = 0;
        for (StatusFutureTask<V> task : subTasks) {
            totalPtg += task.getPercentage();
        }
        // Plain average of the sub task percentages. Tasks at 100, 50 and 0 give 150 / 3 = 50.
        return Double.valueOf(((double) totalPtg / (double) subTasks.size())) .intValue();
    }
    
    @Override
    public TaskStatus getStatus() {
        // Below 100 the group reports RUNNING even though its own callable has already finished.
        // At 100 the base status is used.
        if ( getPercentage() != 100 )
            return TaskStatus.RUNNING;
        
        return super.getStatus();
    }
    
    @Override
    protected void done() {
        // Blocks the completing thread in 2-second sleeps for as long as any sub task is still
        // below 100 and not FINISHED or FAILED. Only then does the base completion run.
        while ( getPercentage() != 100 ) {
            ThreadUtil.sleep(POLLING_ALL_SUB_TASKS_DONE_INTERVAL);
        }
        super.done();
    }
    
    @Override
    protected boolean isFailed() {
        // One failed sub task is enough to mark the whole group failed.
        return Stream.of( list() )
                .anyMatch( task -> task.getStatus() == TaskStatus.FAILED );
    }
    
    @Override
    public boolean isDone() {
         // Done requires both the base task to be done and no sub task to be PENDING or RUNNING.
         return super.isDone() && 
                !subTasks.stream()
                .anyMatch( task -> task.getStatus() == TaskStatus.PENDING || task.getStatus() == TaskStatus.RUNNING );
    }

    @Override
    public Date getDoneTime() {
        // Only a group at 100 with a terminal status has a done time: the latest done time among
        // its sub tasks. Otherwise it returns null.
        if (getPercentage() == 100
                && (getStatus().equals(TaskStatus.FINISHED) || getStatus().equals(TaskStatus.FAILED))) {
            Optional<StatusFutureTask<V>> lastDoneTask = subTasks.stream()
                    .max(Comparator.comparing(StatusFutureTask::getDoneTime));
            if (lastDoneTask.isPresent())
                return lastDoneTask.get().getDoneTime();
        }
        return null;
    }
    
    @Override
    public boolean cancel(boolean mayInterruptIfRunning) {
        precheckSubTasks();
    
        // false if any unfinished sub task could not be cancelled.
        boolean ret = true;
        // The loop does not break on failure, so every sub task gets a cancel attempt. Only the
        // sub tasks are cancelled here, not the group's own callable.
        for (StatusFutureTask<V> task : subTasks) {
    
            if ( !stopSubTask(task) ){
                ret = false;
            }
        }
        
        return ret;
    }
    
    private void precheckSubTasks() {
        if (subTasks == null || subTasks.isEmpty())
            throw new IllegalStateException("group task has no any sub tasks");
    }

    private String parseSummary(StatusFutureTask<V> task) {
        // Column widths match the header written in getSummary: 18, 20, 20, 9 and 11 characters,
        // with the message left unpadded.
        String fmt = "%-18s|%-20s|%-20s|%-9s|%-11s|%s";
        String startTime = "";
        String endTime = "";
        // A new formatter is created on each call rather than shared.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        Date startTimeO = task.getStartTime();
        Date endTimeO = task.getDoneTime();
        TaskStatus status = task.getStatus();
        // The sub task's summary is shown only for FAILED rows. Other rows leave the message
        // column empty.
        String msg = status == TaskStatus.FAILED ? task.getSummary() : "";
        if (startTimeO != null)
            startTime = sdf.format(startTimeO);
        if (endTimeO != null)
            endTime = sdf.format(endTimeO);

        // The "System Name" column is taken from the sub task's "address" data entry.
        return String.format(fmt, task.getData( "address" ), startTime, endTime, status,
                task.getPercentage(), msg);
    }
    
    private boolean stopSubTask( StatusFutureTask<V> task  ) {
        
        // A sub task that has already ended counts as stopped and is not cancelled.
        if ( task.getStatus().equals( TaskStatus.FINISHED ) || task.getStatus().equals( TaskStatus.FAILED ) ) 
            return true;
        
        return task.cancel(true);

    }
    
    private String genTotalSummary(List<StatusFutureTask<V>> subTasks) {
        // Statuses are read once, so all the counts come from the same snapshot. A status outside
        // the four counted still adds to the total.
        List<TaskStatus> statuses = subTasks.stream().map(StatusFutureTask::getStatus).collect(Collectors.toList());
        int totalNumber = statuses.size();
        long pendingNumber = statuses.stream().filter(t -> t == TaskStatus.PENDING).count();
        long runningNumber = statuses.stream().filter(t -> t == TaskStatus.RUNNING).count();
        long finishedNumber = statuses.stream().filter(t -> t == TaskStatus.FINISHED).count();
        long failedNumber = statuses.stream().filter(t -> t == TaskStatus.FAILED).count();
        StringBuilder sbTotalSummary = new StringBuilder();
        // For two finished tasks and one running, this reads "    3 EXECUTIONS (  PENDING: 0
        // RUNNING: 1  FINISHED: 2  FAILED: 0  )".
        sbTotalSummary.append("    ").append(totalNumber).append(" EXECUTIONS (  ")
                .append(TaskStatus.PENDING.name()).append(": ").append(pendingNumber).append("  ")
                .append(TaskStatus.RUNNING.name()).append(": ").append(runningNumber).append("  ")
                .append(TaskStatus.FINISHED.name()).append(": ").append(finishedNumber).append("  ")
                .append(TaskStatus.FAILED.name()).append(": ").append(failedNumber).append("  )" + System.lineSeparator());
        return sbTotalSummary.toString();
    }

    private String genDetailSummary(List<StatusFutureTask<V>> subTasks) {
        StringBuilder sbDetailSummary = new StringBuilder();
        subTasks.stream().forEach(t -> {
            sbDetailSummary.append(parseSummary(t));
            sbDetailSummary.append(System.lineSeparator());
        });
        return sbDetailSummary.toString();
    }

}
