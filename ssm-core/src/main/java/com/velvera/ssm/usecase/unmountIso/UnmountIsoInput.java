package com.velvera.ssm.usecase.unmountIso;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;

import java.util.List;

/**
 * Task input of unmounting the virtual media ISO image from the given hosts (host object ids).
 */
public class UnmountIsoInput extends CreateTaskInput {

    @TargetIDs(type = TargetTypeEnum.HOST)
    private List<String> hosts;

    public List<String> getHosts() {
        return hosts;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }
}
