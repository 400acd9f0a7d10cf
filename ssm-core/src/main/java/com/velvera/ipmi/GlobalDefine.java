package com.velvera.ipmi;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Library-wide settings and the code tables of the IPMI v2.0 specification (completion codes,
 * sensor types, event types).
 */
public class GlobalDefine {
    /** Set by the out-of-band callers; kept for the parts of the library that print less then. */
    public static boolean OOB_PROJECT = false;
    /** 0 = quiet, higher values put more detail on MessageCenter. */
    public static int SMCIPMITOOL_DEBUG_LEVEL = 0;
    /** How many times a LAN request is re-sent when no response arrives. */
    public static int retryCount = 3;

    /** Boot devices of the Set System Boot Options parameter 5 (boot flags), data 2 bits 5:2. */
    public enum BootDevice {
        NO_OVERRIDE(0x00), PXE(0x01), HDD(0x02), HDD_SAFE_MODE(0x03), DIAGNOSTIC(0x04), CD_DVD(0x05), BIOS_SETUP(0x06),
        REMOTE_FLOPPY(0x07), REMOTE_CD_DVD(0x08), REMOTE_PRIMARY_MEDIA(0x09), REMOTE_HDD(0x0B), FLOPPY(0x0F);

        private final int selector;

        BootDevice(int selector) {
            this.selector = selector;
        }

        public int getSelector() {
            return selector;
        }
    }

    /** Completion codes (IPMI v2.0 table 5-2) keyed by their two upper-case hex digits. */
    public static final Map<String, String> completionCodeString;

    static {
        Map<String, String> m = new HashMap<>();
        m.put("00", "Command Completed Normally.");
        m.put("C0", "Node Busy. Command could not be processed because command processing resources are temporarily unavailable.");
        m.put("C1", "Invalid Command. Used to indicate an unrecognized or unsupported command.");
        m.put("C2", "Command invalid for given LUN.");
        m.put("C3", "Timeout while processing command. Response unavailable.");
        m.put("C4", "Out of space. Command could not be completed because of a lack of storage space required to execute the given command operation.");
        m.put("C5", "Reservation Canceled or Invalid Reservation ID.");
        m.put("C6", "Request data truncated.");
        m.put("C7", "Request data length invalid.");
        m.put("C8", "Request data field length limit exceeded.");
        m.put("C9", "Parameter out of range. One or more parameters in the data field of the Request are out of range.");
        m.put("CA", "Cannot return number of requested data bytes.");
        m.put("CB", "Requested Sensor, data, or record not present.");
        m.put("CC", "Invalid data field in Request.");
        m.put("CD", "Command illegal for specified sensor or record type.");
        m.put("CE", "Command response could not be provided.");
        m.put("CF", "Cannot execute duplicated request.");
        m.put("D0", "Command response could not be provided. SDR Repository in update mode.");
        m.put("D1", "Command response could not be provided. Device in firmware update mode.");
        m.put("D2", "Command response could not be provided. BMC initialization or initialization agent in progress.");
        m.put("D3", "Destination unavailable.");
        m.put("D4", "Cannot execute command due to insufficient privilege level or other security-based restriction.");
        m.put("D5", "Cannot execute command. Command, or request parameter(s), not supported in present state.");
        m.put("D6", "Cannot execute command. Parameter is illegal because command sub-function has been disabled or is unavailable.");
        m.put("FF", "Unspecified error.");
        completionCodeString = Collections.unmodifiableMap(m);
    }

    public static String getCompletionCodeString(byte completionCode) {
        String key = ByteUtility.byteToHex(completionCode);
        String text = completionCodeString.get(key);
        if (text != null) {
            return text;
        }
        int cc = completionCode & 0xFF;
        if (cc >= 0x01 && cc <= 0x7E) {
            return "Device specific (OEM) completion code " + key + "h.";
        }
        if (cc >= 0x80 && cc <= 0xBE) {
            return "Command specific completion code " + key + "h.";
        }
        return "Unknown completion code " + key + "h.";
    }

