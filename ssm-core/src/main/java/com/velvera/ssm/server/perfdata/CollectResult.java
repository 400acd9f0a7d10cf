/*
 * Holds one collector's verdict for a host and service: which service oid it concerns and whether
 * a check-now should be sent for it. The host-only constructor leaves serviceOid null and
 * needCheckNow false.
 */
package com.velvera.ssm.server.perfdata;

public class CollectResult {
    /**
     * The host oid of the event
     */
    private String hostOid;
    /**
     * The target service oid of the event
     */
    private String serviceOid;

    /**
     * Need check now for the event
     */
    private boolean needCheckNow;

    public CollectResult(String hostOid) {
        this.hostOid = hostOid;
    }

    public CollectResult(String hostOid, String serviceOid, boolean needCheckNow) {
        this.hostOid = hostOid;
        this.serviceOid = serviceOid;
        this.needCheckNow = needCheckNow;
    }

    public String getHostOid() {
        return hostOid;
    }

    public void setHostOid(String hostOid) {
        this.hostOid = hostOid;
    }

    public String getServiceOid() {
        return serviceOid;
    }

    public void setServiceOid(String serviceOid) {
        this.serviceOid = serviceOid;
    }

    public boolean isNeedCheckNow() {
        return needCheckNow;
    }

    public void setNeedCheckNow(boolean needCheckNow) {
        this.needCheckNow = needCheckNow;
    }
}
