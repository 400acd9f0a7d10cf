/*
 * Jackson mixin that makes the no-argument constructor the creator and binds originalFullMessage
 * through its field. The DeviceStatus.Item setter is ignored so the mapper does not take it as
 * that property's setter.
 */
package com.velvera.ssm.callhome.dao.internal.mixin;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.callhome.core.DeviceStatus;

/**
 * Mixin for basic persistent service of SensorItemBean.
 *
 *
 */
public abstract class SensorItemBeanMixin {
	
	@JsonCreator
	public SensorItemBeanMixin() {
	}
	
	@JsonProperty("originalFullMessage")
	private String originalFullMessage;
	
	@JsonIgnore
	public abstract void setOriginalFullMessage(final DeviceStatus.Item aReading);
}
