/*
 * Response body for a successful site creation. It holds the new id and its absolute URL,
 * serialized as "SiteLocationID" and "Location", and omits null fields. Because of the
 * "fieldsFilter" JsonFilter, Jackson needs a filter registered under that id to serialize it.
 */
package com.velvera.ssm.callhome.rest.sitelocation;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;

@JsonFilter(value = "fieldsFilter")
@JsonInclude(JsonInclude.Include.NON_NULL)
public class CreateSiteRestResutBean implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("SiteLocationID")
    private String siteLocationId;
    @JsonProperty("Location")
    private String location;

    public String getSiteLocationId() {
        return siteLocationId;
    }

    public void setSiteLocationId(String siteLocationId) {
        this.siteLocationId = siteLocationId;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
