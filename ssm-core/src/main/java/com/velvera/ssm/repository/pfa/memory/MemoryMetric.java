package com.velvera.ssm.repository.pfa.memory;

import java.util.Date;

/**
 * Immutable sample of one memory metric: its name, the time it was measured, the module it belongs
 * to (location identifier "socket.channel.slot"), the value and its unit of measure.
 */
public class MemoryMetric {

    private final String name;
    private final Date evalTime;
    private final String locationIdentifier;
    private final double value;
    private final String unit;

    public MemoryMetric(String name, Date evalTime, String locationIdentifier, double value, String unit) {
        this.name = name;
        this.evalTime = evalTime;
        this.locationIdentifier = locationIdentifier;
        this.value = value;
        this.unit = unit;
    }

    public String getName() {
        return name;
    }

    public Date getEvalTime() {
        return evalTime;
    }

    public String getLocationIdentifier() {
        return locationIdentifier;
    }

    public double getValue() {
        return value;
    }

    public String getUnit() {
        return unit;
    }
}
