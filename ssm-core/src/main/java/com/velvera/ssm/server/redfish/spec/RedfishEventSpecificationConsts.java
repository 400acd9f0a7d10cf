/*
 * Holds the message-id patterns and the IPMI SEL byte values that the Redfish event specifications
 * compare events against. X12 message ids match a 0x or 0X prefix followed by six hex digits, for
 * example 0x1A2B3C, and X10/X11 ids end in .IPMISensorEvent.
 */
package com.velvera.ssm.server.redfish.spec;

/**
 * The constants of the Redfish event specification.
 */
public final class RedfishEventSpecificationConsts {

    /* X12 MessageId */
    public static final String X12_PATTERN = "^(0x|0X)+?[a-fA-F0-9]{6}";
    /* X10/X11 MessageId */
    public static final String X10_X11_PATTERN = ".+\\.(IPMISensorEvent)";
    
    private RedfishEventSpecificationConsts() {
        // Can't construct
    }

    // SEL.
    public static final Byte SENSOR_TYPE_DIMM = (byte) 0x0C;
    /**
     * EVENT_DIR_AND_TYPE_DIMM and EVENT_TYPE_SENSOR_SPEC hold the same value 0x6F, as do
     * DIMM_TEMP_OVERHEAT_EVENT and AMT_EVENT_DATA1 with 0xA0, so an equal byte alone does not tell
     * these cases apart.
     */
    public static final Byte EVENT_DIR_AND_TYPE_DIMM = (byte) 0x6F;
    /**
     * Each constant is a boxed Byte; autoboxing goes through Byte.valueOf, which caches every byte
     * value, so equal constants are the same instance.
     */
    public static final Byte DIMM_CECC_EVENT_OFFSET = (byte) 0x00;
    public static final Byte DIMM_UECC_EVENT_OFFSET = (byte) 0x01;
    public static final Byte COMP_CURRENT_VALUE_EDATA1 = (byte) 0xA3;
    public static final Byte DIMM_TEMP_OVERHEAT_EVENT = (byte) 0xA0;
    public static final Byte MEMORY_PPR_SUCCESS_EVENT = (byte) 0x3F;
    public static final Byte MEMORY_PPR_FAIL_EVENT = (byte) 0x35;
    public static final Byte MEMORY_PPR_EVENT_DATA2 = (byte) 0xFF;
    public static final Byte AMT_EVENT_DATA1 = (byte) 0xA0;
    public static final Byte AMT_EVENT_DATA2 = (byte) 0x90;
    public static final Byte DIMM_ENUM_ID = (byte) 0x00;
    public static final Byte EVENT_TYPE_SENSOR_SPEC = (byte) 0x6f;
    public static final Byte EVENT_TYPE_OEM_70 = (byte) 0x70;
    public static final Byte EVENT_TYPE_OEM_71 = (byte) 0x71;
    public static final Byte SENSOR_TYPE_BIOS_OEM_MEMORY = (byte) 0xCC;
    public static final Byte SENSOR_TYPE_SYSTEM_FIRMWARE_PROGRESS = (byte) 0x0F;
    /**
     * The assert and deassert values differ only in the 0x10 bit of the direction-and-type byte.
     */
    public static final Byte EVENT_DIR_AND_TYPE_ASSERT = ((byte) 0x00);
    public static final Byte EVENT_DIR_AND_TYPE_DEASSERT = ((byte) 0x10);
}
