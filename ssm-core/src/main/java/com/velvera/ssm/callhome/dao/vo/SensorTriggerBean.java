/*
 * Defines a trigger for a single sensor, registered as ItemType.SDR. match routes by item type to
 * a key comparison, then to the inherited severity check. The index is its key, and the name is
 * both its display name and its matched id. Equality and hashing extend the base class with
 * deviceId.
 */
package com.velvera.ssm.callhome.dao.vo;

import com.velvera.ssm.callhome.core.CompositeSelRecord;
import com.velvera.ssm.callhome.core.DeviceStatus;
import com.velvera.ssm.callhome.core.ItemType;

import java.util.Arrays;
import java.util.Objects;

public class SensorTriggerBean extends DeviceTriggerBean {
	private static final long serialVersionUID = 2L;

	private String sensorName;
	private Integer sensorIndex;

	public SensorTriggerBean() {
		super(ItemType.SDR);
	}

	@Override
	public String getKey() {
		// A null index gives the string "null".
		return String.valueOf(getSensorIndex());
	}

	@Override
	public String getName() {
		return getSensorName();
	}

        @Override
	public String getMatchedId() {
		return getSensorName();
	}
	
	// SDR sensors are matched by index, composite SEL records by sensor name
        @Override
	public boolean match(DeviceStatus.Item aItem) {
        	String key = null;

		if (aItem instanceof DeviceStatus.Sensor) {
			key = ((DeviceStatus.Sensor)aItem).getKey();
			// The trimmed key must equal the index as text, so sensorIndex 12 matches a key of "
			// 12 " but not "012".
			return key.trim().equals(String.valueOf(sensorIndex)) && matchSeverity(aItem.getSeverity());
		}
		if (aItem instanceof CompositeSelRecord) {
			key = ((CompositeSelRecord)aItem).getSensorName();
			// String.valueOf turns a null sensorName into "null", so the comparison itself does
			// not throw on a null name.
			return key.trim().equals(String.valueOf(sensorName)) && matchSeverity(aItem.getSeverity());
		}

		// Items that are neither sensors nor composite SEL records never match.
		return false;
	}

	@Override
	public int hashCode() {
		// Adds deviceId to the base hash so that hashing follows the extra field that equals
		// compares.
		return Arrays.hashCode(new Object[] { super.hashCode(), deviceId });
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (!(obj instanceof AbstractTriggerBean))
			return false;
		if (!super.equals(obj))
			return false;

		SensorTriggerBean other = (SensorTriggerBean) obj;
		if (!Objects.equals(deviceId, other.deviceId))
			return false;

		return true;
	}

	@Override
	public String toString() {
		// Uses the gson instance inherited from the base class.
		return gson.toJson(this);
	}

	public String getSensorName() {
		return sensorName;
	}

	public void setSensorName(String aSensorName) {
		sensorName = aSensorName;
	}

	public Integer getSensorIndex() {
		return sensorIndex;
	}

	public void setSensorIndex(Integer aSensorIndex) {
		sensorIndex = aSensorIndex;
	}

}
