/*
 * Carries operating-system details of a managed system as a JSON response object, mapping each
 * field to a capitalized key through Jackson annotations. There is no NON_NULL rule, so unset
 * fields are written as explicit nulls. Output passes through the fieldsFilter property filter,
 * which the mapper must register.
 */
package com.velvera.ssm.server.web.rest.systeminfo;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Json format object of OS.
 */
@JsonFilter("fieldsFilter")
public class OsRestBean implements Serializable{

	private static final long serialVersionUID = 1L;

	@JsonProperty("Caption")
	private String caption;

	/**
	 * The short Java name ver is exposed to clients as Version.
	 */
	@JsonProperty("Version")
	private String ver;

	@JsonProperty("Manufacturer")
	private String manufacturer;

	/**
	 * Emitted under CSDVersion; the accessors use the lowercase csdversion spelling, and Jackson
	 * links them to this field by that shared name, so the annotation's key applies.
	 */
	@JsonProperty("CSDVersion")
	private String csdversion;

	@JsonProperty("BuildType")
	private String buildType;

	@JsonProperty("SerialNumber")
	private String serialNumber;

	@JsonProperty("RegisteredUser")
	private String registeredUser;

	@JsonProperty("Organization")
	private String organization;

	@JsonProperty("WindowsDirectory")
	private String windowsDirectory;

	@JsonProperty("SystemDirectory")
	private String systemDirectory;

	/**
	 * A Date, so its JSON form depends on the mapper's date configuration, epoch milliseconds by
	 * Jackson's default.
	 */
	@JsonProperty("LastCheck")
	private Date lastCheck;

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getVer() {
		return ver;
	}

	public void setVer(String ver) {
		this.ver = ver;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public String getCsdversion() {
		return csdversion;
	}

	public void setCsdversion(String csdversion) {
		this.csdversion = csdversion;
	}

	public String getBuildType() {
		return buildType;
	}

	public void setBuildType(String buildType) {
		this.buildType = buildType;
	}

	public String getSerialNumber() {
		return serialNumber;
	}

	public void setSerialNumber(String serialNumber) {
		this.serialNumber = serialNumber;
	}

	public String getRegisteredUser() {
		return registeredUser;
	}

	public void setRegisteredUser(String registeredUser) {
		this.registeredUser = registeredUser;
	}

	public String getOrganization() {
		return organization;
	}

	public void setOrganization(String organization) {
		this.organization = organization;
	}

	public String getWindowsDirectory() {
		return windowsDirectory;
	}

	public void setWindowsDirectory(String windowsDirectory) {
		this.windowsDirectory = windowsDirectory;
	}

	public String getSystemDirectory() {
		return systemDirectory;
	}

	public void setSystemDirectory(String systemDirectory) {
		this.systemDirectory = systemDirectory;
	}

	public Date getLastCheck() {
		return lastCheck;
	}

	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}
}
