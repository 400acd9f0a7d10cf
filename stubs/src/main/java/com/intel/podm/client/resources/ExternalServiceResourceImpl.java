/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.resources;

import com.fasterxml.jackson.annotation.JsonAnySetter;
import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.WebClient;
import com.intel.podm.client.WebClientRequestException;
import com.intel.podm.client.reader.ResourceSupplier;
import com.intel.podm.client.redfish.response.RedfishResponseBodyImpl;

import java.net.URI;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Common properties of a Redfish resource and the means to follow its links.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public abstract class ExternalServiceResourceImpl extends RedfishResponseBodyImpl implements ExternalServiceResource {
    @JsonProperty("@odata.id")
    private String odataId;

    @JsonProperty("@odata.type")
    private String odataType;

    @JsonProperty("Id")
    private String id;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Description")
    private String description;

    @JsonIgnore
    private URI uri;

    @JsonIgnore
    private WebClient webClient;

    @Override
    public URI getUri() {
        if (uri == null && odataId != null) {
            return URI.create(odataId);
        }
        return uri;
    }

    @Override
    public void setUri(URI uri) {
        this.uri = uri;
    }

    @Override
    public WebClient getWebClient() {
        return webClient;
    }

    @Override
    public void setWebClient(WebClient webClient) {
        this.webClient = webClient;
    }

    public String getOdataId() {
        return odataId;
    }

    public String getOdataType() {
        return odataType;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getDescription() {
        return description;
    }

    /**
     * A supplier that reads the linked resource through this resource's client; null for no link.
     */
    protected ResourceSupplier toSupplier(ODataId link) {
        if (link == null || link.toUri() == null) {
            return null;
        }
        return new ResourceSupplier(webClient, link.toUri());
    }

    protected Iterable<ResourceSupplier> toSuppliers(Iterable<ODataId> links) {
        List<ResourceSupplier> suppliers = new ArrayList<>();
        if (links == null) {
            return suppliers;
        }
        for (ODataId link : links) {
            ResourceSupplier supplier = toSupplier(link);
            if (supplier != null) {
                suppliers.add(supplier);
            }
        }
        return suppliers;
    }

    /**
     * Suppliers for resources embedded in this one; they share this resource's client.
     */
    protected Iterable<ResourceSupplier> toEmbeddedSuppliers(Iterable<? extends ExternalServiceResource> embedded) {
        List<ResourceSupplier> suppliers = new ArrayList<>();
        if (embedded == null) {
            return suppliers;
        }
        for (ExternalServiceResource resource : embedded) {
            resource.setWebClient(webClient);
            suppliers.add(new ResourceSupplier(resource));
        }
        return suppliers;
    }

    /**
     * Reads the collection at link and gives a supplier for each of its members.
     */
    protected Iterable<ResourceSupplier> processMembersListResource(ODataId link) throws WebClientRequestException {
        if (link == null || link.toUri() == null) {
            return Collections.emptyList();
        }
        MembersListResource members = toSupplier(link).get();
        return toSuppliers(members.getMembers());
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "(" + getUri() + ")";
    }

    /**
     * Base of the "Oem" objects of resources: keeps the vendor objects it has no field for.
     */
    @JsonIgnoreProperties(ignoreUnknown = true)
    public static class RedfishOem {
        @JsonIgnore
        private final Map<String, Object> unknownOems = new LinkedHashMap<>();

        @JsonAnySetter
        public void setUnknownOem(String key, Object value) {
            unknownOems.put(key, value);
        }

        public Map<String, Object> getUnknownOems() {
            return unknownOems;
        }
    }
}
