/*
 * Wraps the two state bytes of an IPMI Get ACPI Power State response, the system power state and
 * the device power state. It keeps each as a small int and maps it to readable text through fixed
 * switch tables.
 */
package com.velvera.ipmi;

/**
 * Get ACPI Power State response (IPMI v2.0 section 20.7).
 */
public class ACPIInfo {
    private final int systemState;
    private final int deviceState;

    public ACPIInfo(byte systemState, byte deviceState) {
        // The 0x7F mask drops bit 7 and the byte's sign, so every stored value lies in 0..127. For
        // example, byte 0x83 (signed -125) becomes 3 and reads as S3.
        this.systemState = systemState & 0x7F;
        this.deviceState = deviceState & 0x7F;
    }

    public int getSystemState() {
        return systemState;
    }

    public int getDeviceState() {
        return deviceState;
    }

    public String getSystemStateDescription() {
        switch (systemState) {
        case 0x00: return "S0/G0 working";
        case 0x01: return "S1 hardware context maintained, typically equates to processor/chip set clocks stopped";
        case 0x02: return "S2 typically equates to stopped clocks with processor/cache context lost";
        case 0x03: return "S3 typically equates to suspend-to-RAM";
        case 0x04: return "S4 typically equates to suspend-to-disk";
        case 0x05: return "S5/G2 soft off";
        case 0x06: return "S4/S5 soft off, cannot differentiate between S4 and S5";
        case 0x07: return "G3 mechanical off";
        case 0x08: return "sleeping in an S1, S2, or S3 states";
        case 0x09: return "G1 sleeping (S1-S4, cannot differentiate)";
        case 0x0A: return "S5 entered by override";
        case 0x20: return "Legacy On state";
        case 0x21: return "Legacy Soft-Off";
        case 0x2A: return "Unknown";
        // Codes with no case fall here, such as 0x0B to 0x1F, 0x22 to 0x29 and anything above
        // 0x2A.
        default: return "Reserved";
        }
    }

    public String getDeviceStateDescription() {
        // Only D0 to D3 and 0x2A have names; every other code reads as "Reserved".
        switch (deviceState) {
        case 0x00: return "D0";
        case 0x01: return "D1";
        case 0x02: return "D2";
        case 0x03: return "D3";
        case 0x2A: return "Unknown";
        default: return "Reserved";
        }
    }
}
