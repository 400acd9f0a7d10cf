package com.velvera.ssm.bmc.cmm.blades.data;

/**
 * Whether a blade slot of a CMM holds a blade.
 */
public enum CmmBladeState {
    PRESENT,
    ABSENT
}
