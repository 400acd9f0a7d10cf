/*
 * Holds one link between a host id and an optional contact group object id and instance id, as a
 * serializable bean with plain accessors.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so one is computed from the class shape.
 */
public class SsmHostContactgroups implements Serializable {

    /**
     * No constructor assigns this Integer id, so it stays null until setHostContactgroupId runs.
     */
    private Integer hostContactgroupId;
    private int hostId;
    private Integer instanceId;
    private Integer contactgroupObjectId;

    public SsmHostContactgroups() {
    }

    /**
     * Sets only hostId; instanceId and contactgroupObjectId stay null until their setters run,
     * unless the three-argument constructor is used instead.
     */
    public SsmHostContactgroups(int hostId) {
        this.hostId = hostId;
    }

    public SsmHostContactgroups(int hostId, Integer instanceId, Integer contactgroupObjectId) {
        this.hostId = hostId;
        this.instanceId = instanceId;
        this.contactgroupObjectId = contactgroupObjectId;
    }

    public Integer getHostContactgroupId() {
        return this.hostContactgroupId;
    }

    public void setHostContactgroupId(Integer hostContactgroupId) {
        this.hostContactgroupId = hostContactgroupId;
    }

    public int getHostId() {
        return this.hostId;
    }

    public void setHostId(int hostId) {
        this.hostId = hostId;
    }

    public Integer getInstanceId() {
        return this.instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public Integer getContactgroupObjectId() {
        return this.contactgroupObjectId;
    }

    public void setContactgroupObjectId(Integer contactgroupObjectId) {
        this.contactgroupObjectId = contactgroupObjectId;
    }

}
