package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

/**
 * Row object linking a host to a contact object. It is Serializable, so every non-transient field
 * must stay a serializable type, or writing an instance fails at run time.
 */
public class SsmHostContacts implements Serializable {
    /**
     * Stays null until setHostContactId is called, because no constructor takes it.
     */
    private Integer hostContactId;
    /**
     * This is a primitive, so the no-arg constructor leaves it at 0 rather than null, and that 0
     * looks like a real host id.
     */
    private int hostId;
    private Integer instanceId;
    private Integer contactObjectId;

    /**
     * Instantiates a new SsmHostContacts object.
     */
    public SsmHostContacts() {

    }

    /**
     * Instantiates a new SsmHostContacts object.
     *
     * @param hostId the host id
     */
    public SsmHostContacts(final int hostId) {
        // Only the host id is set here. hostContactId, instanceId and contactObjectId remain null.
        this.hostId = hostId;
    }

    /**
     * Instantiates a new SsmHostContacts object.
     *
     * @param hostId          the host id
     * @param instanceId      the instance id
     * @param contactObjectId the contact object id
     */
    public SsmHostContacts(final int hostId, final Integer instanceId, final Integer contactObjectId) {
        this.hostId = hostId;
        this.instanceId = instanceId;
        this.contactObjectId = contactObjectId;
    }

    /**
     * Gets the host contact id.
     *
     * @return the host contact id
     */
    public Integer getHostContactId() {
        return this.hostContactId;
    }

    /**
     * Sets the host contact id.
     *
     * @param hostContactId the host contact id
     */
    public void setHostContactId(final Integer hostContactId) {
        this.hostContactId = hostContactId;
    }

    /**
     * Gets the host id.
     *
     * @return the host id
     */
    public int getHostId() {
        return this.hostId;
    }

    /**
     * Sets the host id.
     *
     * @param hostId the host id
     */
    public void setHostId(final int hostId) {
        this.hostId = hostId;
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

    /**
     * Gets the contact object id.
     *
     * @return the contact object id
     */
    public Integer getContactObjectId() {
        return this.contactObjectId;
    }

    /**
     * Sets the contact object id.
     *
     * @param contactObjectId the contact object id
     */
    public void setContactObjectId(final Integer contactObjectId) {
        this.contactObjectId = contactObjectId;
    }

}
