/*
 * Input naming the hosts that a golden BMC update targets, with their ids marked as HOST targets
 * through TargetIDs.
 */
package com.velvera.ssm.usecase.updatebmc.golden;

import com.velvera.ssm.domain.actionlog.TargetTypeEnum;
import com.velvera.ssm.domain.actionlog.annotation.TargetIDs;
import com.velvera.ssm.usecase.task.createtask.CreateTaskInput;

import java.util.ArrayList;
import java.util.List;

public class UpdateGoldenBmcInput extends CreateTaskInput {

    @TargetIDs(type = TargetTypeEnum.HOST)
    private List<String> hosts = new ArrayList<>();

    /**
     * @return the hosts
     */
    public List<String> getHosts() {
        // Returns a copy, so edits to it do not reach the held ids.
        return new ArrayList<>(hosts);
    }

    /**
     * @param hosts the hosts to set
     */
    public void setHosts(List<String> hosts) {
        // Appends to the held list; a null argument throws NullPointerException.
        this.hosts.addAll(hosts);
    }
}
