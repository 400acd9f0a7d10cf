/*
 * Holds one host's monitoring state as a mutable bean that Jackson turns into a JSON object, with
 * each key taken from a @JsonProperty name rather than from the Java field name. Callers fill it
 * through the sixteen-argument constructor or through the setters. The constructor does not set
 * the check-attempt counters, which stay 0 until their setters run. Three getters replace null
 * with a default, so the status code, the combined code and the combined status text are never
 * written as null.
 */
package com.velvera.ssm.server.web.rest.host;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.server.web.enums.ServiceStatusEnum;

import java.util.Date;

/**
 * Jackson resolves the filter id fieldsFilter through the FilterProvider given to the writer,
 * which lets a caller drop properties per request; writing this bean with a mapper that has no
 * provider for that id fails.
 */
@JsonFilter("fieldsFilter")
public class HostRestBean{
    
    public HostRestBean(){
        
    }
    
    /**
     * The last two arguments differ from the field order: ipmiMac comes before hostMac, and
     * hostMac is stored in wolMacAddress, so swapping the two strings at a call site exchanges the
     * MAC addresses with no error.
     */
    public HostRestBean(int hostObjectId, String statusValue, Integer currentState, String serviceAllInOneStatus, Integer serviceCombineState, String hostName, String alias, 
            Date lastCheck, Date lastStateChange, String output, String address, String ipmiAddress, String typeValue, String hostType, String ipmiMac, String hostMac){
        this.hostObjectId = hostObjectId;
        this.statusValue = statusValue;
        this.currentState = currentState;
        this.serviceAllInOneStatus = serviceAllInOneStatus;
        this.serviceCombineState = serviceCombineState;
        this.hostName = hostName;
        this.alias = alias;
        this.lastCheck = lastCheck;
        this.lastStateChange = lastStateChange;
        this.output = output;
        this.address = address;
        this.ipmiAddress = ipmiAddress;
        this.typeValue = typeValue;        
        this.hostType = hostType;   
        this.wolMacAddress = hostMac;
        this.ipmiMacAddress = ipmiMac;
    }
    
    /**
     * Kept out of the JSON; Jackson merges annotations across field, getter and setter, so
     * getWolMacAddress is ignored as well and only Java callers can read the value.
     */
    @JsonIgnore
    private String wolMacAddress;    
    /**
     * Boxed, so the default constructor leaves it null, yet getHostObjectId unboxes it to int; it
     * must therefore be set before that getter runs, and serialization calls that getter too.
     */
    @JsonProperty("HostOID")
    private Integer hostObjectId;
    @JsonProperty("Status")
    private String statusValue;    
    @JsonProperty("StatusCode")
    private Integer currentState;
    @JsonProperty("ServiceAllInOneStatus")
    private String serviceAllInOneStatus;
    @JsonProperty("ServiceAllInOneStatusCode")
    private Integer serviceCombineState;
    @JsonProperty("Name")
    private String hostName;
    @JsonProperty("Description")
    private String alias;    
    @JsonProperty("LastCheck")
    private Date lastCheck;    
    @JsonProperty("LastStateChange")
    private Date lastStateChange;    
    @JsonProperty("StatusInformation")
    private String output;    
    @JsonProperty("Address")
    private String address;    
    @JsonProperty("IpmiAddress")
    private String ipmiAddress;    
    @JsonProperty("IpmiMacAddress")
    private String ipmiMacAddress;     
    @JsonProperty("StateType")
    private String typeValue;    
    @JsonProperty("Type")
    private String hostType;     
    /**
     * The constructor does not touch this or maxCheckAttempts, so both serialize as 0 unless
     * setCurrentCheckAttempt and setMaxCheckAttempts are called.
     */
    @JsonProperty("CurrentCheckAttempt")
    private int currentCheckAttempt;
    @JsonProperty("MaxCheckAttempts") 
    private int maxCheckAttempts;    
    
    public String getWolMacAddress(){
        return wolMacAddress;
    }
    
    public void setWolMacAddress(String hostMac){
        this.wolMacAddress = hostMac;
    }       
       
    public String getIpmiMacAddress(){
        return this.ipmiMacAddress;    
    }
    
    public void setIpmiMacAddress(String ipmiMac){
        this.ipmiMacAddress = ipmiMac;    
    }       
    
    public int getHostObjectId() {
        return hostObjectId;
    }

    public void setHostObjectId(int hostObjectId) {
        this.hostObjectId = hostObjectId;
    }      
    
    public String getStatusValue() {
        return statusValue;
    }

    public void setStatusValue(String statusValue) {
        this.statusValue = statusValue;
    }    
        
    /**
     * Null becomes ServiceStatusEnum.OK.name(), so a bean built with the default constructor
     * reports ServiceAllInOneStatus as "OK" while the stored field stays null.
     */
    public String getServiceAllInOneStatus() {
        return serviceAllInOneStatus == null ? ServiceStatusEnum.OK.name() : serviceAllInOneStatus;
    }

    public void setServiceAllInOneStatus(String serviceAllInOneStatus) {
        this.serviceAllInOneStatus = serviceAllInOneStatus;
    }

    /**
     * Null maps to 0, so an unset state serializes as StatusCode 0 and cannot be told apart from a
     * stored 0.
     */
    public Integer getCurrentState() {
        return currentState == null ? 0 : currentState;
    }

    public void setCurrentState(Integer currentState) {
        this.currentState = currentState;
    }

    /**
     * Same null-to-0 rule as getCurrentState, applied to ServiceAllInOneStatusCode.
     */
    public Integer getServiceCombineState() {
        return serviceCombineState == null ? 0 : serviceCombineState;
    }

    public void setServiceCombineState(Integer serviceCombineState) {
        this.serviceCombineState = serviceCombineState;
    }
        
    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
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

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }        

    public String getIpmiAddress() {
        return ipmiAddress;
    }

    public void setIpmiAddress(String ipmiAddress) {
        this.ipmiAddress = ipmiAddress;
    }
        
    public String getTypeValue() {
        return typeValue;
    }

    public void setTypeValue(String typeValue) {
        this.typeValue = typeValue;
    }
    
    public String getHostType() {
        return hostType;
    }

    public void setHostType(String hostType) {
        this.hostType = hostType;
    }

    public int getCurrentCheckAttempt() {
        return currentCheckAttempt;
    }

    public void setCurrentCheckAttempt(int currentCheckAttempt) {
        this.currentCheckAttempt = currentCheckAttempt;
    }

    public int getMaxCheckAttempts(){
        return maxCheckAttempts;
    }
    
    public void setMaxCheckAttempts(int maxCheckAttempts) {
        this.maxCheckAttempts = maxCheckAttempts;
    }    
    
    
}
