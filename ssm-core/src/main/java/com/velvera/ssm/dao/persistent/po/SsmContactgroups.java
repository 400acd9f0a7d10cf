/*
 * Holds a contact group as a serializable bean: a short config type, an alias, an optional parent
 * group object id, an instance id and the group's own object id. All fields have plain accessors
 * and no validation.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class SsmContactgroups implements Serializable {

    /**
     * Every constructor leaves this Integer id null; only setContactgroupId fills it.
     */
    private Integer contactgroupId;
    /**
     * This field is a short, unlike the int configType in SsmCommand and SsmContacts. A caller
     * passing an int variable must cast it, for example (short) 1, and values outside -32768 to
     * 32767 wrap when cast.
     */
    private short configType;
    private String alias;
    private Integer parentContactgroupObjectId;
    private Integer instanceId;
    private Integer contactgroupObjectId;

    public SsmContactgroups() {
    }

    public SsmContactgroups(short configType, String alias) {
        this.configType = configType;
        this.alias = alias;
    }

    /**
     * The three Integer arguments are positional and share one type, so their order (parent,
     * instance, own object id) must match; otherwise wrong links compile silently.
     */
    public SsmContactgroups(short configType, String alias, Integer parentContactgroupObjectId, Integer instanceId, Integer contactgroupObjectId) {
        this.configType = configType;
        this.alias = alias;
        this.parentContactgroupObjectId = parentContactgroupObjectId;
        this.instanceId = instanceId;
        this.contactgroupObjectId = contactgroupObjectId;
    }

    public Integer getContactgroupId() {
        return this.contactgroupId;
    }

    public void setContactgroupId(Integer contactgroupId) {
        this.contactgroupId = contactgroupId;
    }

    public short getConfigType() {
        return this.configType;
    }

    public void setConfigType(short configType) {
        this.configType = configType;
    }

    public String getAlias() {
        return this.alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public Integer getParentContactgroupObjectId() {
        return this.parentContactgroupObjectId;
    }

    public void setParentContactgroupObjectId(Integer parentContactgroupObjectId) {
        this.parentContactgroupObjectId = parentContactgroupObjectId;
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
