package com.velvera.ssm.usecase.recoverbmc;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;

import java.util.List;

/**
 * Task input of recovering the BMC firmware of the given hosts (host object ids) from its backup image.
 */
public class RecoverBmcFromBackupInput extends CreateTaskInput {

    @TargetIDs(type = TargetTypeEnum.HOST)
    private List<String> hosts;

    public List<String> getHosts() {
        return hosts;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }
}
