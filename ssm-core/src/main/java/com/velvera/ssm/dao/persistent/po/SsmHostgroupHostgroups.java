package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

/**
 * Row linking a hostgroup to a hostgroup object. All four ids are primitive ints, so unset ids
 * read as 0 and are never null.
 */
public class SsmHostgroupHostgroups implements Serializable {
    /**
     * No constructor sets it, so it stays 0 until setHostgroupHostgroupsId is called.
     */
    private int hostgroupHostgroupsId;
    /**
     * Unlike the boxed instance ids in the other classes here, this one is an int, so it cannot
     * hold null.
     */
    private int instanceId;
    private int hostgroupId;
    private int hostgroupObjectId;

    /**
     * Instantiates a new SsmHostgroupHostgroups object.
     */
    public SsmHostgroupHostgroups() {

    }

    /**
     * Instantiates a new SsmHostgroupHostgroups object.
     *
     * @param instanceId      the instance id
     * @param hostgroupId     the hostgroup id
     * @param hostgroupObjectId the hostgroup object id
     */
    public SsmHostgroupHostgroups(final int instanceId, final int hostgroupId, final int hostgroupObjectId) {
        // All three arguments are positional ints, so swapping hostgroupId and hostgroupObjectId
        // compiles without complaint.
        this.instanceId = instanceId;
        this.hostgroupId = hostgroupId;
        this.hostgroupObjectId = hostgroupObjectId;
    }

    /**
     * Instantiates a new SsmHostgroupHostgroups object.
     *
     * @param instanceId      the instance id
     * @param hostgroupId     the hostgroup id
     * @param hostgroupObjectId the hostgroup object id
     * @param hostgroupType   the hostgroup type (not stored)
     */
    public SsmHostgroupHostgroups(final int instanceId, final int hostgroupId, final int hostgroupObjectId,
                                  final int hostgroupType) {
        this.instanceId = instanceId;
        this.hostgroupId = hostgroupId;
        this.hostgroupObjectId = hostgroupObjectId;
    }

    /**
     * Gets the hostgroup hostgroups id.
     *
     * @return the hostgroup hostgroups id
     */
    public int getHostgroupHostgroupsId() {
        return this.hostgroupHostgroupsId;
    }

    /**
     * Sets the hostgroup hostgroups id.
     *
     * @param hostgroupHostgroupsId the hostgroup hostgroups id
     */
    public void setHostgroupHostgroupsId(final int hostgroupHostgroupsId) {
        this.hostgroupHostgroupsId = hostgroupHostgroupsId;
    }

    /**
     * Gets the instance id.
     *
     * @return the instance id
     */
    public int getInstanceId() {
        return this.instanceId;
    }

    /**
     * Sets the instance id.
     *
     * @param instanceId the instance id
     */
    public void setInstanceId(final int instanceId) {
        this.instanceId = instanceId;
    }

    /**
     * Gets the hostgroup id.
     *
     * @return the hostgroup id
     */
    public int getHostgroupId() {
        return this.hostgroupId;
    }

    /**
     * Sets the hostgroup id.
     *
     * @param hostgroupId the hostgroup id
     */
    public void setHostgroupId(final int hostgroupId) {
        this.hostgroupId = hostgroupId;
    }

    /**
     * Gets the hostgroup object id.
     *
     * @return the hostgroup object id
     */
    public int getHostgroupObjectId() {
        return this.hostgroupObjectId;
    }

    /**
     * Sets the hostgroup object id.
     *
     * @param hostgroupObjectId the hostgroup object id
     */
    public void setHostgroupObjectId(final int hostgroupObjectId) {
        this.hostgroupObjectId = hostgroupObjectId;
    }

}
