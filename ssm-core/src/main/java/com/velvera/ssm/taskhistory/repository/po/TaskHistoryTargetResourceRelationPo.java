/*
 * JPA entity linking a task history record to one target resource, storing the target's oid and
 * name; the record and oid together form the key, so one record holds each oid at most once.
 */
package com.velvera.ssm.taskhistory.repository.po;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.IdClass;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * Relation entity between a task history and a target resource
 */
@SuppressWarnings("unused")
@Entity
@Table(name="task_history_targetresource_relation")
@IdClass(TaskHistoryTargetResourceRelationId.class)
public class TaskHistoryTargetResourceRelationPo implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Loaded eagerly with the relation and joined through the id column; this is one half of the
     * key.
     */
    @Id
    @ManyToOne(fetch = FetchType.EAGER)
    @JoinColumn(name="id")
    private TaskHistoryPo taskHistoryPo;

    @Id
    @Column(name="oid")
    private Integer oid;

    @Column(name="name")
    private String name;

    /**
     * No-argument constructor required by JPA.
     */
    public TaskHistoryTargetResourceRelationPo() {
    }

    /**
     * Used when saving a task history, giving each target the same owning record.
     */
    public TaskHistoryTargetResourceRelationPo(TaskHistoryPo taskHistoryPo, Integer oid, String name) {
        this.taskHistoryPo = taskHistoryPo;
        this.oid = oid;
        this.name = name;
    }

    public Integer getOid() {
        return this.oid;
    }

    public void setOid(Integer oid) {
        this.oid = oid;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public TaskHistoryPo getTaskHistoryPo() {
        return taskHistoryPo;
    }

    public void setTaskHistoryPo(TaskHistoryPo taskHistoryPo) {
        this.taskHistoryPo = taskHistoryPo;
    }
}
