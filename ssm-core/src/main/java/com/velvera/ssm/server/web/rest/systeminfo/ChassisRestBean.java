/*
 * Describes a server chassis for REST output: plain getters and setters over String fields plus a
 * last-check Date, each mapped to a JSON key by @JsonProperty. Serialization requires a Jackson
 * FilterProvider registered under "fieldsFilter", which selects the keys that are written. No
 * value is checked or converted on the way in or out.
 */
package com.velvera.ssm.server.web.rest.systeminfo;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * ChassisRestBean is the data bean for Chassis information bean used by REST API.
 */
@JsonFilter("fieldsFilter")
public class ChassisRestBean implements Serializable {

    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("Manufacturer")
    private String manufacturer;

    @JsonProperty("PartNumber")
    private String partNumber;

    @JsonProperty("SerialNumber")
    private String serialNumber;

    @JsonProperty("AssetTag")
    private String assetTag;

    @JsonProperty("Version")
    private String ver;

    /**
     * Text, not a Boolean, so the caller's wording of the lock state is passed through as is.
     */
    @JsonProperty("LockPresent")
    private String lockPresent;

    /**
     * Written as "Type" even though the field is enclosureType, so clients see only the short key.
     */
    @JsonProperty("Type")
    private String enclosureType;

    /**
     * oemValue appears in JSON as "OEMDefinedValue".
     */
    @JsonProperty("OEMDefinedValue")
    private String oemValue;

    @JsonProperty("Model")
    private String model;

    /**
     * Null until setLastCheck is called.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * The lower-case parameter name has no effect on JSON; the key comes from the field's
     * annotation.
     */
    public void setSerialNumber(String serialnumber) {
        this.serialNumber = serialnumber;
    }

    public String getAssetTag() {
        return assetTag;
    }

    public void setAssetTag(String assetTag) {
        this.assetTag = assetTag;
    }

    public String getVer() {
        return ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public String getLockPresent() {
        return lockPresent;
    }

    public void setLockPresent(String lockPresent) {
        this.lockPresent = lockPresent;
    }

    public String getEnclosureType() {
        return enclosureType;
    }

    public void setEnclosureType(String enclosureType) {
        this.enclosureType = enclosureType;
    }

    public String getOemValue() {
        return oemValue;
    }

    public void setOemValue(String oemValue) {
        this.oemValue = oemValue;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }
}
