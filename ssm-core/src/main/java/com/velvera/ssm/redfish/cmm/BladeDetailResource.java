/*
 * Jackson fills these fields from a CMM blade's JSON by the capitalized Redfish names in the
 * annotations, drops any property not listed, and leaves missing ones null; the getters return the
 * fields as they are.
 */
package com.velvera.ssm.redfish.cmm;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;
import com.intel.podm.common.types.Status;

/**
 * One blade node as the CMM describes it.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class BladeDetailResource {
    @JsonProperty("Id")
    private String id;

    @JsonProperty("Name")
    private String name;

    @JsonProperty("Description")
    private String description;

    @JsonProperty("Model")
    private String model;

    @JsonProperty("PowerState")
    private String powerState;

    /**
     * Read through UID.fromValue, which ignores case, so "on" maps to ON while any value other
     * than On or Off becomes null.
     */
    @JsonProperty("UID")
    private UID uid;

    @JsonProperty("Status")
    private Status status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public String getModel() {
        return model;
    }

    public String getPowerState() {
        return powerState;
    }

    public UID getUid() {
        return uid;
    }

    public Status getStatus() {
        return status;
    }
}
