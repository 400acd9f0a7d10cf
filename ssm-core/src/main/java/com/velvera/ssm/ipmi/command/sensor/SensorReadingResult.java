/*
 * Holds the outcome of one sensor reading: the raw byte plus scanning-disabled,
 * reading-unavailable and monitored flags. The setters return this so they can be chained in a
 * single expression. All flags start false and the reading starts at 0 until set.
 */
package com.velvera.ssm.ipmi.command.sensor;

class SensorReadingResult {
    private boolean isScanningDisabled = false;
    private boolean isReadingUnavailable = false;
    /**
     * Package-private, so code in this package can set it directly as well as through
     * setMonitored.
     */
    boolean isMonitored = false;
    private byte reading;

    public SensorReadingResult setScanningDisabled(boolean isDiabled) {
        isScanningDisabled = isDiabled;
        return this;
    }

    public SensorReadingResult setReadingUnavailable(boolean isUnavailable) {
        isReadingUnavailable = isUnavailable;
        return this;
    }

    public SensorReadingResult setReading(byte reading) {
        this.reading = reading;
        return this;
    }

    public SensorReadingResult setMonitored(boolean isMonitored) {
        this.isMonitored = isMonitored;
        return this;
    }

    public boolean isScanningDisabled() {
        return isScanningDisabled;
    }

    public boolean isReadingUnavailable() {
        return isReadingUnavailable;
    }

    public boolean isMonitored() {
        return isMonitored;
    }

    public byte getReading() {
        return reading;
    }
}
