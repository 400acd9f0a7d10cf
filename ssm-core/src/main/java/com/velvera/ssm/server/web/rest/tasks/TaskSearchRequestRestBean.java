/*
 * Carries the criteria of a task search, with each field bound to a capitalized JSON key through
 * @JsonProperty. Every field is optional as far as this class goes, so an absent key simply leaves
 * that field null. The @JsonFilter("fieldsFilter") annotation affects only serialization and needs
 * a FilterProvider defining that id whenever an instance is written.
 */
package com.velvera.ssm.server.web.rest.tasks;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of task search request, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class TaskSearchRequestRestBean {
    @JsonProperty("Status")
    private String status;

    @JsonProperty("TaskName")
    private String taskName;

    /**
     * A list, so several targets can be given at once. It stays null rather than empty when the
     * key is omitted.
     */
    @JsonProperty("TargetResources")
    private List<String> targetResources;

    /**
     * The key is "TaskID" with a capital D, unlike "TaskId" in the task-history beans, so JSON
     * from one shape will not bind to the other.
     */
    @JsonProperty("TaskID")
    private String taskID;

    /**
     * Expand is free text, and this class enforces no set of allowed values.
     */
    @JsonProperty("Expand")
    private String expand;

    @JsonProperty("Source")
    private String source;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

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

    public String getTaskID() {
        return taskID;
    }

    public void setTaskID(String taskID) {
        this.taskID = taskID;
    }

    public String getExpand() {
        return expand;
    }

    public void setExpand(String expand) {
        this.expand = expand;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
