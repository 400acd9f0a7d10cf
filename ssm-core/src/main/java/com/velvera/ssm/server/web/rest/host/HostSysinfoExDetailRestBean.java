/*
 * Carries a host's monitoring state together with baseboard and system hardware identifiers and
 * its host group, as a mutable bean that Jackson writes to JSON under the @JsonProperty keys. It
 * repeats the status fields of HostRestBean with the same keys and null defaults and adds seven
 * hardware and group fields. Callers build it with the 25-argument constructor, which, unlike
 * HostRestBean's, also sets the check-attempt counters, or with the setters. The class does not
 * extend HostRestBean, so any change to a shared key or default has to be made in both classes.
 */
package com.velvera.ssm.server.web.rest.host;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.server.web.enums.ServiceStatusEnum;

import java.util.Date;

/**
 * Jackson resolves this filter id through the writer's FilterProvider, which can trim properties
 * such as the hardware and group fields per call; serializing without a provider for fieldsFilter
 * fails.
 */
@JsonFilter("fieldsFilter")
public class HostSysinfoExDetailRestBean{
    
    public HostSysinfoExDetailRestBean(){
        
    }
    
    /**
     * Arguments are positional: ipmiMac precedes hostMac, hostMac lands in wolMacAddress, and the
     * two trailing ints fill currentCheckAttempt and then maxCheckAttempts; neighbouring
     * parameters share types, so a call site in the wrong order still compiles.
     */
    public HostSysinfoExDetailRestBean(int hostObjectId, String statusValue, Integer currentState, String serviceAllInOneStatus, Integer serviceCombineState, String hostName, String alias, Date lastCheck,
        Date lastStateChange, String output, String address, String ipmiAddress, 
        String typeValue, String hostType, String ipmiMac, String hostMac, String baseboardModel, String baseboardSerialNumber, String baseboardManufacturer, String computerModel, String computerSerialNumber, String hostgroupObjId, String hostgroupName, int currentCheckAttempt, int maxCheckAttempts){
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
            this.baseboardModel = baseboardModel;
            this.baseboardSerialNumber = baseboardSerialNumber;
            this.baseboardManufacturer = baseboardManufacturer;
            this.computerModel = computerModel;
            this.computerSerialNumber = computerSerialNumber;
            this.hostgroupObjId = hostgroupObjId;    
            this.hostgroupName = hostgroupName;
            this.currentCheckAttempt = currentCheckAttempt;
            this.maxCheckAttempts = maxCheckAttempts;
    }
    
    /**
     * Excluded from JSON in both directions; only Java callers reach it, through getWolMacAddress.
     */
    @JsonIgnore
    private String wolMacAddress;    

    /**
     * Boxed, but getHostObjectId returns int, so this must be set before that getter or
     * serialization runs, or unboxing null throws NullPointerException.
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
    /**
     * The JSON key, not the Java name, is what clients see: alias is written as Description and
     * output as StatusInformation. Renaming these fields leaves the JSON unchanged, while editing
     * an annotation changes what clients receive.
     */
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
    @JsonProperty("MBModelName")
    private String baseboardModel;    
    @JsonProperty("MBSerialNumber")
    private String baseboardSerialNumber;    
    @JsonProperty("MBManufacturer")
    private String baseboardManufacturer;
    @JsonProperty("SYSModelName")
    private String computerModel;    
    @JsonProperty("SYSSerialNumber")
    private String computerSerialNumber;
    /**
     * Held as a String even though the host id is an Integer, so it is written to JSON as a quoted
     * string.
     */
    @JsonProperty("HostgroupObjectID")
    private String hostgroupObjId;
    @JsonProperty("HostgroupName")
    private String hostgroupName;    
    /**
     * Unlike in HostRestBean, the full constructor fills both counters; the default constructor
     * leaves them at 0.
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
        return ipmiMacAddress;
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
     * Null becomes ServiceStatusEnum.OK.name(), that is "OK", matching HostRestBean, so clients
     * see OK for an unset combined status.
     */
    public String getServiceAllInOneStatus() {
        return serviceAllInOneStatus == null ? ServiceStatusEnum.OK.name() : serviceAllInOneStatus;
    }

    public void setServiceAllInOneStatus(String serviceAllInOneStatus) {
        this.serviceAllInOneStatus = serviceAllInOneStatus;
    }
    
    /**
     * Null maps to 0, so with the default constructor StatusCode serializes as 0 even though no
     * state was stored.
     */
    public Integer getCurrentState() {
        return currentState == null ? 0 : currentState;
    }

    public void setCurrentState(Integer currentState) {
        this.currentState = currentState;
    }

    /**
     * Same null-to-0 rule, applied to ServiceAllInOneStatusCode.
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

    /**
     * The hardware accessors have no defaults: unlike the status getters, a missing value is
     * written as JSON null unless the mapper is set to skip nulls.
     */
    public String getBaseboardModel() {
        return baseboardModel;
    }

    public void setBaseboardModel(String baseboardModel) {
        this.baseboardModel = baseboardModel;
    }

    public String getBaseboardSerialNumber() {
        return baseboardSerialNumber;
    }

    public void setBaseboardSerialNumber(String baseboardSerialNumber) {
        this.baseboardSerialNumber = baseboardSerialNumber;
    }

    public String getBaseboardManufacturer() {
        return baseboardManufacturer;
    }

    public void setBaseboardManufacturer(String baseboardManufacturer) {
        this.baseboardManufacturer = baseboardManufacturer;
    }

    public String getComputerModel() {
        return computerModel;
    }

    public void setComputerModel(String computerModel) {
        this.computerModel = computerModel;
    }

    public String getComputerSerialNumber() {
        return computerSerialNumber;
    }

    public void setComputerSerialNumber(String computerSerialNumber) {
        this.computerSerialNumber = computerSerialNumber;
    }    
    
    /**
     * Returns the stored string as is; no conversion to a number happens here.
     */
    public String getHostgroupObjId() {
        return hostgroupObjId;
    }

    public void setHostgroupObjId(String hostgroupObjId) {
        this.hostgroupObjId = hostgroupObjId;
    }
        
    public String getHostgroupName() {
        return hostgroupName;
    }

    public void setHostgroupName(String hostgroupName) {
        this.hostgroupName = hostgroupName;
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
