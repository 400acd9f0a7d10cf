/*
 * Mutable holder for an NTP configuration: an enable flag, two daylight-saving flags, a timezone
 * and primary and secondary server names, each with a getter and a setter. A new instance reports
 * false for every flag and null for every string until a setter runs.
 */
package com.velvera.ssm.bmc.oem;

public class NTPSettingInfo {

	private boolean enable = false;
	private boolean daylightSaving = false;
	/**
	 * Kept apart from daylightSaving; no setter changes one when the other is set.
	 */
	private boolean autoDayLightSaving = false;
	private String timezone = null;
	private String primaryNTPServer = null;
	private String secondaryNTPServer = null;

	public boolean isEnable() {
		return enable;
	}

	public String getTimezone() {
		return timezone;
	}

	public boolean isDaylightSaving() {
		return daylightSaving;
	}

	public String getPrimaryNTPServer() {
		return primaryNTPServer;
	}

	public String getSecondaryNTPServer() {
		return secondaryNTPServer;
	}
	
	public void setDaylightSaving(boolean daylightSaving) {
		this.daylightSaving = daylightSaving;
	}

	public boolean isAutoDayLightSaving() {
		return autoDayLightSaving;
	}

	public void setAutoDayLightSaving(boolean autoDayLightSaving) {
		this.autoDayLightSaving = autoDayLightSaving;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	public void setTimezone(String timezone) {
		this.timezone = timezone;
	}

	public void setPrimaryNTPServer(String primaryNTPServer) {
		this.primaryNTPServer = primaryNTPServer;
	}

	public void setSecondaryNTPServer(String secondaryNTPServer) {
		this.secondaryNTPServer = secondaryNTPServer;
	}
		
}
