/*
 * Jackson reads a CMM's blade collection into these fields; the getters replace missing values
 * with defaults.
 */
package com.velvera.ssm.redfish.cmm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.resources.ODataId;

import java.util.ArrayList;
import java.util.List;

/**
 * The blade list of a CMM: its members and how many there are.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BladeMemberInfoResource {
    @JsonProperty("Name")
    private String name;

    @JsonProperty("Members")
    private List<ODataId> members = new ArrayList<>();

    @JsonProperty("Members@odata.count")
    private Integer membersCount;

    public String getName() {
        return name;
    }

    public List<ODataId> getMembers() {
        // A JSON null for Members overwrites the initial list; a fresh empty list is then
        // returned, so adding to it changes nothing here.
        return members == null ? new ArrayList<>() : members;
    }

    public Integer getMembersCount() {
        // When the count property is absent, the list size stands in: three members give 3.
        return membersCount != null ? membersCount : getMembers().size();
    }
}
