/*
 * Holds BIOS and firmware details for one REST response and maps each field to a fixed JSON key
 * through @JsonProperty. Because of @JsonFilter, Jackson serialization fails unless the
 * ObjectMapper has a FilterProvider registered under "fieldsFilter", and that filter chooses which
 * keys are written. Every field is an object type, so an unset value stays null and is written as
 * JSON null under Jackson's default inclusion.
 */
package com.velvera.ssm.server.web.rest.systeminfo;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * Data bean used by REST API for BIOS information.
 */
@JsonFilter("fieldsFilter")
public class BIOSRestBean implements Serializable {

    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("Manufacturer")
    private String manufacturer;

    /**
     * The Java name ver differs from the JSON key "Version"; Jackson ties getVer and setVer to
     * this field through the shared name ver, so keep the three names matched or a second key
     * appears.
     */
    @JsonProperty("Version")
    private String ver;

    @JsonProperty("ReleaseDate")
    private String releaseDate;

    @JsonProperty("BackupVersion")
    private String backupVer;

    @JsonProperty("GoldenVersion")
    private String goldenVer;

    @JsonProperty("StagingVersion")
    private String stagingVer;

    /**
     * The SMBIOS major and minor parts are kept apart as Integer, so values 3 and 2 go out as two
     * separate numbers, not as one "3.2" string.
     */
    @JsonProperty("SMBIOSMajorVersion")
    private Integer smbiosmajorVersion;

    @JsonProperty("SMBIOSMinorVersion")
    private Integer smbiosminorVersion;

    /**
     * Kept as a String, not a Boolean, so whatever text the caller sets is sent unchanged.
     */
    @JsonProperty("SMBIOSPresent")
    private String smbiospresent;

    @JsonProperty("UFFN")
    private String uffn;

    @JsonProperty("MCUCapsuleVersion")
    private String capsuleMCUVersion;

    @JsonProperty("StagingMCUCapsuleVersion")
    private String stagingCapsuleMCUVersion;

    /**
     * A java.util.Date; with Jackson's default settings it is written as epoch milliseconds, not
     * as text.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String aManufacturer) {
        this.manufacturer = aManufacturer;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String aVer) {
        this.ver = aVer;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public void setReleaseDate(String aReleaseDate) {
        this.releaseDate = aReleaseDate;
    }

    public String getBackupVer() {
        return backupVer;
    }

    public void setBackupVer(String backupVer) {
        this.backupVer = backupVer;
    }

    public String getGoldenVer() {
        return goldenVer;
    }

    public void setGoldenVer(String goldenVer) {
        this.goldenVer = goldenVer;
    }

    public String getStagingVer() {
        return stagingVer;
    }

    public void setStagingVer(String stagingVer) {
        this.stagingVer = stagingVer;
    }

    public Integer getSmbiosmajorVersion() {
        return smbiosmajorVersion;
    }

    public void setSmbiosmajorVersion(Integer aSmbiosmajorVersion) {
        this.smbiosmajorVersion = aSmbiosmajorVersion;
    }

    public Integer getSmbiosminorVersion() {
        return smbiosminorVersion;
    }

    public void setSmbiosminorVersion(Integer aSmbiosminorVersion) {
        this.smbiosminorVersion = aSmbiosminorVersion;
    }

    public String getSmbiospresent() {
        return smbiospresent;
    }

    public void setSmbiospresent(String aSmbiospresent) {
        this.smbiospresent = aSmbiospresent;
    }

    public String getUffn() {
        return uffn;
    }

    public void setUffn(String uffn) {
        this.uffn = uffn;
    }

    public String getCapsuleMCUVersion() {
        return capsuleMCUVersion;
    }

    public void setCapsuleMCUVersion(String capsuleMCUVersion) {
        this.capsuleMCUVersion = capsuleMCUVersion;
    }

    public String getStagingCapsuleMCUVersion() {
        return stagingCapsuleMCUVersion;
    }

    public void setStagingCapsuleMCUVersion(String stagingCapsuleMCUVersion) {
        this.stagingCapsuleMCUVersion = stagingCapsuleMCUVersion;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }
}
