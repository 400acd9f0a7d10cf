/*
 * Maps a Redfish CMM resource's JSON onto typed fields. Each of the three properties starts
 * unassigned, and its annotation asks for a JSON null to be treated as unassigned too. The getters
 * return the held Ref as is.
 */
package com.intel.podm.client.resources.redfish;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.databind.JsonNode;
import com.intel.podm.client.OdataTypes;
import com.intel.podm.common.types.Ref;
import com.intel.podm.common.types.annotations.AsUnassigned;

/**
 * Matches "#CMM.v1_2_3.CMM", "#CMM.1.2.3.CMM" and "#CMM.CMM", with version numbers of any number
 * of digits.
 */
@OdataTypes("#CMM(\\.v\\d+_\\d+_\\d+\\.|\\.\\d+\\.\\d+\\.\\d+\\.|\\.)CMM")
public class CmmResource extends ManageResource {
    @JsonProperty("MasterCMMSummary")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    Ref<JsonNode> masterCMMSummaries = Ref.unassigned();

    @JsonProperty("MiddlePlane")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    Ref<MiddlePlane> middlePlane = Ref.unassigned();

    @JsonProperty("ChassisInformation")
    @AsUnassigned(AsUnassigned.Strategy.WHEN_NULL)
    Ref<JsonNode> chassisInformation = Ref.unassigned();

    public Ref<JsonNode> getMasterCMMSummary() {
        return masterCMMSummaries;
    }

    public Ref<MiddlePlane> getMiddlePlane() {
        return middlePlane;
    }

    public Ref<JsonNode> getChassisInformation() {
        return chassisInformation;
    }
}
