/*
 * Holds the thirteen descriptive fields of one system power supply as strings, each with a plain
 * getter and setter. Nothing is validated or converted. Every field stays null until its setter
 * runs, so reading a field that was never set gives null.
 */
package com.velvera.ssm.bmc.dmi;

public class PowerSupplyDefinition {
    /*
    * System power supply data structure
    */
    private String powerSupplyUnitGroup;
    /**
     * Location through revision level match the labels of the free-text power supply entries of
     * DmiItemEnum, which accept any value.
     */
    private String powerSupplyLocation;
    private String powerSupplyDeviceName;
    private String powerSupplyManufacturer;
    private String powerSupplySerialNumber;
    private String powerSupplyAssetTagNumber;
    private String powerSupplyModelPartNumber;
    private String powerSupplyRevisionLevel;
    /**
     * Kept as text even though the "Max Power Capacity" entries of DmiItemEnum accept only hex of
     * up to 2 bytes, that is at most 4 digits such as "0258".
     */
    private String powerSupplyMaxPowerCapacity;
    /**
     * The "Characteristics" entries use the same 2-byte hex rule, so a 5-digit value like "12345"
     * would fail isValidValue there.
     */
    private String powerSupplyCharacteristics;
    /**
     * This and the two handle fields below match entries in DmiItemEnum that carry the same 2-byte
     * hex limit.
     */
    private String powerSupplyInputVoltageProbeHandle;
    private String powerSupplyCoolingDeviceHandle;
    private String powerSupplyInputCurrentProbeHandle;

    /**
     * The "Unit Group" entries in DmiItemEnum allow 1 byte, so at most 2 hex digits such as "0A"
     * pass.
     */
    public String getPowerSupplyUnitGroup() {
        return powerSupplyUnitGroup;
    }

    /**
     * Setters store the argument as given, null included, so no check against DmiItemEnum happens
     * here.
     */
    public void setPowerSupplyUnitGroup(String powerSupplyUnitGroup) {
        this.powerSupplyUnitGroup = powerSupplyUnitGroup;
    }

    public String getPowerSupplyLocation() {
        return powerSupplyLocation;
    }

    public void setPowerSupplyLocation(String powerSupplyLocation) {
        this.powerSupplyLocation = powerSupplyLocation;
    }

    public String getPowerSupplyDeviceName() {
        return powerSupplyDeviceName;
    }

    public void setPowerSupplyDeviceName(String powerSupplyDeviceName) {
        this.powerSupplyDeviceName = powerSupplyDeviceName;
    }

    public String getPowerSupplyManufacturer() {
        return powerSupplyManufacturer;
    }

    public void setPowerSupplyManufacturer(String powerSupplyManufacturer) {
        this.powerSupplyManufacturer = powerSupplyManufacturer;
    }

    public String getPowerSupplySerialNumber() {
        return powerSupplySerialNumber;
    }

    public void setPowerSupplySerialNumber(String powerSupplySerialNumber) {
        this.powerSupplySerialNumber = powerSupplySerialNumber;
    }

    public String getPowerSupplyAssetTagNumber() {
        return powerSupplyAssetTagNumber;
    }

    public void setPowerSupplyAssetTagNumber(String powerSupplyAssetTagNumber) {
        this.powerSupplyAssetTagNumber = powerSupplyAssetTagNumber;
    }

    public String getPowerSupplyModelPartNumber() {
        return powerSupplyModelPartNumber;
    }

    public void setPowerSupplyModelPartNumber(String powerSupplyModelPartNumber) {
        this.powerSupplyModelPartNumber = powerSupplyModelPartNumber;
    }

    public String getPowerSupplyRevisionLevel() {
        return powerSupplyRevisionLevel;
    }

    public void setPowerSupplyRevisionLevel(String powerSupplyRevisionLevel) {
        this.powerSupplyRevisionLevel = powerSupplyRevisionLevel;
    }

    /**
     * Returned exactly as stored, with no decoding from hex.
     */
    public String getPowerSupplyMaxPowerCapacity() {
        return powerSupplyMaxPowerCapacity;
    }

    public void setPowerSupplyMaxPowerCapacity(String powerSupplyMaxPowerCapacity) {
        this.powerSupplyMaxPowerCapacity = powerSupplyMaxPowerCapacity;
    }

    public String getPowerSupplyCharacteristics() {
        return powerSupplyCharacteristics;
    }

    public void setPowerSupplyCharacteristics(String powerSupplyCharacteristics) {
        this.powerSupplyCharacteristics = powerSupplyCharacteristics;
    }

    public String getPowerSupplyInputVoltageProbeHandle() {
        return powerSupplyInputVoltageProbeHandle;
    }

    public void setPowerSupplyInputVoltageProbeHandle(String powerSupplyInputVoltageProbeHandle) {
        this.powerSupplyInputVoltageProbeHandle = powerSupplyInputVoltageProbeHandle;
    }

    public String getPowerSupplyCoolingDeviceHandle() {
        return powerSupplyCoolingDeviceHandle;
    }

    public void setPowerSupplyCoolingDeviceHandle(String powerSupplyCoolingDeviceHandle) {
        this.powerSupplyCoolingDeviceHandle = powerSupplyCoolingDeviceHandle;
    }

    public String getPowerSupplyInputCurrentProbeHandle() {
        return powerSupplyInputCurrentProbeHandle;
    }

    public void setPowerSupplyInputCurrentProbeHandle(String powerSupplyInputCurrentProbeHandle) {
        this.powerSupplyInputCurrentProbeHandle = powerSupplyInputCurrentProbeHandle;
    }
}
