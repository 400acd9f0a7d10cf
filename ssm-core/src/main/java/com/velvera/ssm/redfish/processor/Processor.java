/*
 * Holds one CPU's inventory values. Its only logic is the Optional wrapper on the license list.
 * Numeric fields are boxed Integers, so an unreported value stays null rather than reading as 0.
 * The on-demand flag is a boxed Boolean for the same reason.
 */
package com.velvera.ssm.redfish.processor;

import java.util.List;
import java.util.Optional;

/**
 * One CPU of the system as the inventory shows it, read from its Redfish Processor.
 */
public class Processor {
    private String name;
    private String description;
    private String socket;
    private String version;
    private String cpuId;
    private String manufacturer;
    private Integer currentClockSpeed;
    /**
     * Null when not reported, which is distinct from a reported count of 0.
     */
    private Integer coreCount;
    /**
     * Held as text, unlike coreCount and threadCount.
     */
    private String coreEnabled;
    /**
     * Null when not reported.
     */
    private Integer threadCount;
    private String state;
    private String health;
    /**
     * Null means not reported, which is distinct from false.
     */
    private Boolean intelOnDemandSupported;
    /**
     * May be null; callers read it through the Optional getter.
     */
    private List<IntelOnDemandLicense> intelOnDemandLicenses;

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

    public String getSocket() {
        return socket;
    }

    public void setSocket(String socket) {
        this.socket = socket;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getCpuId() {
        return cpuId;
    }

    public void setCpuId(String cpuId) {
        this.cpuId = cpuId;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    /**
     * Operating speed in MHz, null when unknown.
     */
    public Integer getCurrentClockSpeed() {
        return currentClockSpeed;
    }

    public void setCurrentClockSpeed(Integer currentClockSpeed) {
        this.currentClockSpeed = currentClockSpeed;
    }

    public Integer getCoreCount() {
        return coreCount;
    }

    public void setCoreCount(Integer coreCount) {
        this.coreCount = coreCount;
    }

    public String getCoreEnabled() {
        return coreEnabled;
    }

    public void setCoreEnabled(String coreEnabled) {
        this.coreEnabled = coreEnabled;
    }

    public Integer getThreadCount() {
        return threadCount;
    }

    public void setThreadCount(Integer threadCount) {
        this.threadCount = threadCount;
    }

    /**
     * The Redfish state (e.g. "Enabled"), null when not reported.
     */
    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    /**
     * The Redfish health (e.g. "OK"), null when not reported.
     */
    public String getHealth() {
        return health;
    }

    public void setHealth(String health) {
        this.health = health;
    }

    public Boolean getIntelOnDemandSupported() {
        return intelOnDemandSupported;
    }

    public void setIntelOnDemandSupported(Boolean intelOnDemandSupported) {
        this.intelOnDemandSupported = intelOnDemandSupported;
    }

    /**
     * Empty when the processor reports no Intel On Demand licenses.
     */
    public Optional<List<IntelOnDemandLicense>> getIntelOnDemandLicenses() {
        // A null field gives Optional.empty. An empty list gives a present Optional holding that
        // list, so callers that check isPresent must still check isEmpty.
        return Optional.ofNullable(intelOnDemandLicenses);
    }

    public void setIntelOnDemandLicenses(List<IntelOnDemandLicense> intelOnDemandLicenses) {
        // The list is stored as given, not copied, so later changes to it show through the getter.
        this.intelOnDemandLicenses = intelOnDemandLicenses;
    }
}
