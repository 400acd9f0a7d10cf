package com.velvera.ssm.usecase.bmcfactorydefault;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;

import java.util.List;

/**
 * Task input of loading the factory default BMC (or CMM) settings on the given hosts (host object ids).
 */
public class BmcFactoryDefaultInput extends CreateTaskInput {

    @TargetIDs(type = TargetTypeEnum.HOST)
    private List<String> hosts;

    public List<String> getHosts() {
        return hosts;
    }

    public void setHosts(List<String> hosts) {
        this.hosts = hosts;
    }
}
