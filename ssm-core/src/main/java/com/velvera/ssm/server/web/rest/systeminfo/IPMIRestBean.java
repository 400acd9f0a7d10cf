/*
 * Gathers management-controller network and firmware details for REST output, mapping each field
 * to a JSON key through @JsonProperty under the "fieldsFilter" Jackson filter. Besides plain
 * Strings, it nests a list of Ipv6RestBean objects and holds one Boolean flag and a last-check
 * Date.
 */
package com.velvera.ssm.server.web.rest.systeminfo;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.util.Date;
import java.util.List;

/**
 * Data bean used by REST API for IPMI information.
 */
@JsonFilter("fieldsFilter")
public class IPMIRestBean {

    /**
     * The Java name ipmiIp is written under "IPv4Address"; IPv6 addresses are held separately in
     * ipv6Addresses.
     */
    @JsonProperty("IPv4Address")
    private String ipmiIp;

    @JsonProperty("MACAddress")
    private String ipmiMacAddress;

    @JsonProperty("IPMIRevision")
    private String ipmiRevision;

    /**
     * firmwareType goes out under the bare key "Type".
     */
    @JsonProperty("Type")
    private String firmwareType;

    @JsonProperty("FWRevision")
    private String firmwareRevision;

    /**
     * Backup, golden and staging revisions are separate Strings, each null until set, so a client
     * may see any mix of them filled.
     */
    @JsonProperty("BackupVersion")
    private String firmwareBackupRevision;

    @JsonProperty("GoldenVersion")
    private String firmwareGoldenRevision;

    @JsonProperty("StagingVersion")
    private String firmwareStagingRevision;

    @JsonProperty("NMRevision")
    private String nmRevision;

    @JsonProperty("NMFWVersion")
    private String nmFWVersion;

    @JsonProperty("RedfishVersion")
    private String redfishVersion;

    @JsonProperty("MotherboardCPLDVersion")
    private String cpldVersion;

    @JsonProperty("IPv6Addresses")
    private List<Ipv6RestBean> ipv6Addresses;

    @JsonProperty("UFFN")
    private String uffn;

    /**
     * Boolean rather than boolean, so it has three states: true, false, or null when not reported.
     */
    @JsonProperty("IntelPsysEnabled")
    private Boolean intelPsysEnabled;

    /**
     * Held as text, so any hexadecimal or other notation is kept exactly as the caller set it.
     */
    @JsonProperty("KCSBaseAddress")
    private String kcsBaseAddress;

    /**
     * Written as epoch milliseconds under Jackson's default Date handling.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;

    public String getIpmiIp() {
        return ipmiIp;
    }

    /**
     * Setters store values as given; none of them checks the address format.
     */
    public void setIpmiIp(String aIpmiIp) {
        this.ipmiIp = aIpmiIp;
    }

    public String getIpmiMacAddress() {
        return ipmiMacAddress;
    }

    public void setIpmiMacAddress(String aIpmiMacAddress) {
        this.ipmiMacAddress = aIpmiMacAddress;
    }

    public String getIpmiRevision() {
        return ipmiRevision;
    }

    public void setIpmiRevision(String aIpmiRevision) {
        this.ipmiRevision = aIpmiRevision;
    }

    public String getFirmwareType() {
        return firmwareType;
    }

    public void setFirmwareType(String aFirmwareType) {
        this.firmwareType = aFirmwareType;
    }

    public String getFirmwareRevision() {
        return firmwareRevision;
    }

    public void setFirmwareRevision(String aFirmwareRevision) {
        this.firmwareRevision = aFirmwareRevision;
    }

    public String getFirmwareBackupRevision() {
        return firmwareBackupRevision;
    }

    public void setFirmwareBackupRevision(String firmwareBackupRevision) {
        this.firmwareBackupRevision = firmwareBackupRevision;
    }

    public String getFirmwareGoldenRevision() {
        return firmwareGoldenRevision;
    }

    public void setFirmwareGoldenRevision(String firmwareGoldenRevision) {
        this.firmwareGoldenRevision = firmwareGoldenRevision;
    }

    public String getFirmwareStagingRevision() {
        return firmwareStagingRevision;
    }

    public void setFirmwareStagingRevision(String firmwareStagingRevision) {
        this.firmwareStagingRevision = firmwareStagingRevision;
    }

    public String getNmRevision() {
        return nmRevision;
    }

    public void setNmRevision(String aNmRevision) {
        this.nmRevision = aNmRevision;
    }

    public String getNmFWVersion() {
        return nmFWVersion;
    }

    public void setNmFWVersion(String aNmFWVersion) {
        this.nmFWVersion = aNmFWVersion;
    }

    public String getRedfishVersion() {
        return redfishVersion;
    }

    public void setRedfishVersion(String redfishVersion) {
        this.redfishVersion = redfishVersion;
    }

    public String getCpldVersion() {
        return cpldVersion;
    }

    public void setCpldVersion(String cpldVersion) {
        this.cpldVersion = cpldVersion;
    }

    public List<Ipv6RestBean> getIpv6Addresses() {
        return ipv6Addresses;
    }

    public void setIpv6Addresses(List<Ipv6RestBean> ipv6Addresses) {
        this.ipv6Addresses = ipv6Addresses;
    }

    public String getUffn() {
        return uffn;
    }

    public void setUffn(String uffn) {
        this.uffn = uffn;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }

    public Boolean getIntelPsysEnabled() {
        return intelPsysEnabled;
    }

    public void setIntelPsysEnabled(Boolean intelPsysEnabled) {
        this.intelPsysEnabled = intelPsysEnabled;
    }

    public String getKcsBaseAddress() {
        return kcsBaseAddress;
    }

    public void setKcsBaseAddress(String kcsBaseAddress) {
        this.kcsBaseAddress = kcsBaseAddress;
    }
}
