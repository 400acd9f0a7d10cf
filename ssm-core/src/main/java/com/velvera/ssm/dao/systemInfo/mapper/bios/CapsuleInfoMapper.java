/*
 * Static helpers that build a CapsuleInfo from capsule JSON text and read an MCU's version string.
 * A null input gives an empty CapsuleInfo. A missing MCU or version gives an empty string.
 */
package com.velvera.ssm.dao.systemInfo.mapper.bios;

import com.fasterxml.jackson.databind.ObjectMapper;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class CapsuleInfoMapper {
    private static Logger logger = LoggerFactory.getLogger(CapsuleInfoMapper.class);

    private CapsuleInfoMapper() {}

    public static CapsuleInfo convertFromString(String capsuleInfoJsonString) {
        CapsuleInfo capsuleInfo = new CapsuleInfo();

        if (capsuleInfoJsonString == null) {
            return capsuleInfo;
        }

        ObjectMapper mapper = new ObjectMapper();

        try {
            // If parsing throws, the error is logged and capsuleInfo keeps the empty instance made
            // above.
            capsuleInfo = mapper.readValue(capsuleInfoJsonString, CapsuleInfo.class);
        } catch (Exception e) {
            logger.error("Failed to covert capsule json string: {}", capsuleInfoJsonString, e);
        }

        return capsuleInfo;
    }

    /**
     * Returns "" for a null MCU and for an MCU whose version is null, otherwise the version as
     * stored.
     */
    public static String getMCUVersion(CapsuleMCU capsuleMCU) {
        if (capsuleMCU == null) {
            return "";
        }
        return capsuleMCU.getVer() == null ? "" : capsuleMCU.getVer();
    }
}
