/*
 * Carries one power supply health row to the client as the element type of the controller's page
 * output. Its field annotations fix the JSON property names, and the class-level filter lets the
 * mapper decide at write time which properties appear. The presenter fills it through the setters.
 */
package com.velvera.ssm.server.web.rest.component.services.powersupply;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Jackson looks up a filter registered under the id fieldsFilter when writing this bean; if the
 * ObjectMapper has no filter provider with that id, serialization fails.
 */
@JsonFilter(value = "fieldsFilter")
public class PowerSupplyHealthRestBean implements Serializable {
    /**
     * Explicit version id, so Java serialization does not compute one from the class shape.
     */
    private static final long serialVersionUID = 1L;

    /**
     * JSON keys use capitalised names that differ from the Java names; for example, powerSupplyId
     * is written as PowerSupplyID. LastCheck and StatusInfo match the keys that the controller's
     * translate function checks.
     */
    @JsonProperty("PowerSupplyID")
    private String powerSupplyId;
    /**
     * Holds the string form that the presenter derives from the view's status index, not the index
     * itself.
     */
    @JsonProperty("StatusInfo")
    private String statusInfo;
    @JsonProperty("Seq")
    private Integer seq;
    /**
     * Written under HostOID; the presenter fills it from the view's getHostOID.
     */
    @JsonProperty("HostOID")
    private Integer hostObjectId;
    @JsonProperty("UnitGroup")
    private String unitGroup;
    @JsonProperty("Location")
    private String location;
    @JsonProperty("DeviceName")
    private String deviceName;
    @JsonProperty("Manufacturer")
    private String manufacturer;
    @JsonProperty("SerialNumber")
    private String serialNumber;
    @JsonProperty("AssetTagNumber")
    private String assetTagNumber;
    @JsonProperty("RevisionLevel")
    private String revisionLevel;
    @JsonProperty("ModelPartNumber")
    private String modelPartNumber;
    /**
     * Kept as a string, so the view's value is passed through with no numeric parsing.
     */
    @JsonProperty("MaxPowerCapacity")
    private String maxPowerCapacity;
    /**
     * No format is set here, so Jackson writes it according to the mapper's date settings.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;
    @JsonProperty("HostName")
    private String hostName;

    /**
     * Jackson links each getter to the annotated field with the same logical name, so the JSON
     * keys come from the field annotations rather than from these method names.
     */
    public String getPowerSupplyId(){
        return powerSupplyId;
    }

    public String getStatusInfo() {
        return statusInfo;
    }

    public Integer getHostObjectId() {
        return hostObjectId;
    }

    public String getUnitGroup() {
        return unitGroup;
    }

    public String getLocation() {
        return location;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getAssetTagNumber() {
        return assetTagNumber;
    }

    public String getRevisionLevel(){
        return revisionLevel;
    }

    public String getModelPartNumber(){
        return modelPartNumber;
    }


    public String getMaxPowerCapacity(){
        return maxPowerCapacity;
    }

    public Date getLastCheck(){
        return lastCheck;
    }

    public String getHostName() {
        return hostName;
    }

    /**
     * Setters store values as given, with no null checks or copying; lastCheck keeps the caller's
     * Date object itself.
     */
    public void setPowerSupplyId(String powerSupplyId){
        this.powerSupplyId = powerSupplyId;
    }

    public void setStatusInfo(String statusInfo) {
        this.statusInfo = statusInfo;
    }

    public void setHostObjectId(Integer hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public void setUnitGroup(String unitGroup) {
        this.unitGroup = unitGroup;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public void setAssetTagNumber(String assetTagNumber) {
        this.assetTagNumber = assetTagNumber;
    }

    public void setRevisionLevel(String revisionLevel){
        this.revisionLevel = revisionLevel;
    }

    public void setModelPartNumber(String modelPartNumber) {
        this.modelPartNumber = modelPartNumber;
    }

    public void setMaxPowerCapacity(String maxPowerCapacity){
        this.maxPowerCapacity = maxPowerCapacity;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    /**
     * seq is copied unchanged from the view's getSeq by the presenter and is written under the key
     * Seq.
     */
    public Integer getSeq() {
        return seq;
    }

    public void setSeq(Integer seq) {
        this.seq = seq;
    }
}
