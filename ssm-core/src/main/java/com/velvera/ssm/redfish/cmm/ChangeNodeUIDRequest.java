package com.velvera.ssm.redfish.cmm;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * PATCH body that sets the UID light of a blade node.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChangeNodeUIDRequest {
    @JsonProperty("UID")
    private UID uid;

    public UID getUid() {
        return uid;
    }

    public void setUid(UID uid) {
        this.uid = uid;
    }
}
