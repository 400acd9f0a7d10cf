package com.velvera.ssm.server.redfish.spec.impl;

public class RedfishSpecificationUtil {
    
    //<editor-fold desc="Private Constructor">
    private RedfishSpecificationUtil(){}
    //</editor-fold>

    //<editor-fold desc="Public Methods">
    public static byte getEnumId(byte eventData2) {
        // Only bits 7 and 6 are kept; 0xC5 gives 0xC0, and 0x45 gives 0x40.
        return (byte)(eventData2 & 0xC0);
    }

    /**
     * Clears the event direction bit (bit 7), leaving the event type.
     * @param eventDirType event direction and type
     * @return event type
     */
    public static byte getEventType(byte eventDirType) {
        // For example, 0xEF gives 0x6F.
        return (byte)(eventDirType & 0x7F);
    }
    //</editor-fold>
    
}
