/*
 * Carries one physical disk's location, identity, firmware, speed, error-count and cache settings
 * to the REST layer. Setters fill the fields, and Jackson writes them under the capitalised keys
 * from the annotations, subject to the class-level field filter. Name is the exception: it is
 * rebuilt on every read from the enclosure and slot numbers, so those two setters also decide the
 * name.
 */
package com.velvera.ssm.server.web.rest.systeminfo.storage;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * As with the other storage beans, writing this class needs a filter provider that registers
 * fieldsFilter.
 */
@JsonFilter("fieldsFilter")
public class StoragePdRestBean implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Jackson pairs this annotation with getName, so the written Name value comes from that getter
     * rather than from anything assigned to this field.
     */
    @JsonProperty("Name")
    private String name;

    /**
     * Stored as an int, so an unset enclosure or slot defaults to 0 and still appears in the name,
     * e.g. Enclosure.0.Slot.0.
     */
    @JsonProperty("EnclosureId")
    private int enclosureDeviceId;

    @JsonProperty("SlotId")
    private int slotNumber;

    @JsonProperty("Model")
    private String model;

    @JsonProperty("SerialNumber")
    private String serialNumber;

    @JsonProperty("FirmwareRevision")
    private String firmwareRevision;

    /**
     * Held as an already formatted string; no size conversion happens in this bean. The
     * virtual-drive bean writes its size under the same DiskSize key.
     */
    @JsonProperty("DiskSize")
    private String rawSize;

    @JsonProperty("FirmwareState")
    private String firmwareState;

    @JsonProperty("DeviceFirmwareLevel")
    private String deviceFirmwareLevel;

    @JsonProperty("LinkSpeed")
    private String linkSpeed;

    @JsonProperty("DeviceSpeed")
    private String deviceSpeed;

    @JsonProperty("MediaType")
    private String mediaType;

    /**
     * Error and failure counts are kept as strings, so values pass through exactly as supplied.
     */
    @JsonProperty("MediaErrorCount")
    private String mediaErrorCount;

    @JsonProperty("OtherErrorCount")
    private String otherErrorCount;

    @JsonProperty("DrivesWriteCache")
    private String drivesWriteCache;

    @JsonProperty("DrivesNcqSetting")
    private String drivesNcqSetting;

    /**
     * Field and accessors say port0sLinkspeed while clients see Port0LinkSpeed.
     */
    @JsonProperty("Port0LinkSpeed")
    private String port0sLinkspeed;

    @JsonProperty("PredictiveFailureCount")
    private String predictiveFailureCount;

    /**
     * The short field name maps to the full LastPredictiveFailureEventSequenceNumber key in the
     * output.
     */
    @JsonProperty("LastPredictiveFailureEventSequenceNumber")
    private String lpfeSeqNumber;

    @JsonProperty("LastCheck")
    private Date lastCheck;

    /**
     * Built from the two numbers on each call, e.g. enclosure 3 and slot 7 give
     * Enclosure.3.Slot.7; there is no setter for the name.
     */
    public String getName() {
        return "Enclosure." + this.enclosureDeviceId + ".Slot." + this.slotNumber;
    }

    public int getEnclosureDeviceId() {
        return this.enclosureDeviceId;
    }

    /**
     * Changing the enclosure or slot also changes what getName returns.
     */
    public void setEnclosureDeviceId(int enclosureDeviceId) {
        this.enclosureDeviceId = enclosureDeviceId;
    }

    public int getSlotNumber() {
        return slotNumber;
    }

    public void setSlotNumber(int slotNumber) {
        this.slotNumber = slotNumber;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getFirmwareRevision() {
        return this.firmwareRevision;
    }

    public void setFirmwareRevision(String firmwareRevision) {
        this.firmwareRevision = firmwareRevision;
    }

    public String getRawSize() {
        return this.rawSize;
    }

    public void setRawSize(String rawSize) {
        this.rawSize = rawSize;
    }

    public String getFirmwareState() {
        return this.firmwareState;
    }

    public void setFirmwareState(String firmwareState) {
        this.firmwareState = firmwareState;
    }

    public String getDeviceFirmwareLevel() {
        return this.deviceFirmwareLevel;
    }

    public void setDeviceFirmwareLevel(String deviceFirmwareLevel) {
        this.deviceFirmwareLevel = deviceFirmwareLevel;
    }

    public String getLinkSpeed() {
        return this.linkSpeed;
    }

    public void setLinkSpeed(String linkSpeed) {
        this.linkSpeed = linkSpeed;
    }

    public String getDeviceSpeed() {
        return this.deviceSpeed;
    }

    public void setDeviceSpeed(String deviceSpeed) {
        this.deviceSpeed = deviceSpeed;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public String getMediaErrorCount() {
        return this.mediaErrorCount;
    }

    public void setMediaErrorCount(String mediaErrorCount) {
        this.mediaErrorCount = mediaErrorCount;
    }

    public String getOtherErrorCount() {
        return otherErrorCount;
    }

    public void setOtherErrorCount(String otherErrorCount) {
        this.otherErrorCount = otherErrorCount;
    }

    public String getDrivesWriteCache() {
        return this.drivesWriteCache;
    }

    public void setDrivesWriteCache(String drivesWriteCache) {
        this.drivesWriteCache = drivesWriteCache;
    }

    public String getDrivesNcqSetting() {
        return drivesNcqSetting;
    }

    public void setDrivesNcqSetting(String drivesNcqSetting) {
        this.drivesNcqSetting = drivesNcqSetting;
    }

    public String getPort0sLinkspeed() {
        return this.port0sLinkspeed;
    }

    public void setPort0sLinkspeed(String port0sLinkspeed) {
        this.port0sLinkspeed = port0sLinkspeed;
    }

    public String getPredictiveFailureCount() {
        return predictiveFailureCount;
    }

    public void setPredictiveFailureCount(String predictiveFailureCount) {
        this.predictiveFailureCount = predictiveFailureCount;
    }

    public String getLpfeSeqNumber() {
        return this.lpfeSeqNumber;
    }

    public void setLpfeSeqNumber(String lpfeSeqNumber) {
        this.lpfeSeqNumber = lpfeSeqNumber;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    /**
     * Time of the last inspection, written according to the serialising mapper's date settings.
     */
    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }
}
