/*
 * Holds one installed memory module's device locator, serial and part numbers, derived location
 * identifier, capacity, and an onboard time that may be absent. It has no setters, so values are
 * fixed by the constructor and only read afterwards.
 */
package com.velvera.ssm.repository.pfa.memory;

import java.util.Date;
import java.util.Optional;

public class MemoryInfo {

    private String deviceLocator;
    private String serialNumber;
    private String locationIdentifier;
    private Date onboardTime;
    private long capacity;
    private String partNumber;

    /**
     * Parameter order differs from field order: part number comes third and capacity last, so
     * positional callers must follow this signature.
     */
    public MemoryInfo(String deviceLocator, String serialNumber, String partNumber,
        String locationIdentifier, Date onboardTime, long capacity) {
        this.deviceLocator = deviceLocator;
        this.serialNumber = serialNumber;
        this.locationIdentifier = locationIdentifier;
        this.onboardTime = onboardTime;
        this.capacity =capacity;
        this.partNumber=partNumber;
    }

    public String getDeviceLocator() {
        return deviceLocator;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getLocationIdentifier() {
        return locationIdentifier;
    }

    /**
     * A null onboard time is exposed as an empty Optional.
     */
    public Optional<Date> getOnboardTime() {
        return Optional.ofNullable(onboardTime);
    }

    public long getCapacity() {
        return capacity;
    }

    public String getPartNumber(){ return partNumber;}
}
