/*
 * Result of device creation: the input host ids split into those that got new devices and those
 * whose existing devices were refreshed. Both lists start empty, so they stay empty when nothing
 * is processed.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.createdevice;

import com.velvera.ssm.domain.usecase.Output;

import java.util.Collections;
import java.util.List;

public class DeviceCreatorOutput implements Output {

    private List<Integer> createdOids = Collections.emptyList();
    private List<Integer> updatedOids = Collections.emptyList();

    public List<Integer> getCreatedOids() {
        return createdOids;
    }
    
    public void setCreatedOids(List<Integer> createdOids) {
        this.createdOids = createdOids;
    }

    public List<Integer> getUpdatedOids() {
        return updatedOids;
    }
    
    public void setUpdatedOids(List<Integer> updatedOids) {
        this.updatedOids = updatedOids;
    }
}
