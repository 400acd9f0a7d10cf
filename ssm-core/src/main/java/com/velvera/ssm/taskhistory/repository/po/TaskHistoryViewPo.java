/*
 * Maps each row of the task_history_view table to an entity that carries the same task columns as
 * task_history, plus two joined name strings, with plain getters and setters. It has no relation
 * fields, so loading one row never pulls in other entities.
 */
package com.velvera.ssm.taskhistory.repository.po;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view row of one task history, with the names of its target resources joined in
 * targetNames (names at the time of the task) and latestTargetNames (current names).
 */
@Entity
@Table(name = "task_history_view")
public class TaskHistoryViewPo implements Serializable {

    private static final long serialVersionUID = 1L;

    @Id
    @Column(name = "id")
    private Integer id;

    @Column(name = "task_id")
    private String taskId;

    @Column(name = "start_time")
    private Date startTime;

    @Column(name = "end_time")
    private Date endTime;

    @Column(name = "task_status")
    private Integer taskStatus;

    @Column(name = "percentage")
    private Integer percentage;

    @Column(name = "task_name")
    private String taskName;

    @Column(name = "source")
    private String source;

    @Column(name = "submitted_by")
    private String submittedBy;

    @Column(name = "message")
    private String message;

    @Column(name = "arguments")
    private String arguments;

    @Column(name = "metadata")
    private String metadata;

    /**
     * Both name fields hold one string each, exactly as the view returns it. Nothing here splits
     * them into separate names.
     */
    @Column(name = "target_names")
    private String targetNames;

    @Column(name = "latest_target_names")
    private String latestTargetNames;

    /**
     * JPA needs a no-argument constructor to create instances when it loads rows.
     */
    public TaskHistoryViewPo() {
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

    public Integer getTaskStatus() {
        return taskStatus;
    }

    public void setTaskStatus(Integer taskStatus) {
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

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getSubmittedBy() {
        return submittedBy;
    }

    public void setSubmittedBy(String submittedBy) {
        this.submittedBy = submittedBy;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getArguments() {
        return arguments;
    }

    public void setArguments(String arguments) {
        this.arguments = arguments;
    }

    public String getMetadata() {
        return metadata;
    }

    public void setMetadata(String metadata) {
        this.metadata = metadata;
    }

    public String getTargetNames() {
        return targetNames;
    }

    public void setTargetNames(String targetNames) {
        this.targetNames = targetNames;
    }

    public String getLatestTargetNames() {
        return latestTargetNames;
    }

    /**
     * Setters change only this object in memory. Whether a change can be written back depends on
     * the view in the database, not on this class.
     */
    public void setLatestTargetNames(String latestTargetNames) {
        this.latestTargetNames = latestTargetNames;
    }
}
