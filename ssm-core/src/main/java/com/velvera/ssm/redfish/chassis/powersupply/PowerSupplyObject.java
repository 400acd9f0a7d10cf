/*
 * A mutable holder that its caller loads through the setters. Each setter only stores its value,
 * and each overriding getter returns that field with no fallback, so an unset value reads as null
 * even where PowerSupplyItem might hold one. Besides the overridden values it adds the AC input
 * current and an optional location.
 */
package com.velvera.ssm.redfish.chassis.powersupply;

import com.intel.podm.client.resources.redfish.Location;
import com.intel.podm.client.resources.redfish.PowerSupplyItem;
import com.intel.podm.common.types.PowerSupplyType;
import com.intel.podm.common.types.Status;

import java.math.BigDecimal;
import java.util.Optional;

/**
 * One power supply, read from the PowerSubsystem or from the legacy Power resource. It is a
 * PowerSupplyItem, so that it serves where the legacy items are read; its own values win.
 */
public class PowerSupplyObject extends PowerSupplyItem {
    /**
     * Every field starts null; none has a default, and no setter rejects null.
     */
    private String name;
    private Status status;
    private PowerSupplyType powerSupplyType;
    /**
     * The voltage type stays a string and the status a Status object; no conversion happens in
     * this class.
     */
    private String lineInputVoltageType;
    private BigDecimal lineInputVoltage;
    private BigDecimal acInputCurrent;
    private BigDecimal powerCapacityWatts;
    private BigDecimal lastPowerOutputWatts;
    private String model;
    private String manufacturer;
    private String firmwareVersion;
    private String serialNumber;
    /**
     * Spelled oDataId, with the accessor names getoDataId and setoDataId, to match the overridden
     * superclass getter.
     */
    private String oDataId;
    private String memberId;
    private Location location;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public Status getStatus() {
        return status;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    /**
     * Overridden like the rest, so a PowerSupplyType left unset returns null here.
     */
    @Override
    public PowerSupplyType getPowerSupplyType() {
        return powerSupplyType;
    }

    public void setPowerSupplyType(PowerSupplyType powerSupplyType) {
        this.powerSupplyType = powerSupplyType;
    }

    @Override
    public String getLineInputVoltageType() {
        return lineInputVoltageType;
    }

    public void setLineInputVoltageType(String lineInputVoltageType) {
        this.lineInputVoltageType = lineInputVoltageType;
    }

    @Override
    public BigDecimal getLineInputVoltage() {
        return lineInputVoltage;
    }

    /**
     * The voltage as a BigDecimal, kept unrounded from whichever source set it.
     */
    public void setLineInputVoltage(BigDecimal lineInputVoltage) {
        this.lineInputVoltage = lineInputVoltage;
    }

    public BigDecimal getAcInputCurrent() {
        return acInputCurrent;
    }

    public void setAcInputCurrent(BigDecimal acInputCurrent) {
        this.acInputCurrent = acInputCurrent;
    }

    @Override
    public BigDecimal getPowerCapacityWatts() {
        return powerCapacityWatts;
    }

    public void setPowerCapacityWatts(BigDecimal powerCapacityWatts) {
        this.powerCapacityWatts = powerCapacityWatts;
    }

    @Override
    public BigDecimal getLastPowerOutputWatts() {
        return lastPowerOutputWatts;
    }

    public void setLastPowerOutputWatts(BigDecimal lastPowerOutputWatts) {
        this.lastPowerOutputWatts = lastPowerOutputWatts;
    }

    @Override
    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    @Override
    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    @Override
    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public void setFirmwareVersion(String firmwareVersion) {
        this.firmwareVersion = firmwareVersion;
    }

    @Override
    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    @Override
    public String getoDataId() {
        return oDataId;
    }

    public void setoDataId(String oDataId) {
        this.oDataId = oDataId;
    }

    @Override
    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    /**
     * Empty for supplies read from the legacy Power resource, which carries no location.
     */
    public Optional<Location> getLocation() {
        // Wraps the field with Optional.ofNullable, so a location never set, or set back to null,
        // reads as empty instead of throwing.
        return Optional.ofNullable(location);
    }

    /**
     * Accepts null, which makes getLocation empty again.
     */
    public void setLocation(Location location) {
        this.location = location;
    }
}
