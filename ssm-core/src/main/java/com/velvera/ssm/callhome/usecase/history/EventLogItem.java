package com.velvera.ssm.callhome.usecase.history;

import com.velvera.ssm.callhome.core.notification.SensorItemBean;

import java.io.Serializable;
import java.util.List;

/**
 * A bean used to keep problematic summary and sensor items in a notification.
 */
public class EventLogItem implements Serializable {

    /**
     * Kept at 1 so serialized items stay readable across builds; change it only when the field
     * layout changes incompatibly.
     */
    private static final long serialVersionUID = 1L;

    /**
     * The level of the notification
     */
    private int level;

    /**
     * The list that contain all selected sensor items
     */
    private List<SensorItemBean> sensorItemBeans;

    /**
     * The summary of the notification
     */
    private String summary;

    /**
     * Gets the notification level.
     *
     * @return The notification level
     */
    public int getLevel() {
        return level;
    }

    /**
     * Sets the notification level
     *
     * @param level The level
     */
    public void setLevel(int level) {
        this.level = level;
    }

    /**
     * Gets the sensor item beans
     *
     * @return The sensor item beans
     */
    public List<SensorItemBean> getSensorItemBeans() {return sensorItemBeans;}

    /**
     * Sets the sensor items to the history items
     *
     * @param sensorItemBeans A list of sensor items
     */
    public void setSensorItemBeans(List<SensorItemBean> sensorItemBeans) {
        // Stores the given list itself, not a copy, so later changes by the caller show through
        // this item.
        this.sensorItemBeans = sensorItemBeans;
    }

    /**
     * Gets the problem summary
     *
     * @return The problem summary
     */
    public String getSummary() {
        // May be null. The problematic items use case leaves it unset when the event log has no
        // notification log for the level.
        return summary;
    }

    /**
     * Sets the problem to the history item
     *
     * @param summary A summary
     */
    public void setSummary(String summary) {
        this.summary = summary;
    }
}
