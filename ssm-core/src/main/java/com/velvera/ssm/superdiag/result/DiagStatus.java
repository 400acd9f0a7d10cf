/*
 * Mutable holder filled field by field through setters, with no checks between fields; getters
 * return stored references unchanged, and isRunning is the only value derived from another field.
 */
package com.velvera.ssm.superdiag.result;

import com.velvera.ssm.tasks.IStage;
import com.velvera.ssm.tasks.StatusFutureTask;

import java.util.Date;

/**
 * Progress of one diagnostic task as shown in the task list: host, current stage out of the
 * total, task status and its start and done times.
 */
public class DiagStatus {

    private long taskId;
    private String hostName;
    private String hostAddress;
    private IStage stage;
    /**
     * Zero until setTotalStage is called; nothing ties it to the stage field, so callers keep the
     * two consistent.
     */
    private int totalStage;
    private Date startTime;
    /**
     * Null until set, and never checked against status, so a task can carry a done time while
     * still running.
     */
    private Date doneTime;
    private StatusFutureTask.TaskStatus status;

    public long getTaskId() {
        return taskId;
    }

    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getHostAddress() {
        return hostAddress;
    }

    public void setHostAddress(String hostAddress) {
        this.hostAddress = hostAddress;
    }

    public IStage getStage() {
        return stage;
    }

    public void setStage(IStage stage) {
        this.stage = stage;
    }

    public int getTotalStage() {
        return totalStage;
    }

    public void setTotalStage(int totalStage) {
        this.totalStage = totalStage;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getDoneTime() {
        return doneTime;
    }

    public void setDoneTime(Date doneTime) {
        this.doneTime = doneTime;
    }

    public StatusFutureTask.TaskStatus getStatus() {
        return status;
    }

    public void setStatus(StatusFutureTask.TaskStatus status) {
        this.status = status;
    }

    /** True while the task has not ended (pending or running). */
    public boolean isRunning() {
        // Identity comparison, so an unset (null) status gives false, as does any status other
        // than PENDING or RUNNING.
        return status == StatusFutureTask.TaskStatus.PENDING || status == StatusFutureTask.TaskStatus.RUNNING;
    }
}
