package com.velvera.ssm.bmc.powermgt;

/**
 * A system power policy as read from the BMC: its power limit in watts.
 */
public class PowerPolicy {
    private final int powerLimit;

    public PowerPolicy(int powerLimit) {
        this.powerLimit = powerLimit;
    }

    public int getPowerLimit() {
        return powerLimit;
    }
}
