/*
 * Holds one disk drive's properties as strings in a mutable bean used as an IElement. BiosSataInfo
 * creates one per parsed BIOS record through the no-arg constructor. It fills controller,
 * configuration type, name, slot flags, model, serial number, firmware version, and enclosure and
 * slot ids, using an empty string for absent items. Setters for name, model, serial number,
 * controller, firmware version and configuration type trim their input and pass null through; the
 * rest store values as given.
 */
package com.velvera.ssm.sysinfo.element.diskdrive.impl;

import com.velvera.ssm.sysinfo.core.IElement;

public class DiskDrive implements IElement {

    /**
     * Identity fields; a name from the BIOS parser has the form "Slot." plus the slot number, so
     * slot 3 gives "Slot.3".
     */
    private String name;
    private String serialNumber;
    private String manufacturer;
    private String controller;
    private String model;

    /**
     * Geometry and size values, kept as text and never trimmed.
     */
    private String capacity;
    private String cylinders;
    private String heads;
    private String sectors;
    private String tracks;
    private String tracksPerCylinder;
    private String bytesPerSector;
    private String sectorsPerTrack;

    /**
     * BIOS slot fields; slotPopulated and smartSupported hold the text of a decoded flag, and the
     * ids hold decimal text.
     */
    private String configurationType;
    private String slotPopulated;
    private String enclosureId;
    private String slotId;
    private String fwVersion;
    private String smartSupported;

    /**
     * Every field starts null until a setter runs.
     */
    public DiskDrive() { }

    /**
     * Unlike setName, this stores the name without trimming.
     */
    public DiskDrive(String aName) {
        this.name = aName;
    }

    public String getCapacity() {
        return capacity;
    }

    public void setCapacity(String capacity) {
        this.capacity = capacity;
    }

    public String getCylinders() {
        return cylinders;
    }

    public void setCylinders(String cylinders) {
        this.cylinders = cylinders;
    }

    public String getHeads() {
        return heads;
    }

    public void setHeads(String heads) {
        this.heads = heads;
    }

    public String getSectors() {
        return sectors;
    }

    public void setSectors(String sectors) {
        this.sectors = sectors;
    }

    public String getTracks() {
        return tracks;
    }

    public void setTracks(String tracks) {
        this.tracks = tracks;
    }

    public String getTracksPerCylinder() {
        return tracksPerCylinder;
    }

    public void setTracksPerCylinder(String tracksPerCylinder) {
        this.tracksPerCylinder = tracksPerCylinder;
    }

    public String getBytesPerSector() {
        return bytesPerSector;
    }

    public void setBytesPerSector(String bytesPerSector) {
        this.bytesPerSector = bytesPerSector;
    }

    public String getSectorsPerTrack() {
        return sectorsPerTrack;
    }

    public void setSectorsPerTrack(String sectorsPerTrack) {
        this.sectorsPerTrack = sectorsPerTrack;
    }

    public String getName() {
        return name;
    }

    public String getModel() {
        return model;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getController() {
        return controller;
    }

    public void setName(String aName) {
        this.name = aName != null ? aName.trim() : aName;
    }

    public void setModel(String aModel) {
        this.model = aModel != null ? aModel.trim() : aModel;
    }

    /**
     * BiosSataInfo looks drives up by calling equals on this value, and its parser always sets it
     * to at least an empty string.
     */
    public void setSerialNumber(String aSerialNumber) {
        this.serialNumber = aSerialNumber != null ? aSerialNumber.trim() : aSerialNumber;
    }

    /**
     * Stored as given, without trimming.
     */
    public void setManufacturer(String aManufacturer) {
        this.manufacturer = aManufacturer;
    }

    public void setController(String aController) {
        this.controller = aController != null ? aController.trim() : aController;
    }

    public String getSlotPopulated() {
        return slotPopulated;
    }

    public void setSlotPopulated(String slotPopulated) {
        this.slotPopulated = slotPopulated;
    }

    public String getFwVersion()
    {
        return this.fwVersion;
    }
    public void setFwVersion(String fwVersion) {
        this.fwVersion = fwVersion != null ? fwVersion.trim() : fwVersion;
    }

    public String getSmartSupported() {
        return smartSupported;
    }

    public void setSmartSupported(String smartSupported) {
        this.smartSupported = smartSupported;
    }

    public String getConfigurationType() {
        return configurationType;
    }

    public void setConfigurationType(String configurationType) {
        this.configurationType = configurationType != null ? configurationType.trim() : configurationType;
    }

    public String getEnclosureId() {
        return enclosureId;
    }

    public void setEnclosureId(String enclosureId) {
        this.enclosureId = enclosureId;
    }

    public String getSlotId() {
        return slotId;
    }

    public void setSlotId(String slotId) {
        this.slotId = slotId;
    }
}
