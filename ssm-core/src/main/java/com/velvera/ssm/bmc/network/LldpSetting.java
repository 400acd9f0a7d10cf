package com.velvera.ssm.bmc.network;

import java.io.Serializable;

/**
 * The LLDP settings for the server management.
 */
public class LldpSetting implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * A primitive with a false default has no "not set" state. A value never set reads as
     * disabled.
     */
    private boolean lldpEnabled = false;

    /**
     * Default constructor.
     */
    public LldpSetting() {}

    /**
     * Checks if LLDP protocol is enabled.
     *
     * @return true if LLDP is enabled, false otherwise.
     */
    public boolean isLldpEnabled() {
        return lldpEnabled;
    }

    /**
     * Sets whether LLDP protocol is enabled.
     *
     * @param lldpEnabled the new lldpEnabled status.
     */
    public void setLldpEnabled(boolean lldpEnabled) {
        this.lldpEnabled = lldpEnabled;
    }
}
