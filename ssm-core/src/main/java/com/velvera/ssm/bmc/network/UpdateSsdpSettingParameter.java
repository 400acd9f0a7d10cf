package com.velvera.ssm.bmc.network;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The parameter object for {@link UpdateSsdpSettingCommand#updateSSDPSetting}.
 *
 */
public class UpdateSsdpSettingParameter {
    /** Protocol enabled flag */
    @JsonProperty("ProtocolEnabled")
    private boolean protocolEnabled = false;

    /** SSDP port number (optional) */
    @JsonProperty("Port")
    private Integer port = null;

    /** Notification time-to-live (optional) */
    @JsonProperty("NotifyTTL")
    private Integer notifyTTL = null;

    /** IPv6 scope (optional) */
    @JsonProperty("NotifyIPv6Scope")
    private String notifyIPv6Scope = null;

    /**
     * Checks if the protocol is enabled.
     *
     * @return Protocol enabled flag.
     */
    public boolean isProtocolEnabled() {
        // This primitive always has a value, false by default, so it is sent even when never set.
        // The other three fields can be null.
        return protocolEnabled;
    }

    /**
     * Sets the protocol enabled flag.
     *
     * @param protocolEnabled Protocol enabled flag.
     */
    public void setProtocolEnabled(boolean protocolEnabled) {
        this.protocolEnabled = protocolEnabled;
    }

    /**
     * Gets the SSDP port number.
     *
     * @return Port number (may be null).
     */
    public Integer getPort() {
        // A null port, TTL or scope is written as JSON null unless the ObjectMapper is set to
        // leave nulls out.
        return port;
    }

    /**
     * Sets the SSDP port number.
     *
     * @param port Port number.
     */
    public void setPort(Integer port) {
        // Nothing checks the range, so a negative value or one above 65535 reaches the request
        // unchanged.
        this.port = port;
    }

    /**
     * Gets the notification time-to-live value.
     *
     * @return Notification time-to-live value (may be null).
     */
    public Integer getNotifyTTL() {
        return notifyTTL;
    }

    /**
     * Sets the notification time-to-live value.
     *
     * @param notifyTTL Notification time-to-live value.
     */
    public void setNotifyTTL(Integer notifyTTL) {
        // Any Integer, including zero or a negative value, is stored without a check.
        this.notifyTTL = notifyTTL;
    }

    /**
     * Gets the IPv6 scope for notifications.
     *
     * @return IPv6 scope (may be null).
     */
    public String getNotifyIPv6Scope() {
        return notifyIPv6Scope;
    }

    /**
     * Sets the IPv6 scope for notifications.
     *
     * @param notifyIPv6Scope IPv6 scope.
     */
    public void setNotifyIPv6Scope(String notifyIPv6Scope) {
        this.notifyIPv6Scope = notifyIPv6Scope;
    }
}
