/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.resources;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.OdataTypes;

import java.util.ArrayList;
import java.util.List;

/**
 * Any Redfish collection: its "Members" links.
 */
@OdataTypes({".*Collection(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.).*Collection"})
@JsonIgnoreProperties(ignoreUnknown = true)
public class MembersListResource extends ExternalServiceResourceImpl {
    @JsonProperty("Members")
    private List<ODataId> members = new ArrayList<>();

    @JsonProperty("Members@odata.count")
    private Integer membersCount;

    public List<ODataId> getMembers() {
        return members == null ? new ArrayList<>() : members;
    }

    public Integer getMembersCount() {
        return membersCount != null ? membersCount : getMembers().size();
    }
}
