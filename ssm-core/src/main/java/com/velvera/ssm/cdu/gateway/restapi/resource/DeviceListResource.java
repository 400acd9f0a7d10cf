/*
 * Holds devices decoded from the JSON key Devices. Get and set both copy the list; the getter
 * returns null when nothing is stored, and the setter fails on a null argument.
 */
package com.velvera.ssm.cdu.gateway.restapi.resource;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DeviceListResource implements Serializable {
    private static final long serialVersionUID = 1L;

    @JsonProperty("Devices")
    private List<DeviceResource> devices;

    public List<DeviceResource> getDevices() {
        return devices == null ? null : new ArrayList<>(devices);
    }

    public void setDevices(List<DeviceResource> devices) {
        this.devices = new ArrayList<>(devices);
    }
}
