/*
 * Mutable request holder for a memory failure prediction, giving the host, service and instance
 * identifiers that the interactor reads.
 */
package com.velvera.ssm.usecase.pfa.memory;

import com.velvera.ssm.domain.usecase.Input;

public class PredictMemoryFailureInput implements Input {
    /**
     * Passed to the adapter provider to choose the server model context.
     */
    private int instanceId;
    /**
     * Used both to find the host's BMC settings and as input to the analyzer.
     */
    private int hostOid;
    private int serviceOid;

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public int getHostOid() {
        return hostOid;
    }

    public void setHostOid(int hostOid) {
        this.hostOid = hostOid;
    }

    public int getServiceOid() {
        return serviceOid;
    }

    public void setServiceOid(int serviceOid) {
        this.serviceOid = serviceOid;
    }
}
