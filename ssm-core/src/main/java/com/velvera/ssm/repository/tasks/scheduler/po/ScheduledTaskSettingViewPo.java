/*
 * Maps one row of scheduled_task_setting_view to a JPA entity with the same task columns as
 * ScheduledTaskSettingPo. Its targets come as one joined text column instead of a related set.
 */
package com.velvera.ssm.repository.tasks.scheduler.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view row of one scheduled task setting, with its target object ids joined in one
 * column.
 */
@Entity
@Table(name = "scheduled_task_setting_view")
public class ScheduledTaskSettingViewPo {

    @Id
    @Column(name = "task_setting_id")
    private Integer id;

    @Column(name = "task_name")
    private String taskName;

    @Column(name = "task_type_id")
    private String taskTypeId;

    @Column(name = "author")
    private String author;

    /**
     * A Boolean wrapper, as in the settings entity, so a null column reaches the caller as null.
     */
    @Column(name = "is_enabled")
    private Boolean isEnabled;

    @Column(name = "params")
    private String params;

    /**
     * Kept as plain text; nothing here parses or checks it as JSON.
     */
    @Column(name = "schedule")
    private String schedule;

    /**
     * Object ids of the targets, joined with commas (for example "3,7").
     */
    @Column(name = "target_resource_object_ids")
    private String targetResourceObjectIds;

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getTaskName() {
        return taskName;
    }

    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }

    public String getTaskTypeId() {
        return taskTypeId;
    }

    public void setTaskTypeId(String taskTypeId) {
        this.taskTypeId = taskTypeId;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public Boolean getIsEnabled() {
        return isEnabled;
    }

    public void setIsEnabled(Boolean isEnabled) {
        this.isEnabled = isEnabled;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getSchedule() {
        return schedule;
    }

    public void setSchedule(String schedule) {
        this.schedule = schedule;
    }

    /**
     * Returns the raw joined text. A caller that wants the ids splits it on commas and parses each
     * part, so "3,7" gives 3 and 7.
     */
    public String getTargetResourceObjectIds() {
        return targetResourceObjectIds;
    }

    public void setTargetResourceObjectIds(String targetResourceObjectIds) {
        this.targetResourceObjectIds = targetResourceObjectIds;
    }
}
