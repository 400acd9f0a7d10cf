/*
 * Plain holder for an NTP update request: an enable flag, primary and secondary server names and a
 * daylight-saving flag. All four are boxed and stay null until set.
 */
package com.velvera.ssm.bmc.oem.ntp;

public class UpdateNTPParameter {

    /**
     * There is no timezone or auto daylight-saving field, so a request built from this type can
     * carry only these four settings.
     */
    private Boolean ntpEnable;

    private String primaryNtpServer;

    private String secondaryNtpServer;

    private Boolean daylightSavingTime;

    public UpdateNTPParameter() {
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
}
