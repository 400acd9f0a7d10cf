package com.velvera.ssm.externalevent;

/**
 * What an event subscription is for: the host (object id), the task instance waiting for the
 * events, and the context name the host echoes back in every event.
 */
public class SubscriptionContext {
    private int hostOid;
    private Integer instanceId;
    private String contextName;

    public int getHostOid() {
        return hostOid;
    }

    public void setHostOid(int hostOid) {
        this.hostOid = hostOid;
    }

    public Integer getInstanceId() {
        return instanceId;
    }

    public void setInstanceId(Integer instanceId) {
        this.instanceId = instanceId;
    }

    public String getContextName() {
        return contextName;
    }

    public void setContextName(String contextName) {
        this.contextName = contextName;
    }

    @Override
    public String toString() {
        return "SubscriptionContext[hostOid=" + hostOid + ", instanceId=" + instanceId + ", contextName=" + contextName + "]";
    }
}
