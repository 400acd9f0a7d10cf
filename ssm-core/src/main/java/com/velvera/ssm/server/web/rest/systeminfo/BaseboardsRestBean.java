/*
 * Carries one baseboard's identity fields for REST output, each bound to a JSON key by
 * @JsonProperty, with the "fieldsFilter" Jackson filter deciding which keys are written. Setters
 * store values as given, with no checks.
 */
package com.velvera.ssm.server.web.rest.systeminfo;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.Date;

/**
 * BaseboardsRestBean is the data bean for Baseboards bean used by REST API.
 */
@JsonFilter("fieldsFilter")
public class BaseboardsRestBean implements Serializable {

    /**
     * Generated serial version UID
     */
    private static final long serialVersionUID = 1L;

    @JsonProperty("Product")
    private String product;

    @JsonProperty("Manufacturer")
    private String manufacturer;

    @JsonProperty("SerialNumber")
    private String serialNumber;

    /**
     * The Java name smbiosAssetTag is written under the shorter key "AssetTag"; the getter and
     * setter keep the Java name so Jackson matches them to this field.
     */
    @JsonProperty("AssetTag")
    private String smbiosAssetTag;

    /**
     * Likewise, ver is written as "Version".
     */
    @JsonProperty("Version")
    private String ver;

    /**
     * Null until set; Jackson's default writes a Date as epoch milliseconds.
     */
    @JsonProperty("LastCheck")
    private Date lastCheck;

    public String getProduct() {
        return product;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }

    public String getSmbiosAssetTag() {
        return smbiosAssetTag;
    }

    public void setSmbiosAssetTag(String smbiosAssetTag) {
        this.smbiosAssetTag = smbiosAssetTag;
    }

    public String getVer() {
        return this.ver;
    }

    public void setVer(String ver) {
        this.ver = ver;
    }

    public Date getLastCheck() {
        return lastCheck;
    }

    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }
}
