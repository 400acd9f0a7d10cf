/*
 * JSON-mapped form of the NTP settings. Jackson reads and writes each field under the capitalised
 * name in its JsonProperty annotation, such as NTPEnable. The fields use boxed types, so a setting
 * that is never set stays null.
 */
package com.velvera.ssm.bmc.oem.ntp;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * NON_NULL makes serialization skip null fields, so an instance with only ntpEnable set is written
 * with just the NTPEnable property.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class NTPSettingCommandResource {

    @JsonProperty("NTPEnable")
    private Boolean ntpEnable;

    @JsonProperty("PrimaryNTPServer")
    private String primaryNtpServer;

    @JsonProperty("SecondaryNTPServer")
    private String secondaryNtpServer;

    @JsonProperty("DaylightSavingTime")
    private Boolean daylightSavingTime;

    @JsonProperty("AutoDaylightSaving")
    private Boolean autoDaylightSaving;

    /**
     * The no-argument constructor lets Jackson create an instance before it fills in the fields.
     */
    public NTPSettingCommandResource() {
    }

    public Boolean isNtpEnable() {
        return ntpEnable;
    }

    public void setNtpEnable(Boolean ntpEnable) {
        this.ntpEnable = ntpEnable;
    }

    public String getPrimaryNtpServer() {
        return primaryNtpServer;
    }

    public void setPrimaryNtpServer(String primaryNtpServer) {
        this.primaryNtpServer = primaryNtpServer;
    }

    public String getSecondaryNtpServer() {
        return secondaryNtpServer;
    }

    public void setSecondaryNtpServer(String secondaryNtpServer) {
        this.secondaryNtpServer = secondaryNtpServer;
    }

    public Boolean isDaylightSavingTime() {
        return daylightSavingTime;
    }

    public void setDaylightSavingTime(Boolean daylightSavingTime) {
        this.daylightSavingTime = daylightSavingTime;
    }
    
    /**
     * This is the only Boolean accessor here that uses the get prefix rather than is.
     */
    public Boolean getAutoDaylightSaving() {
		return autoDaylightSaving;
	}

	public void setAutoDaylightSaving(Boolean autoDaylightSaving) {
		this.autoDaylightSaving = autoDaylightSaving;
	}
}
