package com.velvera.ssm.plugin.sel.sensor;

import java.util.List;

public class SensorCheckRequest {

    /**
     * Compared with String.valueOf(sensor index), so entries must be decimal strings like "12".
     * Must be set before checking, since contains is called without a null check.
     */
    private List<String> ignoredSensorIndexes;
    /**
     * When false, scanning-disabled sensors are only listed as disabled, not evaluated.
     */
    private boolean checkDisabledItem;


    /**
     * @param ingoredSensors the ingoredSensors to set
     */
    public void setIgnoredSensorIndexes(List<String> ingoredSensors) {
        this.ignoredSensorIndexes = ingoredSensors;
    }

    /**
     * @param checkDisabledItem the checkDisabledItem to set
     */
    public void setCheckDisabledItem(boolean checkDisabledItem) {
        this.checkDisabledItem = checkDisabledItem;
    }

    /**
     * @return the ingoredSensors
     */
    public List<String> getIgnoredSensorIndexes() {
        return ignoredSensorIndexes;
    }

    /**
     * @return the checkDisabledItem
     */
    public boolean checkDisabledItem() {
        return checkDisabledItem;
    }
}
