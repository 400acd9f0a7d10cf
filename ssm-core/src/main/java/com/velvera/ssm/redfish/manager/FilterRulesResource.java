/*
 * Read model of the filter rules collection: the member count and the member links. Both start
 * unassigned and stay unassigned when the BMC omits them or sends null, so callers must check
 * isAssigned before reading the value. Unknown properties are ignored.
 */
package com.velvera.ssm.redfish.manager;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.client.resources.ODataId;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

import java.util.List;

/**
 * The IP access control filter rules collection.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class FilterRulesResource {
    @JsonProperty("Members@odata.count")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<Integer> membersCount = Ref.unassigned();

    @JsonProperty("Members")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    private Ref<List<ODataId>> members = Ref.unassigned();

    public Ref<Integer> getMembersCount() {
        return membersCount;
    }

    public Ref<List<ODataId>> getMembers() {
        return members;
    }
}
