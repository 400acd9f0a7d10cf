/*
 * Holds one DIMM temperature sample; it is plain getters and setters, except that the measurement
 * date is copied on the way in and on the way out. A caller who changes its own Date object
 * afterwards therefore does not change the stored time, and the reverse also holds.
 */
package com.velvera.ssm.server.perfdata.dimmtemp;

import java.util.Date;

/**
 * A DIMM temperature reading taken from a BMC event: host, DIMM location, degrees Celsius,
 * metric type and time of measurement.
 */
public class DIMMTemperature {

    private String hostOid;
    private String location;
    private int value;
    private int type;
    private Date measurementDate;

    public String getHostOid() {
        return hostOid;
    }

    public void setHostOid(String hostOid) {
        this.hostOid = hostOid;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    /** Degrees Celsius. */
    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public Date getMeasurementDate() {
        // A null date stays null rather than being copied, so an unset date reads back as null.
        return measurementDate == null ? null : new Date(measurementDate.getTime());
    }

    public void setMeasurementDate(Date measurementDate) {
        this.measurementDate = measurementDate == null ? null : new Date(measurementDate.getTime());
    }
}
