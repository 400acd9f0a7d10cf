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
 * The BMC "/restapi/" root: where its non-Redfish REST API is.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class RestApiResource {
    @JsonProperty("RestApiUrl")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<String> restApiUrl = Ref.unassigned();

    public Ref<String> getRestApiUrl() {
        return restApiUrl;
    }
}
