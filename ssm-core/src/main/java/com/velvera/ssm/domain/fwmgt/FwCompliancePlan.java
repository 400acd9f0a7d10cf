/*
 * Serializable plan record holding identity, description, the last firmware check time, three
 * integer OID lists for managed hosts, managed host groups and related host groups, and an
 * optional update schedule. The three lists are created empty and never replaced: the assign
 * methods overwrite their contents in place, the remove methods drop one value, and the getters
 * return the live lists. A caller that modifies a returned list therefore changes the plan itself.
 */
package com.velvera.ssm.domain.fwmgt;

import com.velvera.ssm.domain.tasks.scheduler.ScheduledSetting;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FwCompliancePlan implements Serializable {

    private static final long serialVersionUID = 1L;

    private int instanceId;

    private String id;

    private String name;

    private String description;

    private Date fwLastCheckTime;

    /**
     * Created once and kept for the object's whole life; assignManagedHosts clears and refills it
     * instead of swapping the reference.
     */
    private List<Integer> managedHostOids = new ArrayList<>();

    private List<Integer> managedHostGroupOids = new ArrayList<>();

    private List<Integer> relatedHostGroupOids = new ArrayList<>();

    private Boolean updateScheduleEnabled;

    private ScheduledSetting updateScheduledSetting;

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Clears first and then copies, so a null argument throws only after the list has been
     * emptied; duplicates in hostOids are kept.
     */
    public void assignManagedHosts(List<Integer> hostOids) {
        managedHostOids.clear();
        managedHostOids.addAll(hostOids);
    }

    public void assignManagedHostGroups(List<Integer> managedHostGroupOids) {
        this.managedHostGroupOids.clear();
        this.managedHostGroupOids.addAll(managedHostGroupOids);
    }

    public void assignRelatedHostGroups(List<Integer> relatedHostGroupOids) {
        this.relatedHostGroupOids.clear();
        this.relatedHostGroupOids.addAll(relatedHostGroupOids);
    }

    public void removeHost(int hostOid) {
        // Integer.valueOf forces List.remove(Object) rather than remove(int index); only the first
        // matching OID is removed, and an absent OID leaves the list unchanged.
        managedHostOids.remove(Integer.valueOf(hostOid));
    }

    public void removeHostGroup(int hostGroupOid) {
        managedHostGroupOids.remove(Integer.valueOf(hostGroupOid));
    }

    public List<Integer> getManagedHosts() {
        return managedHostOids;
    }

    public List<Integer> getManagedHostGroups() {
        return managedHostGroupOids;
    }

    public List<Integer> getRelatedHostGroups() {
        return relatedHostGroupOids;
    }

    public Date getFwLastCheckTime() {
        return fwLastCheckTime;
    }

    public void setFwLastCheckTime(Date fwLastCheckTime) {
        this.fwLastCheckTime = fwLastCheckTime;
    }

    /**
     * Returns a boxed Boolean that is null until set, so unboxing the result into a boolean would
     * throw.
     */
    public Boolean isUpdateScheduleEnabled() {
        return updateScheduleEnabled;
    }

    public void setUpdateScheduleEnabled(Boolean updateScheduleEnabled) {
        this.updateScheduleEnabled = updateScheduleEnabled;
    }

    public ScheduledSetting getUpdateScheduledSetting() {
        return updateScheduledSetting;
    }

    public void setUpdateScheduledSetting(ScheduledSetting updateScheduledSetting) {
        this.updateScheduledSetting = updateScheduledSetting;
    }
}
