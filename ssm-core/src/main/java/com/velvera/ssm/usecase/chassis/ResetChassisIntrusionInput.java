package com.velvera.ssm.usecase.chassis;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;

import java.util.List;

/**
 * Task input of resetting the chassis intrusion state of the given hosts (host object ids).
 */
public class ResetChassisIntrusionInput extends CreateTaskInput {

    @TargetIDs(type = TargetTypeEnum.HOST)
    private List<String> hosts;

    public List<String> getHosts() {
        return hosts;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }
}
