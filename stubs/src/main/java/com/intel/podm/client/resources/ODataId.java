/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.resources;

import com.fasterxml.jackson.annotation.JsonCreator;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.net.URI;
import java.util.Objects;

/**
 * A Redfish link: {"@odata.id": "/redfish/v1/..."}.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public final class ODataId {
    @JsonProperty("@odata.id")
    private final String oDataId;

    @JsonCreator
    public ODataId(@JsonProperty("@odata.id") String oDataId) {
        this.oDataId = oDataId;
    }

    public static ODataId oDataId(String oDataId) {
        return new ODataId(oDataId);
    }

    public URI toUri() {
        return oDataId == null ? null : URI.create(oDataId);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof ODataId && Objects.equals(oDataId, ((ODataId) o).oDataId);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(oDataId);
    }

    @Override
    public String toString() {
        return oDataId;
    }
}
