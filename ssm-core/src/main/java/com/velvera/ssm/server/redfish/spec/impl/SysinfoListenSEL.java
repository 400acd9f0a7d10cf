/*
 * Maps single-byte sensor-type codes to named event categories, with a static lookup table built
 * once from every constant so a raw byte can be turned back into its constant; any code not in the
 * table resolves to Unknown.
 */
package com.velvera.ssm.server.redfish.spec.impl;

import java.util.HashMap;
import java.util.Map;

public enum SysinfoListenSEL {

    Processor((byte) 0x07),
    PowerSupply((byte) 0x08),
    Memory((byte) 0x0C),
    DriveSlotBay((byte) 0x0D),
    HDD((byte) 0xC0),
    SlotConnector((byte) 0x21),
    ManagementSubsystemHealth((byte) 0x28),
    Battery((byte) 0x29),
    SystemNIC((byte) 0xD0),
    NVMe((byte) 0xD1),
    SATARaid((byte) 0xD5),
    ComponentsChanged((byte) 0xDC),
    ComponentsChanged_X11Only((byte) 0xDA),
    PFR_RoT((byte) 0xDB),
    Unknown((byte) 0x00);

    private byte sensorType;
    /**
     * Every constant has a distinct code, so filling this map in declaration order never
     * overwrites an entry.
     */
    private static Map<Byte, SysinfoListenSEL> sysinfoListenSELMap = new HashMap<>();

    static {
        for (SysinfoListenSEL sel : SysinfoListenSEL.values()) {
            sysinfoListenSELMap.put(sel.getSensorType(), sel);
        }
    }

    private SysinfoListenSEL(byte sensorType) {
        this.sensorType = sensorType;
    }

    public byte getSensorType() {
        return this.sensorType;
    }

    public static SysinfoListenSEL getSELType(byte sensorType) {
        // Codes above 0x7F, such as 0xC0, are stored as negative bytes, so callers must pass the
        // same cast byte value; an unmatched code, or 0x00 itself, yields Unknown.
        return sysinfoListenSELMap.getOrDefault(sensorType, Unknown);
    }
}
