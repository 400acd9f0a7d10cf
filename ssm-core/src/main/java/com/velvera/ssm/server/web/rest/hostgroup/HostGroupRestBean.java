/*
 * Represents an existing host group for JSON output: its OID, name, description, instance, type,
 * root flag and granularity, under capitalized JSON keys written through the "fieldsFilter"
 * Jackson filter. Unlike CreateHostGroupRestBean, it holds the type as a plain string and has no
 * conversion method, so whoever fills it chooses the text for HostGroupType.
 */
package com.velvera.ssm.server.web.rest.hostgroup;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of host group, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class HostGroupRestBean {
    /**
     * Primitive int here but Integer in CreateHostGroupRestBean, so an unset instance shows as 0
     * in this bean.
     */
    @JsonProperty("InstanceId")
    private int instanceId;

    @JsonProperty("Description")
    private String description;

    @JsonProperty("HostGroupName")
    private String hostGroupName;

    @JsonProperty("HostGroupOID")
    private int hostGroupOID;

    @JsonProperty("HostGroupType")
    private String hostGroupType;

    /**
     * The boolean getter is isIsRootGroup, whose implied property name matches this field, so
     * Jackson joins them under the single key IsRootGroup.
     */
    @JsonProperty("IsRootGroup")
    private boolean isRootGroup;

    @JsonProperty("Granularity")
    private String granularity;

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHostGroupName() {
        return hostGroupName;
    }

    public void setHostGroupName(String hostGroupName) {
        this.hostGroupName = hostGroupName;
    }

    public int getHostGroupOID() {
        return hostGroupOID;
    }

    public void setHostGroupOID(int hostGroupOID) {
        this.hostGroupOID = hostGroupOID;
    }

    public String getHostGroupType() {
        return hostGroupType;
    }

    public void setHostGroupType(String hostGroupType) {
        this.hostGroupType = hostGroupType;
    }

    public boolean isIsRootGroup() {
        return isRootGroup;
    }

    public void setIsRootGroup(boolean isRootGroup) {
        this.isRootGroup = isRootGroup;
    }

    public String getGranularity() {
        return granularity;
    }

    public void setGranularity(String granularity) {
        this.granularity = granularity;
    }
}
