/*
 * Plain mutable holder for one storage controller's inventory fields. All fields are strings that
 * stay null until set. StorageResourceController.getControllers fills a list of these with
 * whatever StorageAdapterConverter.toStorageAdapter returns for each controller resource.
 */
package com.velvera.ssm.redfish.storage;

/**
 * One storage controller as the inventory shows it.
 */
public class StorageAdapter {
    /**
     * Taken from the converter as is; getControllers checks it neither for presence nor for
     * uniqueness.
     */
    private String id;

    private String name;

    private String description;

    private String manufacturer;

    /**
     * Kept as text; nothing here parses or compares versions.
     */
    private String firmwareVersion;

    private String serialNumber;

    private String model;

    private String biosBootMode;

    /**
     * A string like the other modes, so no set of allowed values is enforced here.
     */
    private String jbodMode;

    /**
     * State and health are free text, so callers comparing them must not assume a fixed
     * vocabulary.
     */
    private String state;

    private String health;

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

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public String getBiosBootMode() {
        return biosBootMode;
    }

    public void setBiosBootMode(String biosBootMode) {
        this.biosBootMode = biosBootMode;
    }

    public String getJbodMode() {
        return jbodMode;
    }

    public void setJbodMode(String jbodMode) {
        this.jbodMode = jbodMode;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }
}