    private static final String[] SENSOR_TYPES = { "Reserved", "Temperature", "Voltage", "Current", "Fan",
            "Physical Security", "Platform Security", "Processor", "Power Supply", "Power Unit", "Cooling Device",
            "Other Units-based Sensor", "Memory", "Drive Slot (Bay)", "POST Memory Resize", "System Firmware Progress",
            "Event Logging Disabled", "Watchdog 1", "System Event", "Critical Interrupt", "Button / Switch",
            "Module / Board", "Microcontroller / Coprocessor", "Add-in Card", "Chassis", "Chip Set",
            "Other FRU", "Cable / Interconnect", "Terminator", "System Boot / Restart Initiated", "Boot Error",
            "Base OS Boot / Installation Status", "OS Stop / Shutdown", "Slot / Connector", "System ACPI Power State",
            "Watchdog 2", "Platform Alert", "Entity Presence", "Monitor ASIC / IC", "LAN",
            "Management Subsystem Health", "Battery", "Session Audit", "Version Change", "FRU State" };

    /** Sensor type name (IPMI v2.0 table 42-3); OEM types are 0xC0-0xFF. */
    public static String getSensorType(int sensorType) {
        if (sensorType >= 0 && sensorType < SENSOR_TYPES.length) {
            return SENSOR_TYPES[sensorType];
        }
        if (sensorType >= 0xC0 && sensorType <= 0xFF) {
            return "OEM Reserved";
        }
        return "Reserved";
    }

    /**
     * Sensor type name; for OEM sensor types (C0h-FFh) the OEM event code of event data 1 (bits
     * 3:0) is added, as the firmware uses it to tell its OEM sensors apart.
     */
    public static String getSensorType(int sensorType, byte eventData1) {
        String name = getSensorType(sensorType);
        if (sensorType >= 0xC0 && sensorType <= 0xFF) {
            return name + " " + ByteUtility.byteToHex((byte) sensorType) + "h/" + (eventData1 & 0x0F);
        }
        return name;
    }

    /** Generic threshold offsets (table 42-2, event/reading type 01h). */
    private static final String[] THRESHOLD = { "Lower Non-critical - going low", "Lower Non-critical - going high",
            "Lower Critical - going low", "Lower Critical - going high", "Lower Non-recoverable - going low",
            "Lower Non-recoverable - going high", "Upper Non-critical - going low", "Upper Non-critical - going high",
            "Upper Critical - going low", "Upper Critical - going high", "Upper Non-recoverable - going low",
            "Upper Non-recoverable - going high" };

    private static final Map<Integer, String[]> GENERIC = new HashMap<>();
    private static final Map<Integer, String[]> SPECIFIC = new HashMap<>();

