/*
 * Builds the chassis PATCH body; an instance with nothing set serializes to {}.
 */
package com.velvera.ssm.redfish.chassis;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * PATCH body for the chassis; only what is set is sent.
 */
@JsonInclude(JsonInclude.Include.NON_NULL)
public class ChassisResourceModificationRequest {
    @JsonProperty("PhysicalSecurity")
    private PhysicalSecurity physicalSecurity;

    /**
     * Hidden from Jackson so the object goes out once, under "PhysicalSecurity" from the field,
     * and not a second time as "intrusionSensor".
     */
    @JsonIgnore
    public PhysicalSecurity getIntrusionSensor() {
        return physicalSecurity;
    }

    public void setIntrusionSensor(PhysicalSecurity physicalSecurity) {
        this.physicalSecurity = physicalSecurity;
    }
}
