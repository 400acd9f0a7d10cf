/*
 * Shared tables of power-supply slave addresses for FRU and PMBus devices, with separate lists of
 * the addresses in 7-bit form; PSIndexUtil derives indexes from table positions.
 */
package com.velvera.ssm.common.health;

public interface PowerSupplyConst {
    byte[] SMC_PMBUS_SLAVES = new byte[] {};
    byte[] SMC_FRU_SLAVES = new byte[] {};
    byte[] STANDARD_PMBUS_SLAVES = new byte[] {};
    byte[] STANDARD_FRU_SLAVES = new byte[] {};
    byte[] ALL_FRU_SLAVES = new byte[] {};
    byte[] ALL_FRU_7BITS_SLAVES = new byte[] {0x38, 0x39, 0x3A, 0x3B, 0x50, 0x51, 0x52, 0x53};

    byte[] ALL_PMBUS_SLAVES = new byte[] {};
    byte[] ALL_PMBUS_7BITS_SLAVES = new byte[] {0x3C, 0x3D, 0x3E, 0x3F, 0x58, 0x59, 0x5A, 0x5B};

}
