/*
 * Carries one switch health record out of the REST layer as JSON or XML. The presenter fills each
 * field through its setter from a database view row, and Jackson writes each field under the
 * capitalised name given by its @JsonProperty, so renaming a Java field leaves the wire name
 * unchanged. The bean holds no logic: every getter returns its field as stored and every setter
 * overwrites it without checks, so any field can be null.
 */
package com.velvera.ssm.server.web.rest.component.services.cmmswitch;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Jackson serializes this class through the property filter registered under the id fieldsFilter,
 * so the mapper that writes it must have a filter provider that knows that id; that filter decides
 * which of the properties below reach the output.
 */
@JsonFilter("fieldsFilter")
public class CMMSwitchHealthRestBean implements Serializable {

    /**
     * Keeps the Java serialization version fixed, since the class implements Serializable.
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("SwitchID")
    private String switchId;

    /**
     * Holds text, not the numeric index the view stores; the presenter converts the index before
     * setting it.
     */
    @JsonProperty("StatusInfo")
    private String statusInfo;

    @JsonProperty("Seq")
    private Integer seq;

    /**
     * Exported as HostOID while Java code uses hostObjectId; the presenter reads it from the
     * view's getHostOID.
     */
    @JsonProperty("HostOID")
    private Integer hostObjectId;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Location")
    private String location;

    @JsonProperty("SwitchType")
    private String switchType;

    @JsonProperty("ModuleName")
    private String moduleName;

    @JsonProperty("PowerStatus")
    private String powerStatus;

    @JsonProperty("UID")
    private String uid;

    @JsonProperty("FwVersion")
    private String fwVersion;

    @JsonProperty("PowerConsumption")
    private String powerConsumption;

    @JsonProperty("Mgmt1MacAddress")
    private String mgmt1MacAddress;

    @JsonProperty("Mgmt2MacAddress")
    private String mgmt2MacAddress;

    @JsonProperty("IpMode")
    private String ipMode;

    @JsonProperty("IpAddress")
    private String ipAddress;

    @JsonProperty("SubnetMask")
    private String subnetMask;

    @JsonProperty("Gateway")
    private String gateway;

    @JsonProperty("Manufacturer")
    private String manufacturer;

    @JsonProperty("SerialNumber")
    private String serialNumber;

    @JsonProperty("Version")
    private String version;

    /**
     * The wire name is Assettag with a lower-case t, exactly as written here.
     */
    @JsonProperty("Assettag")
    private String assettag;

    /**
     * A java.util.Date, so its JSON form depends on the mapper's date settings rather than on this
     * class.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;
    
    @JsonProperty("HostName")
    private String hostName;

    public String getSwitchId() {
        return switchId;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public Integer getSeq() {
        return seq;
    }

    public Integer getHostObjectId() {
        return hostObjectId;
    }

    public String getName() {
        return name;
    }

    public String getLocation() {
        return location;
    }

    public String getSwitchType() {
        return switchType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public String getPowerStatus() {
        return powerStatus;
    }

    /**
     * Jackson's default naming turns getUID into the property uid, which matches the annotated
     * field, so the value is written once under UID rather than twice.
     */
    public String getUID() {
        return uid;
    }

    public String getFwVersion() {
        return fwVersion;
    }

    public String getPowerConsumption() {
        return powerConsumption;
    }

    public String getMgmt1MacAddress() {
        return mgmt1MacAddress;
    }

    public String getMgmt2MacAddress() {
        return mgmt2MacAddress;
    }

    public String getIpMode() {
        return ipMode;
    }

    public String getIpAddress() {
        return ipAddress;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public String getGateway() {
        return gateway;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getVersion() {
        return version;
    }

    public String getAssettag() {
        return assettag;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public String getHostName() {
        return hostName;
    }

    /**
     * Setters only assign; the presenter builds a new bean for each row, so one bean is never
     * shared between rows.
     */
    public void setSwitchId(String switchId) {
        this.switchId = switchId;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }

    public void setHostObjectId(Integer hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setSwitchType(String switchType) {
        this.switchType = switchType;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public void setPowerStatus(String powerStatus) {
        this.powerStatus = powerStatus;
    }

    public void setUID(String uid) {
        this.uid = uid;
    }

    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion;
    }

    public void setPowerConsumption(String powerConsumption) {
        this.powerConsumption = powerConsumption;
    }

    public void setMgmt1MacAddress(String mgmt1MacAddress) {
        this.mgmt1MacAddress = mgmt1MacAddress;
    }

    public void setMgmt2MacAddress(String mgmt2MacAddress) {
        this.mgmt2MacAddress = mgmt2MacAddress;
    }

    public void setIpMode(String ipMode) {
        this.ipMode = ipMode;
    }

    public void setIpAddress(String ipAddress) {
        this.ipAddress = ipAddress;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setAssettag(String assettag) {
        this.assettag = assettag;
    }

    /**
     * Stores the caller's Date object itself, so a later change to that object also changes this
     * bean.
     */
    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }
}
