/*
 * Holds sensors decoded from the JSON key Sensors. Get and set both copy the list; the getter
 * returns null when nothing is stored, and the setter fails on a null argument.
 */
package com.velvera.ssm.cdu.gateway.restapi.resource;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SensorListResource implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("Sensors")
    private List<SensorResource> sensors;

    public List<SensorResource> getSensors() {
        return sensors == null ? null : new ArrayList<>(sensors);
    }

    public void setSensors(List<SensorResource> sensors) {
        this.sensors = new ArrayList<>(sensors);
    }
}
