/*
 * Represents one task-history entry for REST output, with every field written under the
 * capitalized key from its @JsonProperty. Setters fill it, and Jackson serializes it through the
 * getters, applying whatever the "fieldsFilter" filter allows. That filter id must be defined in
 * the mapper's FilterProvider or writing fails. Numeric fields are boxed, times are Date objects,
 * and arguments and metadata are open-ended maps.
 */
package com.velvera.ssm.server.web.rest.taskhistory;

import java.util.Date;
import java.util.Map;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of task history, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class TaskHistoryRestBean {
    @JsonProperty("Source")
    private String source;

    @JsonProperty("Message")
    private String message;

    /**
     * Boxed Integer, so an unset id is written as null rather than 0.
     */
    @JsonProperty("Id")
    private Integer id;

    @JsonProperty("TaskId")
    private String taskId;

    /**
     * StartTime and EndTime are Date objects, written as epoch milliseconds under default mapper
     * settings. Nothing here requires EndTime to follow StartTime.
     */
    @JsonProperty("StartTime")
    private Date startTime;

    @JsonProperty("EndTime")
    private Date endTime;

    @JsonProperty("TaskStatus")
    private String taskStatus;

    /**
     * Boxed Integer. Nothing here limits it to the range 0 to 100 or ties it to TaskStatus.
     */
    @JsonProperty("Percentage")
    private Integer percentage;

    @JsonProperty("TaskName")
    private String taskName;

    @JsonProperty("SubmittedBy")
    private String submittedBy;

    /**
     * A single target, unlike the TargetResources list in the request bean.
     */
    @JsonProperty("TargetResource")
    private String targetResource;

    /**
     * An open-ended map whose values are written by their runtime type, so nested maps and lists
     * become nested JSON. When Jackson reads this into the map, it fills it with its default
     * types, such as LinkedHashMap, ArrayList, Integer or Double.
     */
    @JsonProperty("Arguments")
    private Map<String, Object> arguments;

    /**
     * Handled the same way as Arguments. The getter hands out the stored map itself, so edits the
     * caller makes show up in later output.
     */
    @JsonProperty("Metadata")
    private Map<String, Object> metadata;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public Date getStartTime() {
        return startTime;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(String taskStatus) {
        this.taskStatus = taskStatus;
    }

    public Integer getPercentage() {
        return percentage;
    }

    public void setPercentage(Integer percentage) {
        this.percentage = percentage;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getSubmittedBy() {
        return submittedBy;
    }

    public void setSubmittedBy(String submittedBy) {
        this.submittedBy = submittedBy;
    }

    public String getTargetResource() {
        return targetResource;
    }

    public void setTargetResource(String targetResource) {
        this.targetResource = targetResource;
    }

    public Map<String, Object> getArguments() {
        return arguments;
    }

    public void setArguments(Map<String, Object> arguments) {
        this.arguments = arguments;
    }

    public Map<String, Object> getMetadata() {
        return metadata;
    }

    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }
}
