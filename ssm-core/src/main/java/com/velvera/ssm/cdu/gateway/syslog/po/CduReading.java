/*
 * Holds one reading's raw text and timestamp plus its device and sensor readings, keeping private
 * copies of both lists so that callers cannot change the stored lists.
 */
package com.velvera.ssm.cdu.gateway.syslog.po;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class CduReading
{
    private String reading;
    private Date timestamp;
    private List<DeviceReading> deviceReadings;
    private List<SensorReading> sensorReadings;

    public CduReading(String rawReading, Date timestamp, List<DeviceReading> deviceReadings, List<SensorReading> sensorReadings) {
        this.reading = rawReading;
        this.timestamp = timestamp;
        // Both lists are copied here, so later edits to the caller's lists are not seen; a null
        // list throws NullPointerException.
        this.deviceReadings = new ArrayList<>(deviceReadings);
        this.sensorReadings = new ArrayList<>(sensorReadings);
    }

    public String getReading() {
        return this.reading;
    }

    public Date getTimestamp() {
        return this.timestamp;
    }

    public List<DeviceReading> getDeviceReadings() {
        // Each call returns a fresh copy, so adding to or removing from the result leaves this
        // reading unchanged.
        return new ArrayList<>(this.deviceReadings);
    }

    public List<SensorReading> getSensorReadings() {
        return new ArrayList<>(this.sensorReadings);
    }
}
