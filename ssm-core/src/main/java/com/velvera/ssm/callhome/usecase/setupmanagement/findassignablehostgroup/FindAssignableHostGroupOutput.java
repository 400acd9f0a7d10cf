/*
 * Holds the result of the host-group lookup: the groups the interactor found assignable.
 */
package com.velvera.ssm.callhome.usecase.setupmanagement.findassignablehostgroup;

import com.velvera.ssm.dao.host.vo.HostGroupBean;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public class FindAssignableHostGroupOutput implements Output {

    /**
     * Stays null until execute sets it; an empty list means no group is assignable.
     */
    private List<HostGroupBean> hostgroups;

    public List<HostGroupBean> getHostgroups() {
        return hostgroups;
    }

    public void setHostgroups(List<HostGroupBean> hostgroups) {
        this.hostgroups = hostgroups;
    }
}
