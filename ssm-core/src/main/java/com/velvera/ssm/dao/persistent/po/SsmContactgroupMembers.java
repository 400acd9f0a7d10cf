/*
 * Holds one membership row that links a contact group id to an optional contact object id and
 * instance id, as a serializable bean with plain accessors.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so one is computed from the class shape.
 */
public class SsmContactgroupMembers implements Serializable {

    /**
     * No constructor sets this Integer id, so it is null until setContactgroupMemberId runs;
     * unboxing it before then throws NullPointerException.
     */
    private Integer contactgroupMemberId;
    private int contactgroupId;
    private Integer instanceId;
    private Integer contactObjectId;

    public SsmContactgroupMembers() {
    }

    /**
     * Sets only contactgroupId; instanceId and contactObjectId remain null.
     */
    public SsmContactgroupMembers(int contactgroupId) {
        this.contactgroupId = contactgroupId;
    }

    public SsmContactgroupMembers(int contactgroupId, Integer instanceId, Integer contactObjectId) {
        this.contactgroupId = contactgroupId;
        this.instanceId = instanceId;
        this.contactObjectId = contactObjectId;
    }

    public Integer getContactgroupMemberId() {
        return this.contactgroupMemberId;
    }

    public void setContactgroupMemberId(Integer contactgroupMemberId) {
        this.contactgroupMemberId = contactgroupMemberId;
    }

    public int getContactgroupId() {
        return this.contactgroupId;
    }

    public void setContactgroupId(int contactgroupId) {
        this.contactgroupId = contactgroupId;
    }

    public Integer getInstanceId() {
        return this.instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public Integer getContactObjectId() {
        return this.contactObjectId;
    }

    public void setContactObjectId(Integer contactObjectId) {
        this.contactObjectId = contactObjectId;
    }

}
