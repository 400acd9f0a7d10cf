/*
 * Carries the per-device update settings exchanged over REST: a site location ID plus seven
 * Boolean flags, each saying whether one device attribute is included. Jackson reads and writes
 * the fields directly under the names given in their @JsonProperty annotations, and the getters
 * and setters only copy values in and out. The flags are boxed Boolean rather than boolean, so an
 * unset flag stays null instead of defaulting to false.
 */
package com.velvera.ssm.callhome.rest.device;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * Jackson serializes this type through the filter registered under the id fieldsFilter, so the
 * ObjectMapper writing it must have a filter provider that knows that id; the filter decides which
 * properties are written.
 */
@JsonFilter("fieldsFilter")
public class UpdateDeviceRestBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("SiteLocationID")
	private String siteLocationId;

	@JsonProperty("HostNameIncluded")
	private Boolean hostNameIncluded;

	@JsonProperty("AssetTagIncluded")
	private Boolean assetTagIncluded;

	@JsonProperty("MBSerialNumberIncluded")
	private Boolean mbSerialNumberIncluded;

	/**
	 * The JSON name SYSModelNameIncluded maps to a field named for a model number, so match on the
	 * JSON name when changing either side.
	 */
	@JsonProperty("SYSModelNameIncluded")
	private Boolean systemModelNumberIncluded;

	/**
	 * The JSON name BMCAddressIncluded is bound to the field ipAddressIncluded and its getter and
	 * setter.
	 */
	@JsonProperty("BMCAddressIncluded")
	private Boolean ipAddressIncluded;

	@JsonProperty("HostGroupNameIncluded")
	private Boolean groupNameIncluded;

	@JsonProperty("ProductKeyIncluded")
	private Boolean productKeyIncluded;

	public String getSiteLocationId() {
		return siteLocationId;
	}

	public void setSiteLocationId(String siteLocationId) {
		this.siteLocationId = siteLocationId;
	}

	public Boolean getHostNameIncluded() {
		return hostNameIncluded;
	}

	public void setHostNameIncluded(Boolean isHostNameIncluded) {
		this.hostNameIncluded = isHostNameIncluded;
	}

	public Boolean getAssetTagIncluded() {
		return assetTagIncluded;
	}

	public void setAssetTagIncluded(Boolean isAssetTagIncluded) {
		this.assetTagIncluded = isAssetTagIncluded;
	}

	public Boolean getMbSerialNumberIncluded() {
		return mbSerialNumberIncluded;
	}

	public void setMbSerialNumberIncluded(Boolean isMBSerialNumberIncluded) {
		this.mbSerialNumberIncluded = isMBSerialNumberIncluded;
	}

	public Boolean getSystemModelNumberIncluded() {
		return systemModelNumberIncluded;
	}

	public void setSystemModelNumberIncluded(Boolean isSystemModelNumberIncluded) {
		this.systemModelNumberIncluded = isSystemModelNumberIncluded;
	}

	public Boolean getIpAddressIncluded() {
		return ipAddressIncluded;
	}

	public void setIpAddressIncluded(Boolean isIPAddressIncluded) {
		this.ipAddressIncluded = isIPAddressIncluded;
	}

	public Boolean getGroupNameIncluded() {
		return groupNameIncluded;
	}

	public void setGroupNameIncluded(Boolean isGroupNameIncluded) {
		this.groupNameIncluded = isGroupNameIncluded;
	}

	public Boolean getProductKeyIncluded() {
		return productKeyIncluded;
	}

	public void setProductKeyIncluded(Boolean isProductKeyIncluded) {
		this.productKeyIncluded = isProductKeyIncluded;
	}
}
