/*
 * Serializable REST view of one assignable host. It carries the numeric OID, name, address,
 * description and host type, plus the SYS and MB model names and serial numbers, each written to
 * JSON under the name in its JsonProperty.
 */
package com.velvera.ssm.callhome.rest.setup.findassignable;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * A filter registered under fieldsFilter must be present when this bean is serialized, and it
 * chooses which properties appear. Unlike CreateSetupRestResutBean, no annotation here drops null
 * fields, so unset strings are written as null unless the filter removes them.
 */
@JsonFilter("fieldsFilter")
public class HostRestBean implements Serializable{
    
    private static final long serialVersionUID = 1L;
    /**
     * Primitive int, so a bean never given an OID is written with 0, not null.
     */
    @JsonProperty("HostOID")
    private int hostOID;
    
    @JsonProperty("HostName")
    private String hostName;
    
    @JsonProperty("Address")
    private String address;
    
    /**
     * The controller fills this from the host's alias.
     */
    @JsonProperty("Description")
    private String description;
    
    @JsonProperty("HostType")
    private String hostType;
    
    /**
     * The SYS fields receive the computer model and serial number, and the MB fields the baseboard
     * ones, as mapped in convertHostSearchBean.
     */
    @JsonProperty("SYSModelName")
    private String sysModelName;
    
    @JsonProperty("SYSSerialNumber")
    private String sysSerialNumber;
    
    @JsonProperty("MBModelName")
    private String mbModelName;
    
    @JsonProperty("MBSerialNumber")
    private String mbSerialNumber;

    public int getHostOID() {
        return hostOID;
    }

    public void setHostOID(int hostOID) {
        this.hostOID = hostOID;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getHostType() {
        return hostType;
    }

    public void setHostType(String hostType) {
        this.hostType = hostType;
    }

    public String getSysModelName() {
        return sysModelName;
    }

    public void setSysModelName(String sysModelName) {
        this.sysModelName = sysModelName;
    }

    public String getSysSerialNumber() {
        return sysSerialNumber;
    }

    public void setSysSerialNumber(String sysSerialNumber) {
        this.sysSerialNumber = sysSerialNumber;
    }

    public String getMbModelName() {
        return mbModelName;
    }

    public void setMbModelName(String mbModelName) {
        this.mbModelName = mbModelName;
    }

    public String getMbSerialNumber() {
        return mbSerialNumber;
    }

    public void setMbSerialNumber(String mbSerialNumber) {
        this.mbSerialNumber = mbSerialNumber;
    }

}
