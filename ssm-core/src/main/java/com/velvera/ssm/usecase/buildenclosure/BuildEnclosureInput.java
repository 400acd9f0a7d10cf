package com.velvera.ssm.usecase.buildenclosure;

import com.velvera.ssm.domain.usecase.Input;

import java.util.List;

/**
 * The hosts (object ids) whose enclosures to build, and the instance they belong to.
 */
public class BuildEnclosureInput implements Input {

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
