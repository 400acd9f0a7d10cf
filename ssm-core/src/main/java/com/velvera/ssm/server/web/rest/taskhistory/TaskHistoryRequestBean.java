/*
 * Receives a posted task-history record, with Jackson mapping each capitalized JSON key onto a
 * field through @JsonProperty. Unlike the neighbouring beans, it has no @JsonFilter, so it can be
 * serialized without a FilterProvider. Its times are strings and its targets a list, whereas
 * TaskHistoryRestBean uses Date fields and a single TargetResource. Code that moves data between
 * the two must therefore parse the times and choose or spread the list entries.
 */
package com.velvera.ssm.server.web.rest.taskhistory;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Request body of the REST API: task history, with capitalized JSON keys.
 */
public class TaskHistoryRequestBean {
    @JsonProperty("TaskName")
    private String taskName;

    /**
     * A JSON array of strings. A missing key leaves it null rather than an empty list, so readers
     * must check for both.
     */
    @JsonProperty("TargetResources")
    private List<String> targetResources;

    @JsonProperty("SubmittedBy")
    private String submittedBy;

    @JsonProperty("TaskId")
    private String taskId;

    @JsonProperty("StartTime")
    private String startTime;

    @JsonProperty("EndTime")
    private String endTime;

    @JsonProperty("TaskStatus")
    private String taskStatus;

    @JsonProperty("Source")
    private String source;

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public List<String> getTargetResources() {
        return targetResources;
    }

    public void setTargetResources(List<String> targetResources) {
        this.targetResources = targetResources;
    }

    public String getSubmittedBy() {
        return submittedBy;
    }

    public void setSubmittedBy(String submittedBy) {
        this.submittedBy = submittedBy;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
