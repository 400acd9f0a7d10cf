/*
 * Jackson maps the unit's JSON body onto this class. Each field is read from its capitalized
 * @JsonProperty name or from any listed alias, and written under the @JsonProperty name. There are
 * no setters, so Jackson fills the private fields directly. Any key missing from the body leaves
 * its field null.
 */
package com.velvera.ssm.cdu.gateway.restapi.resource;

import com.fasterxml.jackson.annotation.JsonAlias;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

/**
 * The unit itself as its REST API describes it (/api/v1/cdu).
 */
public class CduResource implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Example: a body with "Model" or "model" fills this field the same way.
     */
    @JsonProperty("Model")
    @JsonAlias({"model"})
    private String model;

    @JsonProperty("PartNumber")
    @JsonAlias({"partNumber", "part_number"})
    private String partNumber;

    /**
     * Accepts four spellings on read; on write it is always "FirmwareVersion".
     */
    @JsonProperty("FirmwareVersion")
    @JsonAlias({"firmwareVersion", "firmware_version", "FwVersion"})
    private String firmwareVersion;

    @JsonProperty("SerialNumber")
    @JsonAlias({"serialNumber", "serial_number"})
    private String serialNumber;

    /**
     * Also reads a plain "Status" or "status" key, so a body that names its state that way still
     * fills cduStatus.
     */
    @JsonProperty("CduStatus")
    @JsonAlias({"cduStatus", "Status", "status"})
    private String cduStatus;

    public String getModel() {
        return model;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public String getFirmwareVersion() {
        return firmwareVersion;
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    public String getCduStatus() {
        return cduStatus;
    }
}
