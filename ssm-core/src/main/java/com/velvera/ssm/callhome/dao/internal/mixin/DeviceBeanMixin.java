/*
 * Jackson mixin that gives a target class its JSON property names and its creator. Each annotated
 * field binds the same-named field of the target to a key that is exactly the field name, keeping
 * the is prefix on the boolean flags. Deserialization first calls the target's int constructor
 * with the deviceId value, then fills the remaining properties through these field mappings.
 */
package com.velvera.ssm.callhome.dao.internal.mixin;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * Mixin for basic persistent service of DeviceBean.
 *
 *
 */
public abstract class DeviceBeanMixin {

	@JsonProperty("ipAddress")
	String ipAddress;

	@JsonProperty("isEnabled")
	boolean isEnabled;
	
	@JsonProperty("mbModelNumber")
	String mbModelNumber;

	@JsonProperty("mbSerialNumber")
	String mbSerialNumber;

	@JsonProperty("systemModelNumber")
	String systemModelNumber;

	@JsonProperty("systemSerialNumber")
	String systemSerialNumber;

	@JsonProperty("isHostNameIncluded")
	boolean isHostNameIncluded;
	
	@JsonProperty("isAssetTagIncluded")
	boolean isAssetTagIncluded;

	@JsonProperty("isMBModelNumberIncluded")
	boolean isMBModelNumberIncluded;
	
	@JsonProperty("isMBSerialNumberIncluded")
	boolean isMBSerialNumberIncluded;

	@JsonProperty("isSystemModelNumberIncluded")
	boolean isSystemModelNumberIncluded;
	
	@JsonProperty("isSystemSerialNumberIncluded")
	boolean isSystemSerialNumberIncluded;
	
	@JsonProperty("isIPAddressIncluded")
	boolean isIPAddressIncluded;
	
	@JsonProperty("isGroupNameIncluded")
	boolean isGroupNameIncluded;

	@JsonProperty("isLicenseTypeIncluded")
	boolean isLicenseTypeIncluded;
	
	@JsonProperty("isWarrantyExpirationDateIncluded")
	boolean isWarrantyExpirationDateIncluded;
	
	@JsonProperty("isProductKeyIncluded")
	boolean isProductKeyIncluded;
	
	@JsonProperty("isSiteLocationIncluded")
	boolean isSiteLocationIncluded;
	
	/**
	 * The target needs a constructor taking a single int for this creator to bind to; deviceId is
	 * passed to it.
	 */
	@JsonCreator
	public DeviceBeanMixin(@JsonProperty("deviceId") final int aDeviceId) {}

}
