/*
 * Serializable record of one IP access-control rule: an address, a prefix length and a policy
 * string. It has getters, setters, a no-argument constructor and a constructor that sets all three
 * fields.
 */
package com.velvera.ssm.bmc.oem.ipaccesscontrol;

import java.io.Serializable;

public class IpAccessControlData implements Serializable {
    private static final long serialVersionUID = 1L;
    private String address;
    private int prefixLength;
    private String policy;

    /**
     * Leaves address and policy null and prefixLength 0 until the setters run.
     */
    public IpAccessControlData() {
    }

    public IpAccessControlData(String address, int prefixLength, String policy) {
        this.address = address;
        this.prefixLength = prefixLength;
        this.policy = policy;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getPrefixLength() {
        return prefixLength;
    }

    public void setPrefixLength(int prefixLength) {
        this.prefixLength = prefixLength;
    }

    public String getPolicy() {
        return policy;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }
}
