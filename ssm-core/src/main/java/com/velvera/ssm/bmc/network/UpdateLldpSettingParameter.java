package com.velvera.ssm.bmc.network;

import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * The parameter object for {@link UpdateLldpSettingCommand#updateLldpSetting}.
 *
 */
public class UpdateLldpSettingParameter {
    /** LLDP enabled flag */
    @JsonProperty("LLDPEnabled")
    private Boolean lldpEnabled;

    /**
     * Checks if LLDP protocol is enabled.
     *
     * @return LLDP enabled flag.
     */
    public Boolean isLldpEnabled() {
        // This returns a boxed Boolean that is null until set. Assigning it to a boolean while
        // null throws NullPointerException.
        return lldpEnabled;
    }

    /**
     * Sets LLDP enabled flag.
     *
     * @param lldpEnabled LLDP enabled flag.
     */
    public void setLldpEnabled(Boolean lldpEnabled) {
        this.lldpEnabled = lldpEnabled;
    }
}
