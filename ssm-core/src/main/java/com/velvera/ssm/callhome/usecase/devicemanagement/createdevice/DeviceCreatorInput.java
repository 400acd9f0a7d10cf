/*
 * Carries the host object ids to build devices for; a null or empty list makes the creator do
 * nothing.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.createdevice;

import com.velvera.ssm.domain.usecase.Input;

import java.util.List;

public class DeviceCreatorInput implements Input {

    private List<Integer> hostOids;
    
    public DeviceCreatorInput(List<Integer> hostOids) {
        this.hostOids = hostOids;
    }
    
    public List<Integer> getHostOids() {
        return hostOids;
    }
}
