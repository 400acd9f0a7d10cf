/*
 * Fills a bean through the legacy handler, then gathers the active and staging MCU capsule
 * versions from the row into a capsule info object. That object is stored on the bean as a JSON
 * string property. Both versions are optional, and the capsule property is written only when at
 * least one is present and non-empty. Serialization and property-setting failures are logged
 * rather than thrown.
 */
package com.velvera.ssmserver.plugin.dump.service.handler;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvera.ssm.dao.systemInfo.mapper.bios.CapsuleInfo;
import com.velvera.ssm.dao.systemInfo.mapper.bios.CapsuleMCU;

import java.io.IOException;
import java.util.Map;

import org.apache.commons.beanutils.BeanUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SysInfoBiosDumpHandler implements ISysInfoDumpHandler {
    private static Logger logger = LoggerFactory.getLogger(SysInfoBiosDumpHandler.class);
    private static final String CAPSULE_INFO = "capsuleInfo";
    private static final String MCU_CAPSULE_VERSION = "MCU Capsule Version";
    private static final String STAGING_MCU_CAPSULE_VERSION = "Staging MCU Capsule Version";

    @Override
    public Object populateData(Object bean, JsonObject rowData, Map<String, String> lookup) {
        ISysInfoDumpHandler legacyDumpHandler = new LegacyDumpHandler();
        // The generic copy runs first, so a capsuleInfo value written below replaces anything the
        // lookup mapped to that property.
        legacyDumpHandler.populateData(bean, rowData, lookup);

        JsonElement activateMCUElement = rowData.get(MCU_CAPSULE_VERSION);
        JsonElement stagingMCUElement = rowData.get(STAGING_MCU_CAPSULE_VERSION);
        // A version that is present but empty counts as absent.
        boolean hasActiveMCU = activateMCUElement != null && !activateMCUElement.getAsString().isEmpty();
        boolean hastagingMCU = stagingMCUElement != null && !stagingMCUElement.getAsString().isEmpty();

        // With neither version, capsuleInfo is left untouched and the bean holds only the
        // legacy-copied fields.
        if (!hasActiveMCU && !hastagingMCU) {
            return bean;
        }
        // Each slot is filled only for a version that is present; an active version with no
        // staging version sets activateMCU alone.
        CapsuleInfo info = new CapsuleInfo();
        if (hasActiveMCU) {
            CapsuleMCU activateMCU = new CapsuleMCU();
            activateMCU.setVer(activateMCUElement.getAsString());
            info.setActivateMCU(activateMCU);
        }
        if (hastagingMCU) {
            CapsuleMCU stagingCapsuleMCU = new CapsuleMCU();
            stagingCapsuleMCU.setVer(stagingMCUElement.getAsString());
            info.setStagingMCU(stagingCapsuleMCU);
        }
        try {
            // The property receives JSON text produced by Jackson, not the CapsuleInfo object
            // itself.
            BeanUtils.setProperty(bean, CAPSULE_INFO, convertCapsuleInfoToJsonString(info));
        } catch (Exception e) {
            logger.error("Dervice={}", bean.getClass());
            logger.error("Attribute={},Value={}", CAPSULE_INFO, bean, e);
        }
        return bean;
    }

    private String convertCapsuleInfoToJsonString(CapsuleInfo info) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            return mapper.writeValueAsString(info);
        } catch (IOException e) {
            logger.error("Failed to convert capsule info to json string", e);
            // On a serialization error an empty string comes back, so capsuleInfo is set to empty
            // text instead of the call failing.
            return "";
        }
    }

}
