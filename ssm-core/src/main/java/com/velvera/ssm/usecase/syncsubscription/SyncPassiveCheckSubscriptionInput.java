/*
 * Carries the parameters for a passive-check sync: the instance whose server status is checked,
 * the host oid under which the change log is written, and the delay written into the serialized
 * reschedule parameter. The oid is an Integer and may be null. The delay has no setter, so it is
 * fixed at construction.
 */
package com.velvera.ssm.usecase.syncsubscription;

import com.velvera.ssm.domain.usecase.Input;

public class SyncPassiveCheckSubscriptionInput implements Input {

    private static final long serialVersionUID = 1L;

    private Integer hostOid;
    private int instanceId;
    private int delayDuration;

    public SyncPassiveCheckSubscriptionInput(int instanceId, Integer oid, int delayDuration) {
        this.instanceId = instanceId;
        this.hostOid = oid;
        this.delayDuration = delayDuration;
    }

    public Integer getHostOid() {
        return hostOid;
    }
    
    public void setHostOid(Integer hostOid) {
        this.hostOid = hostOid;
    }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public int getDelayDuration() {
        return delayDuration;
    }

}
