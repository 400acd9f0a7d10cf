/*
 * Maps one row of scheduled_task_setting to a JPA entity holding the task's name, type id, author,
 * enabled flag and params alongside the schedule text. The setting controls the lifecycle of its
 * TargetResourcePo rows through cascade and orphan removal, and loads them eagerly with it. The
 * TargetResourcePo side still holds the link column.
 */
package com.velvera.ssm.repository.tasks.scheduler.po;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * One scheduled task setting. The schedule is kept as JSON text; the targets are the
 * target_resource rows that point back at this setting.
 */
@Entity
@Table(name = "scheduled_task_setting")
public class ScheduledTaskSettingPo {

    /**
     * Null until the entity is first persisted; the persistence provider then assigns it by the
     * AUTO generation strategy.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.AUTO)
    @Column(name = "task_setting_id")
    private Integer id;

    @Column(name = "task_name")
    private String taskName;

    @Column(name = "task_type_id")
    private String taskTypeId;

    @Column(name = "author")
    private String author;

    /**
     * A Boolean wrapper, so a null column reads as null; a caller that unboxes getIsEnabled must
     * allow for that.
     */
    @Column(name = "is_enabled")
    private Boolean isEnabled;

    @Column(name = "params")
    private String params;

    @Column(name = "schedule")
    private String schedule;

    /**
     * Saving the setting saves its target rows too; rows dropped from the set are deleted.
     */
    @OneToMany(mappedBy = "scheduledTaskSettingPo", cascade = CascadeType.ALL, orphanRemoval = true, fetch = FetchType.EAGER)
    private Set<TargetResourcePo> targetResources = new HashSet<>();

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
     * Returns the live set, not a copy. Each TargetResourcePo added must also point at this
     * setting through its scheduledTaskSettingPo field, because mappedBy makes that side write the
     * link.
     */
    public Set<TargetResourcePo> getTargetResources() {
        return targetResources;
    }

    public void setTargetResources(Set<TargetResourcePo> targetResources) {
        this.targetResources = targetResources;
    }
}
