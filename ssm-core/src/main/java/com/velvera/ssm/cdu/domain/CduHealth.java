package com.velvera.ssm.cdu.domain;

import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * CDU Health Data Object.
 */
public class CduHealth 
{
    private CduStatus cduStatus;
    /**
     * Stored separately from cduStatus. Nothing in this class keeps the two consistent.
     */
    private ExitCodeEnum cduHealthStatus;
    private List<DeviceStatus> deviceStatusList;
    private List<SensorStatus> sensorStatusList;
    private CduSystemInfo cduSystemInfo;

    public CduSystemInfo getCduSystemInfo() 
    {
        return cduSystemInfo;
    }

    public void setCduSystemInfo(CduSystemInfo cduSystemInfo) 
    {
        this.cduSystemInfo = cduSystemInfo;
    }

    /**
     * Gets the overall health status of the CDU.
     * @return Overall status of the CDU device.
     */
    public CduStatus getCduStatus() 
    {
        return cduStatus;
    }

    public void setCduStatus(CduStatus cduStatus) 
    {
        this.cduStatus = cduStatus;
    }

    /**
     * Gets the exit code stored for the CDU's health.
     * @return Final exit code reflecting the CDU's status.
     */
    public ExitCodeEnum getCduHealthStatus() 
    {
        return cduHealthStatus;
    }

    public void setCduHealthStatus(ExitCodeEnum cduHealthStatus) 
    {
        this.cduHealthStatus = cduHealthStatus;
    }

    /**
     * Sets the status list of devices included in the CDU.
     * @param statusList List of statuses for each device.
     */
    public void setDeviceStatusList(List<DeviceStatus> statusList) 
    {
        // Copies the list, so later changes to the caller's list do not reach this object. A null
        // argument throws NullPointerException.
        this.deviceStatusList = new ArrayList<>(statusList);
    }

    /**
     * Sets the status list of sensors included in the CDU.
     * @param statusList List of statuses for each sensor.
     */
    public void setSensorStatusList(List<SensorStatus> statusList) 
    {
        // Copies the list, so later changes to the caller's list do not reach this object. A null
        // argument throws NullPointerException.
        this.sensorStatusList = new ArrayList<>(statusList);
    }

    /**
     * Retrieves the current list of device statuses in the CDU.
     * @return Immutable list of device statuses.
     */
    public List<DeviceStatus> getDeviceStatusList() 
    {
        // Returns a read-only view rather than a copy. Before the setter is called the field is
        // null, and this call throws NullPointerException.
        return Collections.unmodifiableList(this.deviceStatusList);
    }

    /**
     * Retrieves the current list of sensor statuses in the CDU.
     * @return Immutable list of sensor statuses.
     */
    public List<SensorStatus> getSensorStatusList() 
    {
        // Returns a read-only view rather than a copy. Before the setter is called the field is
        // null, and this call throws NullPointerException.
        return Collections.unmodifiableList(this.sensorStatusList);
    }
}
