/*
 * A serializable bean of five properties with plain getters and setters; the two Date setters keep
 * the caller's own Date object, so later changes to that object show through this bean.
 */
package com.velvera.ssm.web.websocket.tasks;

import java.io.Serializable;
import java.util.Date;

/**
 * The changed state of a task as the task web socket sends it.
 */
public class TaskUpdateBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String taskID;

    private String status;

    private Date startTime;

    private Date doneTime;

    /**
     * A primitive, so it is false until set; the getter name isHasArtifacts follows the JavaBeans
     * boolean rule, which gives a property named hasArtifacts.
     */
    private boolean hasArtifacts;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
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

    public boolean isHasArtifacts() {
        return hasArtifacts;
    }

    public void setHasArtifacts(boolean hasArtifacts) {
        this.hasArtifacts = hasArtifacts;
    }
}