    static {
        GENERIC.put(0x02, new String[] { "Transition to Idle", "Transition to Active", "Transition to Busy" });
        GENERIC.put(0x03, new String[] { "State Deasserted", "State Asserted" });
        GENERIC.put(0x04, new String[] { "Predictive Failure deasserted", "Predictive Failure asserted" });
        GENERIC.put(0x05, new String[] { "Limit Not Exceeded", "Limit Exceeded" });
        GENERIC.put(0x06, new String[] { "Performance Met", "Performance Lags" });
        GENERIC.put(0x07, new String[] { "transition to OK", "transition to Non-Critical from OK",
                "transition to Critical from less severe", "transition to Non-recoverable from less severe",
                "transition to Non-Critical from more severe", "transition to Critical from Non-recoverable",
                "transition to Non-recoverable", "Monitor", "Informational" });
        GENERIC.put(0x08, new String[] { "Device Removed / Device Absent", "Device Inserted / Device Present" });
        GENERIC.put(0x09, new String[] { "Device Disabled", "Device Enabled" });
        GENERIC.put(0x0A, new String[] { "transition to Running", "transition to In Test", "transition to Power Off",
                "transition to On Line", "transition to Off Line", "transition to Off Duty", "transition to Degraded",
                "transition to Power Save", "Install Error" });
        GENERIC.put(0x0B, new String[] { "Fully Redundant", "Redundancy Lost", "Redundancy Degraded",
                "Non-redundant: Sufficient Resources from Redundant", "Non-redundant: Sufficient Resources from Insufficient Resources",
                "Non-redundant: Insufficient Resources", "Redundancy Degraded from Fully Redundant",
                "Redundancy Degraded from Non-redundant" });
        GENERIC.put(0x0C, new String[] { "D0 Power State", "D1 Power State", "D2 Power State", "D3 Power State" });

        SPECIFIC.put(0x05, new String[] { "General Chassis Intrusion", "Drive Bay intrusion", "I/O Card area intrusion",
                "Processor area intrusion", "LAN Leash Lost", "Unauthorized dock", "FAN area intrusion" });
        SPECIFIC.put(0x07, new String[] { "IERR", "Thermal Trip", "FRB1/BIST failure", "FRB2/Hang in POST failure",
                "FRB3/Processor Startup/Initialization failure", "Configuration Error", "SM BIOS Uncorrectable CPU-complex Error",
                "Processor Presence detected", "Processor disabled", "Terminator Presence Detected",
                "Processor Automatically Throttled", "Machine Check Exception (Uncorrectable)", "Correctable Machine Check Error" });
        SPECIFIC.put(0x08, new String[] { "Presence detected", "Power Supply Failure detected", "Predictive Failure",
                "Power Supply input lost (AC/DC)", "Power Supply input lost or out-of-range",
                "Power Supply input out-of-range, but present", "Configuration error", "Power Supply Inactive" });
        SPECIFIC.put(0x09, new String[] { "Power Off / Power Down", "Power Cycle", "240VA Power Down", "Interlock Power Down",
                "AC lost / Power input lost", "Soft Power Control Failure", "Power Unit Failure detected", "Predictive Failure" });
        SPECIFIC.put(0x0C, new String[] { "Correctable ECC / other correctable memory error",
                "Uncorrectable ECC / other uncorrectable memory error", "Parity", "Memory Scrub Failed", "Memory Device Disabled",
                "Correctable ECC / other correctable memory error logging limit reached", "Presence detected",
                "Configuration error", "Spare", "Memory Automatically Throttled", "Critical Overtemperature" });
        SPECIFIC.put(0x0D, new String[] { "Drive Presence", "Drive Fault", "Predictive Failure", "Hot Spare",
                "Consistency Check / Parity Check in progress", "In Critical Array", "In Failed Array", "Rebuild/Remap in progress",
                "Rebuild/Remap Aborted" });
        SPECIFIC.put(0x0F, new String[] { "System Firmware Error (POST Error)", "System Firmware Hang", "System Firmware Progress" });
        SPECIFIC.put(0x10, new String[] { "Correctable Memory Error Logging Disabled", "Event Type Logging Disabled",
                "Log Area Reset/Cleared", "All Event Logging Disabled", "SEL Full", "SEL Almost Full",
                "Correctable Machine Check Error Logging Disabled" });
        SPECIFIC.put(0x12, new String[] { "System Reconfigured", "OEM System Boot Event", "Undetermined system hardware failure",
                "Entry added to Auxiliary Log", "PEF Action", "Timestamp Clock Synch" });
        SPECIFIC.put(0x13, new String[] { "Front Panel NMI / Diagnostic Interrupt", "Bus Timeout", "I/O channel check NMI",
                "Software NMI", "PCI PERR", "PCI SERR", "EISA Fail Safe Timeout", "Bus Correctable Error",
                "Bus Uncorrectable Error", "Fatal NMI", "Bus Fatal Error", "Bus Degraded" });
        SPECIFIC.put(0x14, new String[] { "Power Button pressed", "Sleep Button pressed", "Reset Button pressed",
                "FRU latch open", "FRU service request button" });
        SPECIFIC.put(0x1D, new String[] { "Initiated by power up", "Initiated by hard reset", "Initiated by warm reset",
                "User requested PXE boot", "Automatic boot to diagnostic", "OS / run-time software initiated hard reset",
                "OS / run-time software initiated warm reset", "System Restart" });
        SPECIFIC.put(0x20, new String[] { "Critical stop during OS load / initialization", "Run-time Critical Stop",
                "OS Graceful Stop", "OS Graceful Shutdown", "Soft Shutdown initiated by PEF",
                "Agent Not Responding" });
        SPECIFIC.put(0x22, new String[] { "S0 / G0 working", "S1 sleeping with system h/w & processor context maintained",
                "S2 sleeping, processor context lost", "S3 sleeping, processor & h/w context lost, memory retained",
                "S4 non-volatile sleep / suspend-to disk", "S5 / G2 soft-off", "S4 / S5 soft-off, particular S4 / S5 state cannot be determined",
                "G3 / Mechanical Off", "Sleeping in an S1, S2, or S3 states", "G1 sleeping", "S5 entered by override",
                "Legacy ON state", "Legacy OFF state", "reserved", "Unknown" });
        SPECIFIC.put(0x23, new String[] { "Timer expired, status only", "Hard Reset", "Power Down", "Power Cycle",
                "reserved", "reserved", "reserved", "reserved", "Timer interrupt" });
        SPECIFIC.put(0x25, new String[] { "Entity Present", "Entity Absent", "Entity Disabled" });
        SPECIFIC.put(0x27, new String[] { "LAN Heartbeat Lost", "LAN Heartbeat" });
        SPECIFIC.put(0x28, new String[] { "Sensor access degraded or unavailable", "Controller access degraded or unavailable",
                "Management controller off-line", "Management controller unavailable", "Sensor failure", "FRU failure" });
        SPECIFIC.put(0x29, new String[] { "Battery low (predictive failure)", "Battery failed", "Battery presence detected" });
        SPECIFIC.put(0x2A, new String[] { "Session Activated", "Session Deactivated", "Invalid Username or Password",
                "Invalid password disable" });
    }

