/*
 * Mutable per-host compliance record: an id, an overall status, a last-update time, a growing list
 * of firmware snapshots and a first-in-first-out queue of package descriptions. Both collections
 * start empty and their getters hand out the live objects, so a caller that changes the returned
 * list or queue changes this record.
 */
package com.velvera.ssm.domain.fwmgt.compliance;

import com.velvera.ssm.domain.fwmgt.FwInfo;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Queue;

public class FwCompliance {
    /**
     * Boxed, so it stays null until setId is called.
     */
    private Integer id;
    private FwComplianceStatus overallStatus;
    /**
     * Left at 0 by the no-argument constructor.
     */
    private int hostOid;
    private Date lastUpdate;
    private List<FwInfo> fwInfos = new ArrayList<>();
    /**
     * ArrayDeque polls in insertion order and throws NullPointerException on a null element, so
     * addPackageDescriptionToQueue rejects null.
     */
    private Queue<PackageDescription> updateQueue = new ArrayDeque<>();

    public FwCompliance() {
    }

    public FwCompliance(int hostOid) {
        this.hostOid = hostOid;
    }

    public Queue<PackageDescription> getUpdateQueue() {
        return updateQueue;
    }

    public void addPackageDescriptionToQueue(PackageDescription desc) {
        updateQueue.add(desc);
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public FwComplianceStatus getOverallStatus() {
        return overallStatus;
    }

    public void setOverallStatus(FwComplianceStatus overallStatus) {
        this.overallStatus = overallStatus;
    }

    public int getHostOid() {
        return hostOid;
    }

    public void setHostOid(int hostOid) {
        this.hostOid = hostOid;
    }

    public Date getLastUpdate() {
        return lastUpdate;
    }

    public void setLastUpdate(Date lastUpdate) {
        this.lastUpdate = lastUpdate;
    }

    public List<FwInfo> getFwInfoSnapshot() {
        return fwInfos;
    }

    public void addFwInfoSnapshot(FwInfo fwInfo) {
        fwInfos.add(fwInfo);
    }
}
