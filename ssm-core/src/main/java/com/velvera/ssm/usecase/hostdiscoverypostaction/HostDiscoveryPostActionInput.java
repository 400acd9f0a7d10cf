package com.velvera.ssm.usecase.hostdiscoverypostaction;

import com.velvera.ssm.domain.usecase.Input;

import java.util.List;

/**
 * The hosts (object ids) a discovery has just added, and the instance that discovered them.
 */
public class HostDiscoveryPostActionInput implements Input {

    private static final long serialVersionUID = 1L;

    private List<Integer> hostOids;
    private int instanceId;

    public List<Integer> getHostOids() {
        return hostOids;
    }

    public void setHostOids(List<Integer> hostOids) {
        this.hostOids = hostOids;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }
}