    /**
     * Text of a SEL event: "&lt;sensor type&gt; | Event = &lt;offset text&gt; - Assertion|Deassertion".
     *
     * @param typeCode event direction (bit 7, 1 = deassertion) ORed with the event/reading type
     */
    public static String getEventType(byte typeCode, byte sensorType, byte eventData1, byte eventData2, byte eventData3) {
        int readingType = typeCode & 0x7F;
        boolean deassertion = (typeCode & 0x80) != 0;
        int offset = eventData1 & 0x0F;
        int sType = sensorType & 0xFF;

        String text;
        if (readingType == 0x01) {
            text = offset < THRESHOLD.length ? THRESHOLD[offset] : "Reserved";
        } else if (readingType == 0x6F) {
            String[] table = SPECIFIC.get(sType);
            text = (table != null && offset < table.length) ? table[offset] : "Sensor-specific offset " + offset;
        } else if (GENERIC.containsKey(readingType)) {
            String[] table = GENERIC.get(readingType);
            text = offset < table.length ? table[offset] : "Reserved";
        } else if (readingType >= 0x70 && readingType <= 0x7F) {
            text = "OEM event " + ByteUtility.byteToHex(eventData1) + " " + ByteUtility.byteToHex(eventData2) + " "
                    + ByteUtility.byteToHex(eventData3);
        } else {
            text = "Unspecified";
        }

        // Memory events name the DIMM / memory module in event data 3 (table 42-3, sensor 0Ch).
        if (sType == 0x0C && readingType == 0x6F && (eventData1 & 0x30) == 0x20) {
            text = text + " @DIMM" + (eventData3 & 0xFF);
        }
        return getSensorType(sType) + " | Event = " + text + (deassertion ? " - Deassertion" : " - Assertion");
    }

    /**
     * As {@link #getEventType(byte, byte, byte, byte, byte)}; the product and CPU count only refine
     * memory (ECC) texts, which name the CPU the DIMM sits on when the board has several.
     */
    public static String getEventType(byte typeCode, byte sensorType, byte eventData1, byte eventData2, byte eventData3,
            byte[] productID, byte sensorNumber, boolean isMultiCPU) {
        String text = getEventType(typeCode, sensorType, eventData1, eventData2, eventData3);
        if ((sensorType & 0xFF) == 0x0C && isMultiCPU && (eventData1 & 0x30) == 0x20) {
            int cpu = ((eventData2 & 0xFF) >> 4) + 1;
            text = text.replace(" @DIMM", " @Processor " + cpu + " DIMM");
        }
        return text;
    }
}
