/*
 * Jackson maps each list element to one instance through the field annotations, so the exact JSON
 * names IPConfig, IPAddr, SubnetMask and Gateway come from them and not from the getter names.
 * Unknown properties are ignored and absent ones stay null.
 */
package com.velvera.ssm.redfish.chassis.cmmswitch;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * One entry of the "NetworkConfig" of a CMM switch.
 */
@JsonIgnoreProperties(ignoreUnknown = true)
public class NetworkConfig {
    /**
     * All four values stay strings; nothing here checks address format.
     */
    @JsonProperty("IPConfig")
    private String iPConfig;

    @JsonProperty("IPAddr")
    private String iPAddr;

    @JsonProperty("SubnetMask")
    private String subnetMask;

    @JsonProperty("Gateway")
    private String gateway;

    public String getIPConfig() {
        return iPConfig;
    }

    public void setIPConfig(String iPConfig) {
        this.iPConfig = iPConfig;
    }

    public String getIPAddr() {
        return iPAddr;
    }

    public void setIPAddr(String iPAddr) {
        this.iPAddr = iPAddr;
    }

    public String getSubnetMask() {
        return subnetMask;
    }

    public void setSubnetMask(String subnetMask) {
        this.subnetMask = subnetMask;
    }

    public String getGateway() {
        return gateway;
    }

    public void setGateway(String gateway) {
        this.gateway = gateway;
    }
}
