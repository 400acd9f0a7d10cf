package com.velvera.ssm.bmc.network;

import java.io.Serializable;

/**
 * The SSDP settings for the server management.
 */
public class SsdpSetting implements Serializable {
    /**
     * The four fields below make up the serialized form. Keep this value fixed while they stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Unlike the other fields, this primitive cannot be null, so an unset instance reports the
     * protocol as disabled.
     */
    private boolean protocolEnabled = false;
    /**
     * Null here and in the next two fields means "not set." Unboxing a null Integer into an int
     * throws NullPointerException, so callers check for null first.
     */
    private Integer port = null;
    private Integer notifyTTL = null;
    private String notifyIPv6Scope = null;

    //===========================================================
    // Getters and Setters
    //===========================================================

    /**
     * Checks if the SSDP protocol is enabled.
     *
     * @return true if SSDP is enabled, false otherwise.
     */
    public boolean isProtocolEnabled() {
        return protocolEnabled;
    }

    /**
     * Sets whether the SSDP protocol is enabled.
     *
     * @param protocolEnabled the new protocolEnabled status.
     */
    public void setProtocolEnabled(boolean protocolEnabled) {
        this.protocolEnabled = protocolEnabled;
    }

    /**
     * Retrieves the SSDP port number.
     *
     * @return the specified port number, or null if not set.
     */
    public Integer getPort() {
        return port;
    }

    /**
     * Sets the SSDP port number.
     *
     * @param port the port number to set.
     */
    public void setPort(Integer port) {
        // Nothing limits the range, so negative values or values above 65535 are stored as given.
        this.port = port;
    }

    /**
     * Retrieves the SSDP notify Time-To-Live (TTL).
     *
     * @return the notify TTL value, or null if not set.
     */
    public Integer getNotifyTTL() {
        return notifyTTL;
    }

    /**
     * Sets the SSDP notify Time-To-Live (TTL).
     *
     * @param notifyTTL the notify TTL value to set.
     */
    public void setNotifyTTL(Integer notifyTTL) {
        this.notifyTTL = notifyTTL;
    }

    /**
     * Retrieves the IPv6 scope set for SSDP notifications.
     *
     * @return the notify IPv6 scope, or null if not set.
     */
    public String getNotifyIPv6Scope() {
        return notifyIPv6Scope;
    }

    /**
     * Sets the IPv6 scope for sending SSDP notifications.
     *
     * @param notifyIPv6Scope the IPv6 scope to set.
     */
    public void setNotifyIPv6Scope(String notifyIPv6Scope) {
        this.notifyIPv6Scope = notifyIPv6Scope;
    }
}
