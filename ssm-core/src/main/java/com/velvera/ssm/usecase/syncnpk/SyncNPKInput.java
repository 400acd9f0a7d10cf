/*
 * Carries the two identifiers a product-key sync needs: the instance whose server model is
 * consulted and the host inside it, which is tagged with the HOST target type.
 */
package com.velvera.ssm.usecase.syncnpk;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.domain.usecase.Input;

public class SyncNPKInput implements Input {
    /**
     * Passed to the model-context provider in SyncNPKInteractorImpl to pick the model; hostOid is
     * then looked up inside that model.
     */
    private int instanceId;

    @TargetIDs(type = TargetTypeEnum.HOST)
    private int hostOid;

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
}
