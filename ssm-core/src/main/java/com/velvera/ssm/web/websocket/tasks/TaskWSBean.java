/*
 * A serializable bean of six properties with plain getters and setters and no validation; the Date
 * and List setters keep the objects they are given, so later changes to them show through this
 * bean.
 */
package com.velvera.ssm.web.websocket.tasks;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * A task as the task web socket sends it to the browser when tasks are added.
 */
public class TaskWSBean implements Serializable {
    private static final long serialVersionUID = 1L;

    private String taskID;

    private String taskName;

    private String status;

    private Date startTime;

    private Date doneTime;

    /**
     * The same list reference goes in through the setter and out through the getter; it is null
     * until set, and its SelectedHost entries are used as they stand.
     */
    private List<SelectedHost> selectedHosts;

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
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

    public List<SelectedHost> getSelectedHosts() {
        return selectedHosts;
    }

    public void setSelectedHosts(List<SelectedHost> selectedHosts) {
        this.selectedHosts = selectedHosts;
    }
}
