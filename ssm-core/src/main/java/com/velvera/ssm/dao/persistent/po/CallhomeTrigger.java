/*
 * Serializable value holder for a trigger, keyed by a String id, carrying a device id, a sensor
 * name and four Integer level settings. Unlike the other classes here it has no persistence
 * annotations, and it defines no equals or hashCode, so two instances compare only by reference.
 * Any field may be null.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;

public class CallhomeTrigger implements Serializable {
	private static final long serialVersionUID = 1L;
	
    private String triggerId;
    /**
     * The numeric fields are boxed Integers, so null stands for an unset value, and unboxing one
     * while it is null throws a NullPointerException.
     */
    private Integer deviceId;
    private String sensorName;
    private Integer level1Error;
    private Integer level1Critical;
    private Integer level1Warning;
    private Integer level2Error;

    public CallhomeTrigger() {
    }

    /**
     * Sets only the id and leaves the other six fields null.
     */
    public CallhomeTrigger(String triggerId) {
        this.triggerId = triggerId;
    }

    /**
     * The last four arguments are all Integers, so passing them in the wrong order still compiles.
     * They are stored in the order level1Error, level1Critical, level1Warning, level2Error.
     */
    public CallhomeTrigger(String triggerId, Integer deviceId, String sensorName, Integer level1Error, Integer level1Critical, Integer level1Warning, Integer level2Error) {
        this.triggerId = triggerId;
        this.deviceId = deviceId;
        this.sensorName = sensorName;
        this.level1Error = level1Error;
        this.level1Critical = level1Critical;
        this.level1Warning = level1Warning;
        this.level2Error = level2Error;
    }

    public String getTriggerId() {
        return triggerId;
    }

    public void setTriggerId(String triggerId) {
        this.triggerId = triggerId;
    }

    public Integer getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(Integer deviceId) {
        this.deviceId = deviceId;
    }

    public String getSensorName() {
        return sensorName;
    }

    public void setSensorName(String sensorName) {
        this.sensorName = sensorName;
    }

    public Integer getLevel1Error() {
        return level1Error;
    }

    public void setLevel1Error(Integer level1Error) {
        this.level1Error = level1Error;
    }

    public Integer getLevel1Critical() {
        return level1Critical;
    }

    public void setLevel1Critical(Integer level1Critical) {
        this.level1Critical = level1Critical;
    }

    public Integer getLevel1Warning() {
        return level1Warning;
    }

    public void setLevel1Warning(Integer level1Warning) {
        this.level1Warning = level1Warning;
    }

    public Integer getLevel2Error() {
        return level2Error;
    }

    public void setLevel2Error(Integer level2Error) {
        this.level2Error = level2Error;
    }

}
