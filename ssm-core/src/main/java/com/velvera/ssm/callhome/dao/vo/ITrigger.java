/*
 * Defines a trigger that tests device status items one at a time, with defaults for checking a
 * whole list, for the level and for the matched id.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.velvera.ssm.callhome.core.DeviceStatus;

import java.io.Serializable;
import java.util.List;

public interface ITrigger extends Serializable {

    public default boolean match(List<DeviceStatus.Item> items) {
        // True as soon as any item matches; an empty list gives false.
        return items.stream().anyMatch(item -> match(item));
    }

    public default int getLevel() {
        return 0;
    }

    public boolean match(DeviceStatus.Item aItem);

    public default String getMatchedId() {
        return "";
    }
}
