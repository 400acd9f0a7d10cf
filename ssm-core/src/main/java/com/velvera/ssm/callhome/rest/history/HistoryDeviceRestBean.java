/*
 * Holds the identifying details of one device as shown in call-home history: host name, asset tag,
 * motherboard serial number, system serial number and IP address. All five are plain strings with
 * getters and setters that only copy values. @JsonProperty gives each one a capitalized JSON name,
 * so those names, not the field names, are the wire format that clients see.
 */
package com.velvera.ssm.callhome.rest.history;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

public class HistoryDeviceRestBean implements Serializable {

	private static final long serialVersionUID = 1L;

	@JsonProperty("HostName")
	private String hostName;

	@JsonProperty("AssetTag")
	private String assetTag;

	@JsonProperty("MotherboardSerialNumber")
	private String motherboardSerialNumber;

	@JsonProperty("SystemSerialNumber")
	private String systemSerialNumber;

	@JsonProperty("IpAddress")
	private String ipAddress;

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public String getAssetTag() {
		return assetTag;
	}

	public void setAssetTag(String assetTag) {
		this.assetTag = assetTag;
	}

	public String getMotherboardSerialNumber() {
		return motherboardSerialNumber;
	}

	public void setMotherboardSerialNumber(String motherboardSerialNumber) {
		this.motherboardSerialNumber = motherboardSerialNumber;
	}

	public String getSystemSerialNumber() {
		return systemSerialNumber;
	}

	public void setSystemSerialNumber(String systemSerialNumber) {
		this.systemSerialNumber = systemSerialNumber;
	}

	public String getIpAddress() {
		return ipAddress;
	}

	public void setIpAddress(String ipAddress) {
		this.ipAddress = ipAddress;
	}
}
