/*
 * Plain holder for one GPU's identity, firmware version and health. Gh200GpuResourceController
 * fills it from a processor resource whose ProcessorType is GPU.
 */
package com.velvera.ssm.redfish.gpu;

import com.intel.podm.common.types.Status;

/**
 * One GPU of a system as Redfish reports it (a Processor of type GPU).
 */
public class GpuObject {
    /**
     * Like the other string fields, Gh200GpuResourceController sets it to null when the processor
     * JSON lacks the property.
     */
    private String id;
    private String name;
    private String model;
    private String manufacturer;
    private String serialNumber;
    private String partNumber;
    /**
     * Copied from the processor's own FirmwareVersion property, not from the firmware inventory.
     */
    private String firmwareVersion;
    /**
     * Left null when the processor resource carries no Status property.
     */
    private Status status;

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

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }
}
