package com.velvera.ssm.taskhistory.domain;

import com.velvera.ssm.tasks.StatusFutureTask;
import com.velvera.ssm.tasks.domain.TargetResource;

import java.util.Collections;
import java.util.Date;
import java.util.Map;
import java.util.Set;

/**
 * Task History
 */
public class TaskHistory {
    /**
     * A primitive long, so an unset task id reads as 0, never null. save writes it as decimal
     * text.
     */
    private long taskId;
    private Date startTime;
    private Date endTime;
    private StatusFutureTask.TaskStatus taskStatus;
    /**
     * Boxed, so null means no percentage was reported. save copies it as is.
     */
    private Integer percentage;
    private String taskName;
    private String source;
    private String submittedBy;
    private String message;
    /**
     * arguments, metadata and targetResources may be null internally. Their getters hide that with
     * empty collections.
     */
    private Map<String, Object> arguments;
    private Map<String, Object> metadata;
    private Set<TargetResource> targetResources;

    /**
     * @return the taskId
     */
    public long getTaskId() {
        return taskId;
    }
    /**
     * @return the startTime
     */
    public Date getStartTime() {
        return startTime;
    }
    /**
     * @return the endTime
     */
    public Date getEndTime() {
        return endTime;
    }
    /**
     * @return the taskStatus
     */
    public StatusFutureTask.TaskStatus getTaskStatus() {
        return taskStatus;
    }
    /**
     * @return the percentage
     */
    public Integer getPercentage() {
        return percentage;
    }
    /**
     * @return the taskName
     */
    public String getTaskName() {
        return taskName;
    }
    /**
     * @return the source
     */
    public String getSource() {
        return source;
    }
    /**
     * @return the submittedBy
     */
    public String getSubmittedBy() {
        return submittedBy;
    }
    /**
     * @return the message
     */
    public String getMessage() {
        return message;
    }
    /**
     * @return the arguments
     */
    public Map<String, Object> getArguments() {
        // Never returns null. An unset map comes back as an immutable empty map, so writing to
        // that result throws. A set map is returned as the same instance.
        if (this.arguments == null) {
            return Collections.emptyMap();
        }
        return arguments;
    }
    /**
     * @return the metadata
     */
    public Map<String, Object> getMetadata() {
        if (this.metadata == null) {
            return Collections.emptyMap();
        }
        return metadata;
    }

    /**
     * @return the targetResources
     */
    public Set<TargetResource> getTargetResources() {
        // save iterates this result with no null check, so this getter must keep returning an
        // empty set when nothing is set.
        if (this.targetResources == null) {
            return Collections.emptySet();
        }
        return targetResources;
    }

    /**
     * @param taskId the taskId to set
     */
    public void setTaskId(long taskId) {
        this.taskId = taskId;
    }
    /**
     * @param startTime the startTime to set
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }
    /**
     * @param endTime the endTime to set
     */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }
    /**
     * @param taskStatus the taskStatus to set
     */
    public void setTaskStatus(StatusFutureTask.TaskStatus taskStatus) {
        this.taskStatus = taskStatus;
    }
    /**
     * @param percentage the percentage to set
     */
    public void setPercentage(Integer percentage) {
        this.percentage = percentage;
    }
    /**
     * @param taskName the taskName to set
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
    /**
     * @param source the source to set
     */
    public void setSource(String source) {
        this.source = source;
    }
    /**
     * @param submittedBy the submittedBy to set
     */
    public void setSubmittedBy(String submittedBy) {
        this.submittedBy = submittedBy;
    }
    /**
     * @param message the message to set
     */
    public void setMessage(String message) {
        this.message = message;
    }
    /**
     * @param arguments the arguments to set
     */
    public void setArguments(Map<String, Object> arguments) {
        this.arguments = arguments;
    }
    /**
     * @param metadata the metadata to set
     */
    public void setMetadata(Map<String, Object> metadata) {
        this.metadata = metadata;
    }

    /**
     * @param targetResources the targetResources to set
     */
    public void setTargetResources(Set<TargetResource> targetResources) {
        this.targetResources = targetResources;
    }
}
