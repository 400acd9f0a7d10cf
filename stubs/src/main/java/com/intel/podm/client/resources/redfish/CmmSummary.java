/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Health;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.State;
import com.intel.podm.common.types.Status;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.math.BigDecimal;
import java.util.List;

/**
 * One entry of the CMM "MasterCMMSummary".
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class CmmSummary {
    @JsonProperty("BoardManufacturer")
    private String boardManufacturer;

    @JsonProperty("BoardManufacturerName")
    private String boardManufacturerName;

    @JsonProperty("BoardPartNumber")
    private String boardPartNumber;

    @JsonProperty("BoardSerialNumber")
    private String boardSerialNumber;

    @JsonProperty("ProductAssetTag")
    private String productAssetTag;

    @JsonProperty("ProductVersion")
    private String productVersion;

    @JsonProperty("ProductName")
    private String productName;

    @JsonProperty("ProductSerialNumber")
    private String productSerialNumber;

    @JsonProperty("ProductPartNumber")
    private String productPartNumber;

    @JsonProperty("MiddlePlaneType")
    private String middlePlaneType;

    public String getBoardManufacturer() {
        return boardManufacturer;
    }

    public String getBoardManufacturerName() {
        return boardManufacturerName;
    }

    public String getBoardPartNumber() {
        return boardPartNumber;
    }

    public String getBoardSerialNumber() {
        return boardSerialNumber;
    }

    public String getProductAssetTag() {
        return productAssetTag;
    }

    public String getProductVersion() {
        return productVersion;
    }

    public String getProductName() {
        return productName;
    }

    public String getProductSerialNumber() {
        return productSerialNumber;
    }

    public String getProductPartNumber() {
        return productPartNumber;
    }

    public String getMiddlePlaneType() {
        return middlePlaneType;
    }
}
