package com.velvera.ssm.redfish.oem.leakdetection;

/**
 * What the system's power does when a leak is detected.
 */
public enum PowerMode {
    POWER_OFF,
    GRACEFUL_POWER_OFF,
    DO_NOTHING
}
