package com.velvera.ssm.bmc.powermgt;

/**
 * Names the power policy to read: its policy id.
 */
public class PowerPolicyRequest {
    private final int policyId;

    public PowerPolicyRequest(int policyId) {
        this.policyId = policyId;
    }

    public int getPolicyId() {
        return policyId;
    }
}
