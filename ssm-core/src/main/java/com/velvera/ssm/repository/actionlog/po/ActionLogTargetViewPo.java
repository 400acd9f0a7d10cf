/*
 * Maps rows of action_log_target_view by field access, so a target's type, name and address can be
 * looked up by its id.
 */
package com.velvera.ssm.repository.actionlog.po;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * Read-only view row of one target that action-log entries can name: its id, type, name and
 * address.
 */
@Entity
@Table(name = "action_log_target_view")
public class ActionLogTargetViewPo {

    /**
     * Not generated, unlike the id of ActionLogPo: the value is whatever the view returns.
     */
    @Id
    @Column(name = "id")
    private Integer id;

    /**
     * Uses the same enum-index encoding as the target_type column of ActionLogPo.
     */
    @Column(name = "target_type")
    private Integer targetType;

    @Column(name = "target_name")
    private String targetName;

    @Column(name = "address")
    private String address;

    /**
     * JPA needs this no-argument constructor to build instances from view rows.
     */
    public ActionLogTargetViewPo() {
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public Integer getTargetType() {
        return targetType;
    }

    public void setTargetType(Integer targetType) {
        this.targetType = targetType;
    }

    public String getTargetName() {
        return targetName;
    }

    public void setTargetName(String targetName) {
        this.targetName = targetName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }
}
