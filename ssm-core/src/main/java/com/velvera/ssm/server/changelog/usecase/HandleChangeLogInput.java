package com.velvera.ssm.server.changelog.usecase;

import com.velvera.ssm.domain.usecase.Input;

public class HandleChangeLogInput implements Input {

    /** Id of the data store instance whose pending change logs are handled. */
    private int instanceId;

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }
}
