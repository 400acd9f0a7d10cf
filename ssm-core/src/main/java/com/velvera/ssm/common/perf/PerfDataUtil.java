/*
 * Decodes packed bytes from hardware event data into memory locations written as three
 * dot-separated decimal numbers, and tests validity flags in event data bytes.
 */
package com.velvera.ssm.common.perf;

public class PerfDataUtil {

    private PerfDataUtil() { }

    /**
     * For valSocket 0x02 and valChannelSlot 0x3B: socket is low nibble 2, channel is high nibble 3
     * minus 1 = 2, and slot is 0xB minus 0xA = 1, giving "2.2.1". The bytes widen to int when
     * appended.
     */
    public static String getMemoryLocationFromEcc(byte valChannelSlot, byte valSocket) {
        StringBuilder strMemoryLocation = new StringBuilder();
        strMemoryLocation.append(PerfDataUtil.extractMemoryLocationSocketFromEcc(valSocket))
                .append(".")
                .append(PerfDataUtil.extractMemoryLocationChannelFromEcc(valChannelSlot))
                .append(".")
                .append(PerfDataUtil.extractMemoryLocationSlotFromEcc(valChannelSlot));
        return strMemoryLocation.toString();
    }

    /**
     * @param[in] valSensorEvent              : event data 2.
     * @return Return true when event data 2 is valid, otherwise return false.
     */
    public static boolean isValidEventData2(byte valSensorEvent) {
        // Masking with 0xFF is needed because the byte 0xFF widens to -1; only the value 0xFF
        // marks the byte invalid.
        return ((valSensorEvent & 0xFF) != 0xFF);
    }

    /**
     * @param[in] valSensorEvent              : event data 3.
     * @return Return true when event data 3 is valid, otherwise return false.
     */
    public static boolean isValidEventData3(byte valSensorEvent) {
        // Only the top bit decides: 0x80 through 0xFF are valid, and 0x00 through 0x7F are not.
        return ((valSensorEvent & 0x80) != 0);
    }

    private static byte extractMemoryLocationSocketFromEcc(byte byMemoryLocationSocketFromEcc) {
        return (byte) (byMemoryLocationSocketFromEcc & 0x0F );
    }

    private static byte extractMemoryLocationChannelFromEcc(byte byMemoryLocationChannelFromEcc) {
        // A zero high nibble gives channel -1.
        return (byte) (((byMemoryLocationChannelFromEcc & 0xFF) >>> 4) - 1);
    }

    private static byte extractMemoryLocationSlotFromEcc(byte byMemoryLocationSlotFromEcc) {
        // A low nibble below 0xA gives a negative slot, for example -10 for 0x0.
        return (byte) ((byMemoryLocationSlotFromEcc & 0x0F) - 0xA);
    }

    /**
     * Bits 7-5 give the CPU, bits 4-2 the channel and bits 1-0 the slot, so 0xA7 yields 5, 1 and
     * 3, which is "5.1.3".
     */
    public static String getMemoryLocationForPPREventData(byte valPPREventData) {
        StringBuilder strMemoryLocation = new StringBuilder();
        strMemoryLocation.append(PerfDataUtil.extractMemoryLocationCPUNumForPPREventData(valPPREventData))
                .append(".")
                .append(PerfDataUtil.extractMemoryLocationChannelForPPREventData(valPPREventData))
                .append(".")
                .append(PerfDataUtil.extractMemoryLocationSlotForPPREventData(valPPREventData));
        return strMemoryLocation.toString();
    }

    private static byte extractMemoryLocationCPUNumForPPREventData(byte valPPREventData) {
        // The mask drops the sign-extended high bits, so the shift yields 0 to 7 even for negative
        // bytes.
        return (byte) ((valPPREventData & 0xE0) >> 5);
    }

    private static byte extractMemoryLocationChannelForPPREventData(byte valPPREventData) {
        return (byte) ((valPPREventData & 0x1C) >> 2);
    }

    private static byte extractMemoryLocationSlotForPPREventData(byte valPPREventData) {
        return (byte) (valPPREventData & 0x03);
    }
}
