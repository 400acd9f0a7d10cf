/*
 * Represents one service as returned by the list, search and single-service endpoints, converted
 * by RestBeanConvert from a service detail row. Clients see its JSON names, not its Java names,
 * and the list filters use those names: the controller parses LastCheck and LastStateChange as
 * dates and refuses StatusInformation. Unlike the properties bean it has no NON_NULL rule, so
 * unset strings and dates serialize as null and unset ints as 0.
 */
package com.velvera.ssm.server.web.rest.service;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;

/**
 * As with the properties bean, serialization needs a filter registered under fieldsFilter on the
 * ObjectMapper.
 */
@JsonFilter("fieldsFilter")
public class ServiceRestBean {
    @JsonProperty("ServiceOID")
    protected int serviceObjectId;
    @JsonProperty("Status")
    protected String statusValue;
    @JsonProperty("HostName")
    protected String hostName;
    @JsonProperty("ServiceName")
    protected String serviceDescription;
    @JsonProperty("LastCheck")
    protected Date lastCheck;
    @JsonProperty("LastStateChange")
    protected Date lastStateChange;
    /**
     * The check output text is exposed as StatusInformation, and the list endpoints reject any
     * filter on this key.
     */
    @JsonProperty("StatusInformation")
    protected String output;
    @JsonProperty("StateType")
    protected String typeValue;
    @JsonProperty("HostOID")
    protected int hostObjectId;
    @JsonProperty("HostAddress")
    protected String address;
    /**
     * displayName appears as InternalServiceName, while the JSON ServiceName comes from
     * serviceDescription.
     */
    @JsonProperty("InternalServiceName")
    protected String displayName;
    @JsonProperty("CurrentCheckAttempt")
    protected int currentCheckAttempt;
    @JsonProperty("MaxCheckAttempts")
    protected int maxCheckAttempts;
    @JsonProperty("CurrentState")
    protected int currentState;

    /**
     * Lets the bean be created empty and filled afterwards, as the host-scoped getService does
     * before calling convertToRestBean.
     */
    public ServiceRestBean() {
    }

    /**
     * Sets eleven fields. currentCheckAttempt, maxCheckAttempts and currentState are not
     * parameters and stay 0 unless their setters are called.
     */
    public ServiceRestBean(int serviceObjectId, String statusValue, String hostName, String serviceDescription,
            Date lastCheck, Date lastStateChange, String output, String typeValue, int hostObjectId, String address,
            String displayName) {
        super();
        this.serviceObjectId = serviceObjectId;
        this.statusValue = statusValue;
        this.hostName = hostName;
        this.serviceDescription = serviceDescription;
        this.lastCheck = lastCheck;
        this.lastStateChange = lastStateChange;
        this.output = output;
        this.typeValue = typeValue;
        this.hostObjectId = hostObjectId;
        this.address = address;
        this.displayName = displayName;
    }

    public int getServiceObjectId() {
        return serviceObjectId;
    }

    public void setServiceObjectId(int serviceObjectId) {
        this.serviceObjectId = serviceObjectId;
    }

    public String getStatusValue() {
        return statusValue;
    }

    public void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getServiceDescription() {
        return serviceDescription;
    }

    public void setServiceDescription(String serviceDescription) {
        this.serviceDescription = serviceDescription;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public Date getLastStateChange() {
        return lastStateChange;
    }

    public void setLastStateChange(Date lastStateChange) {
        this.lastStateChange = lastStateChange;
    }

    public String getOutput() {
        return output;
    }

    public void setOutput(String output) {
        this.output = output;
    }

    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }

    public int getHostObjectId() {
        return hostObjectId;
    }

    public void setHostObjectId(int hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getCurrentCheckAttempt() {
        return currentCheckAttempt;
    }

    public void setCurrentCheckAttempt(int currentCheckAttempt) {
        this.currentCheckAttempt = currentCheckAttempt;
    }

    public int getMaxCheckAttempts() {
        return maxCheckAttempts;
    }

    public void setMaxCheckAttempts(int maxCheckAttempts) {
        this.maxCheckAttempts = maxCheckAttempts;
    }

    public int getCurrentState() {
        return currentState;
    }

    public void setCurrentState(int currentState) {
        this.currentState = currentState;
    }

}
