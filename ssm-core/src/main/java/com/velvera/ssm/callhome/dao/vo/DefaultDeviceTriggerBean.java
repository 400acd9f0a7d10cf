package com.velvera.ssm.callhome.dao.vo;

import com.velvera.ssm.callhome.core.DeviceStatus;
import com.velvera.ssm.callhome.core.ItemType;

import java.util.Arrays;
import java.util.Objects;

/**
 * Trigger on device items that are neither sensors nor SEL records ({@link DeviceStatus.Other}).
 * The key is the item type the item reports; the name is its display text.
 */
public class DefaultDeviceTriggerBean extends DeviceTriggerBean {
    private static final long serialVersionUID = 1L;

    private String key;
    private String name;

    public DefaultDeviceTriggerBean() {
        super(ItemType.OTHER);
    }

    @Override
    public String getKey() {
        return key;
    }

    public void setKey(String aKey) {
        key = aKey;
    }

    @Override
    public String getName() {
        return name;
    }

    public void setName(String aName) {
        name = aName;
    }

    @Override
    public String getMatchedId() {
        return getKey();
    }

    // Only Other items are matched, by their key compared ignoring case and surrounding blanks.
    @Override
    public boolean match(DeviceStatus.Item aItem) {
        if (!(aItem instanceof DeviceStatus.Other) || aItem.getKey() == null || key == null) {
            return false;
        }
        return aItem.getKey().trim().equalsIgnoreCase(key.trim()) && matchSeverity(aItem.getSeverity());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(new Object[] { super.hashCode(), deviceId, key });
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof DefaultDeviceTriggerBean))
            return false;
        if (!super.equals(obj))
            return false;

        DefaultDeviceTriggerBean other = (DefaultDeviceTriggerBean) obj;
        return Objects.equals(deviceId, other.deviceId) && Objects.equals(key, other.key);
    }

    @Override
    public String toString() {
        return gson.toJson(this);
    }
}
