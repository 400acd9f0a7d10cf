/*
 * Serializable REST view of one host group, carrying its numeric OID, name, description and
 * granularity text, written to JSON under capitalised names such as HostGroupOID.
 */
package com.velvera.ssm.callhome.rest.setup.findassignable;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A filter registered under fieldsFilter must be present when this bean is serialized; that filter
 * decides which of these properties are written.
 */
@JsonFilter("fieldsFilter")
public class HostGroupRestBean implements Serializable{
    
    private static final long serialVersionUID = 1L;
    /**
     * Primitive int, so a bean never given an OID is written with 0, not null.
     */
    @JsonProperty("HostGroupOID")
    private int hostGroupOID;
    
    @JsonProperty("HostGroupName")
    private String hostGroupName;
    
    @JsonProperty("Description")
    private String description;
    
    /**
     * Holds the upper-cased GranularityEnum name set by the controller, not the numeric code.
     */
    @JsonProperty("Granularity")
    private String granularity;

    public int getHostGroupOID() {
        return hostGroupOID;
    }

    public void setHostGroupOID(int hostGroupOID) {
        this.hostGroupOID = hostGroupOID;
    }

    public String getHostGroupName() {
        return hostGroupName;
    }

    public void setHostGroupName(String hostGroupName) {
        this.hostGroupName = hostGroupName;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getGranularity() {
        return granularity;
    }

    public void setGranularity(String granularity) {
        this.granularity = granularity;
    }

}
