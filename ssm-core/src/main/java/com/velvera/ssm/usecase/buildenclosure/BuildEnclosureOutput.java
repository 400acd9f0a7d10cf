/*
 * Result holder for the enclosure-building use case, filled through its setters by the interactor
 * and read through its getters. An empty request leaves all three lists empty.
 */
package com.velvera.ssm.usecase.buildenclosure;

import com.velvera.ssm.dao.host.vo.ChassisGroupBean;
import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public class BuildEnclosureOutput implements Output {

    private static final long serialVersionUID = 1L;
    /**
     * Object ids of requested hosts that no enclosure claimed, in ascending order.
     */
    private List<Integer> notFoundHosts;
    /**
     * Enclosure groups that were saved or reused and had hosts assigned.
     */
    private List<ChassisGroupBean> newEnclosures;
    /**
     * Enclosures whose blade topology read or group save failed.
     */
    private List<ChassisGroupBean> failEnclosures;

    public List<Integer> getNotFoundHosts() {
        return notFoundHosts;
    }

    public void setNotFoundHosts(List<Integer> notFoundHosts) {
        this.notFoundHosts = notFoundHosts;
    }

    public List<ChassisGroupBean> getNewEnclosures() {
        return newEnclosures;
    }

    public void setNewEnclosures(List<ChassisGroupBean> newEnclosures) {
        this.newEnclosures = newEnclosures;
    }

    public List<ChassisGroupBean> getFailEnclosures() {
        return failEnclosures;
    }

    public void setFailEnclosures(List<ChassisGroupBean> failEnclosures) {
        this.failEnclosures = failEnclosures;
    }
}
