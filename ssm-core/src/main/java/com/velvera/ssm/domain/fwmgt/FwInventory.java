/*
 * Serializable record of the firmware found on one host, identified by instance id, host OID and
 * hostname, with an FwInfo list that starts empty.
 */
package com.velvera.ssm.domain.fwmgt;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class FwInventory implements Serializable {

    private static final long serialVersionUID = 1L;

    private int instanceId;

    private int hostOid;

    private String hostname;

    private List<FwInfo> fwInfos = new ArrayList<>();

    public FwInventory(int instanceId, int hostOid, String hostname) {
        this.instanceId = instanceId;
        this.hostOid = hostOid;
        this.hostname = hostname;
    }

    public FwInventory() { }

    public int getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(int instanceId) {
        this.instanceId = instanceId;
    }

    public int getHostOid() {
        return hostOid;
    }

    public void setHostOid(int hostOid) {
        this.hostOid = hostOid;
    }

    public String getHostname() {
        return hostname;
    }

    public void setHostname(String hostname) {
        this.hostname = hostname;
    }

    /**
     * Returns the live list, so changes made through it alter this inventory. addFwInfo appends
     * without checking for duplicates.
     */
    public List<FwInfo> getFwInfos() {
        return fwInfos;
    }

    public void addFwInfo(FwInfo fwInfo) {
        fwInfos.add(fwInfo);
    }
}
