/*
 * Mutable holder for one physical drive, filled by StorageResourceController.toStorageDrive from a
 * Redfish Drive resource. That method sets text properties the drive lacks to empty strings and
 * capacity to 0. It leaves the three error counters null, so they surface as empty Optionals and
 * "not reported" stays distinct from zero. Location fields come from the drive id: RAID-style ids
 * give controller, enclosure and slot, while other ids give only a slot.
 */
package com.velvera.ssm.redfish.storage;

import java.util.Optional;

/**
 * One physical drive as the inventory shows it, read from a Redfish Drive.
 */
public class StorageDrive {
    private String id;
    private String name;
    private String description;
    /**
     * From the Disk.Bay number of a RAID id, or else the id's trailing digits; null when the id
     * ends without digits or is null.
     */
    private String slot;
    /**
     * toStorageDrive does not set this, so it is null unless a caller sets it.
     */
    private String controllerName;
    /**
     * Set only when the id matches the RAID drive pattern; it stays null for other ids.
     */
    private String controllerId;
    /**
     * Same rule as controllerId: filled only from RAID-style ids.
     */
    private String enclosureId;
    private String fwRevision;
    /**
     * Capable speed turned into text with toString; empty when the Ref is unassigned or holds
     * null.
     */
    private String speed;
    private String mediaType;
    private String model;
    private String serialNumber;
    /**
     * Bytes. 0 when the drive reports no capacity, so 0 does not tell an unknown size from a real
     * one.
     */
    private long capacity;
    private String manufacturer;
    /**
     * Boxed so that null can mean "not reported"; the getter wraps it in an Optional.
     */
    private Integer otherErrCount;
    private Integer predFailCount;
    private Integer mediaErrCount;
    /**
     * Empty string, never null, when filled by toStorageDrive and the resource gives no state.
     */
    private String firmwareState;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSlot() {
        return slot;
    }

    public void setSlot(String slot) {
        this.slot = slot;
    }

    public String getControllerName() {
        return controllerName;
    }

    public void setControllerName(String controllerName) {
        this.controllerName = controllerName;
    }

    public String getControllerId() {
        return controllerId;
    }

    public void setControllerId(String controllerId) {
        this.controllerId = controllerId;
    }

    public String getEnclosureId() {
        return enclosureId;
    }

    public void setEnclosureId(String enclosureId) {
        this.enclosureId = enclosureId;
    }

    public String getFwRevision() {
        return fwRevision;
    }

    public void setFwRevision(String fwRevision) {
        this.fwRevision = fwRevision;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public String getMediaType() {
        return mediaType;
    }

    public void setMediaType(String mediaType) {
        this.mediaType = mediaType;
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

    public long getCapacity() {
        return capacity;
    }

    public void setCapacity(long capacity) {
        this.capacity = capacity;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * Empty when the drive does not report it.
     */
    public Optional<Integer> getOtherErrCount() {
        return Optional.ofNullable(otherErrCount);
    }

    public void setOtherErrCount(Integer otherErrCount) {
        this.otherErrCount = otherErrCount;
    }

    /**
     * Empty when the drive does not report it.
     */
    public Optional<Integer> getPredFailCount() {
        return Optional.ofNullable(predFailCount);
    }

    public void setPredFailCount(Integer predFailCount) {
        this.predFailCount = predFailCount;
    }

    /**
     * Empty when the drive does not report it.
     */
    public Optional<Integer> getMediaErrCount() {
        return Optional.ofNullable(mediaErrCount);
    }

    public void setMediaErrCount(Integer mediaErrCount) {
        this.mediaErrCount = mediaErrCount;
    }

    public String getFirmwareState() {
        return firmwareState;
    }

    public void setFirmwareState(String firmwareState) {
        this.firmwareState = firmwareState;
    }
}
