package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

/**
 * Membership row tying a host object to a hostgroup.
 */
public class SsmHostgroupMembers implements Serializable {
    /**
     * Unlike the other row ids here, this one is a primitive and is taken by both constructors.
     * The no-arg constructor leaves it at 0.
     */
    private int hostgroupMemberId;
    private int hostgroupId;
    private int hostObjectId;
    /**
     * This is boxed, so it can be null while the other three ids cannot.
     */
    private Integer instanceId;

    /**
     * Instantiates a new SsmHostgroupMembers object.
     */
    public SsmHostgroupMembers() {

    }

    /**
     * Instantiates a new SsmHostgroupMembers object.
     *
     * @param hostgroupMemberId the hostgroup member id
     * @param hostgroupId       the hostgroup id
     * @param hostObjectId      the host object id
     */
    public SsmHostgroupMembers(final int hostgroupMemberId, final int hostgroupId, final int hostObjectId) {

        // All three arguments are positional ints, so a swapped hostgroupId and hostObjectId
        // compiles. instanceId stays null in this overload.
        this.hostgroupMemberId = hostgroupMemberId;
        this.hostgroupId = hostgroupId;
        this.hostObjectId = hostObjectId;
    }

    /**
     * Instantiates a new SsmHostgroupMembers object.
     *
     * @param hostgroupMemberId the hostgroup member id
     * @param hostgroupId       the hostgroup id
     * @param hostObjectId      the host object id
     * @param instanceId        the instance id
     */
    public SsmHostgroupMembers(final int hostgroupMemberId, final int hostgroupId, final int hostObjectId,
                               final Integer instanceId) {

        this.hostgroupMemberId = hostgroupMemberId;
        this.hostgroupId = hostgroupId;
        this.hostObjectId = hostObjectId;
        // A null instanceId is stored as null.
        this.instanceId = instanceId;
    }

    /**
     * Gets the hostgroup member id.
     *
     * @return the hostgroup member id
     */
    public int getHostgroupMemberId() {
        return this.hostgroupMemberId;
    }

    /**
     * Sets the hostgroup member id.
     *
     * @param hostgroupMemberId the hostgroup member id
     */
    public void setHostgroupMemberId(final int hostgroupMemberId) {
        this.hostgroupMemberId = hostgroupMemberId;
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
     * Gets the host object id.
     *
     * @return the host object id
     */
    public int getHostObjectId() {
        return this.hostObjectId;
    }

    /**
     * Sets the host object id.
     *
     * @param hostObjectId the host object id
     */
    public void setHostObjectId(final int hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    /**
     * Gets the instance id.
     *
     * @return the instance id
     */
    public Integer getInstanceId() {
        return this.instanceId;
    }

    /**
     * Sets the instance id.
     *
     * @param instanceId the instance id
     */
    public void setInstanceId(final Integer instanceId) {
        this.instanceId = instanceId;
    }

}
