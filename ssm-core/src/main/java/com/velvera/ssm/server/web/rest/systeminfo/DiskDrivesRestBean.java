/*
 * Holds one disk drive's identity and geometry for REST output, each field bound to a JSON key by
 * @JsonProperty and filtered through the "fieldsFilter" Jackson filter. Identity data such as
 * model, serial number and slot are Strings, while geometry counts use Integer or Long. Every
 * value is stored exactly as set: the bean does no parsing, unit conversion or cross-check between
 * fields, and an unset field stays null.
 */
package com.velvera.ssm.server.web.rest.systeminfo;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Data bean used by REST API for disk drive information.
 */
@JsonFilter("fieldsFilter")
public class DiskDrivesRestBean implements Serializable {

    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("ControllerName")
    private String controllerName;

    @JsonProperty("Model")
    private String model;

    @JsonProperty("SerialNumber")
    private String serialNumber;

    /**
     * Size is kept as text under the key "DiskSize", so any unit or number format comes from the
     * caller and no arithmetic is done on it.
     */
    @JsonProperty("DiskSize")
    private String cnSize;

    /**
     * Geometry counts are boxed, so null means not reported; heads, bytes per sector, tracks per
     * cylinder and sectors per track use Integer, while the larger totals of tracks, cylinders and
     * sectors use Long.
     */
    @JsonProperty("TotalHeads")
    private Integer totalHeads;

    @JsonProperty("BytesPerSector")
    private Integer bytesPerSector;

    @JsonProperty("TotalTracks")
    private Long totalTracks;

    @JsonProperty("MediaType")
    private String mediaType;

    @JsonProperty("TotalCylinders")
    private Long totalCylinders;

    @JsonProperty("TracksPerCylinder")
    private Integer tracksPerCylinder;

    /**
     * TotalSectors is never derived here: a drive with 1000 cylinders, 16 tracks per cylinder and
     * 63 sectors per track still shows whatever total the caller set, not 1008000.
     */
    @JsonProperty("TotalSectors")
    private Long totalSectors;

    @JsonProperty("SectorsPerTrack")
    private Integer sectorsPerTrack;

    /**
     * Slot id is a String, so identifiers with letters or separators pass through unchanged.
     */
    @JsonProperty("SlotId")
    private String slotId;

    @JsonProperty("InterfaceType")
    private String interfaceType;

    @JsonProperty("Manufacturer")
    private String manufacturer;

    @JsonProperty("LastCheck")
    private Date lastCheck;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getInterfaceType() {
        return interfaceType;
    }

    public void setInterfaceType(String interfaceType) {
        this.interfaceType = interfaceType;
    }

    public String getCnSize() {
        return cnSize;
    }

    public void setCnSize(String cnSize) {
        this.cnSize = cnSize;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getControllerName() {
        return controllerName;
    }

    public void setControllerName(String controllerName) {
        this.controllerName = controllerName;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }

    public Date getLastCheck() {
        return this.lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    /**
     * The geometry getters and setters come after the identity ones, but Jackson takes the key
     * names from the annotated fields, so this order changes no JSON name.
     */
    public Integer getBytesPerSector() {
        return this.bytesPerSector;
    }

    public String getMediaType() {
        return this.mediaType;
    }

    public Integer getSectorsPerTrack() {
        return this.sectorsPerTrack;
    }

    public Long getTotalCylinders() {
        return this.totalCylinders;
    }

    public Integer getTotalHeads() {
        return this.totalHeads;
    }

    public Long getTotalSectors() {
        return this.totalSectors;
    }

    public Long getTotalTracks() {
        return this.totalTracks;
    }

    public Integer getTracksPerCylinder() {
        return this.tracksPerCylinder;
    }

    public void setBytesPerSector(Integer bytesPerSector) {
        this.bytesPerSector = bytesPerSector;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
    }

    public void setSectorsPerTrack(Integer sectorsPerTrack) {
        this.sectorsPerTrack = sectorsPerTrack;
    }

    public void setTotalCylinders(Long totalCylinders) {
        this.totalCylinders = totalCylinders;
    }

    public void setTotalHeads(Integer totalHeads) {
        this.totalHeads = totalHeads;
    }

    public void setTotalSectors(Long totalSectors) {
        this.totalSectors = totalSectors;
    }

    public void setTotalTracks(Long totalTracks) {
        this.totalTracks = totalTracks;
    }

    public void setTracksPerCylinder(Integer tracksPerCylinder) {
        this.tracksPerCylinder = tracksPerCylinder;
    }
}
