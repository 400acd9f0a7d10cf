/*
 * Creates debug info records from raw bytes and builds the five-byte header that describes a
 * finished record.
 */
package com.velvera.ssm.ipmi.command.diag;

import com.velvera.ssm.bmc.diag.IDebugInfo;
import com.velvera.ssm.bmc.diag.IDebugInfoHeader;

/**
 * The factory of debug information.
 */
public class DebugInfoFactory {
    private DebugInfoFactory() {
        throw new IllegalStateException("DebugInfoFactory class");
    }

    /**
     * Only type 0 is handled, as network info parsed by version; any other type returns null.
     */
    public static IDebugInfo getDebugInfo(byte type, byte version, byte[] raws) {
        IDebugInfo debugInfo = null;
        if (type == 0) {
            return AbstractNetworkDebugInfo.parse(version, raws);
        }
        return debugInfo;
    }

    public static IDebugInfoHeader getDebugInfoHeader(IDebugInfo debugInfo, boolean isFinal) {
        byte[] headerRaw = new byte[DebugInfoHeader.DATA_LEN];
        headerRaw[0] = debugInfo.getType();
        headerRaw[1] = debugInfo.getVersion();
        // The record length is cut to one byte, so a 300-byte record is described as 44.
        headerRaw[2] = (byte) debugInfo.toRaws().length;
        headerRaw[3] = debugInfo.getCheckSum();
        // The final flag is set in bit 0x80 of the version byte before the header checksum is
        // taken, so the checksum covers the flag.
        if (isFinal) {
            headerRaw[1] |= 0x80;
        }
        // For example, type 0, version 0x82, length 0x0A and record checksum 0x10 sum to 0x9C. The
        // negation gives 0x64, and 0x9C + 0x64 = 0x100.
        headerRaw[4] = (byte) (~(headerRaw[0] + headerRaw[1] + headerRaw[2] + headerRaw[3]) + 1);
        return DebugInfoHeader.parse(headerRaw);
    }
}
