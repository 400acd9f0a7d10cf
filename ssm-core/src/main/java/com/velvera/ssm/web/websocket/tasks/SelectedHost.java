/*
 * A plain serializable bean of five properties, each with a getter and setter and no checks, so a
 * field that is never set stays null and any value is kept as given.
 */
package com.velvera.ssm.web.websocket.tasks;

import java.io.Serializable;

/**
 * A host a task runs on, as the task web socket sends it.
 */
public class SelectedHost implements Serializable {
    /**
     * Kept at 1, so Java serialization still treats a stream with added or removed fields as
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Boxed rather than int, so an unset ID reads as null and not as 0.
     */
    private Integer hostObjectId;

    private String hostName;

    private String ipmiAddress;

    private String address;

    private String alias;

    public Integer getHostObjectId() {
        return hostObjectId;
    }

    public void setHostObjectId(Integer hostObjectId) {
        this.hostObjectId = hostObjectId;
    }

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String hostName) {
        this.hostName = hostName;
    }

    public String getIpmiAddress() {
        return ipmiAddress;
    }

    public void setIpmiAddress(String ipmiAddress) {
        this.ipmiAddress = ipmiAddress;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }
}
