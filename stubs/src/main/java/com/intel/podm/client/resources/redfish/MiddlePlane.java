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
 * The CMM mid-plane FRU data.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class MiddlePlane {
    @JsonProperty("ProductManufacturer")
    private String productManufacturer;

    @JsonProperty("ProductManufacturerName")
    private String productManufacturerName;

    @JsonProperty("ProductName")
    private String productName;

    @JsonProperty("ProductSerialNumber")
    private String productSerialNumber;

    @JsonProperty("ProductPartNumber")
    private String productPartNumber;

    @JsonProperty("ProductVersion")
    private String productVersion;

    public String getProductManufacturer() {
        return productManufacturer;
    }

    public String getProductManufacturerName() {
        return productManufacturerName;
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

    public String getProductVersion() {
        return productVersion;
    }
}
