package com.velvera.ssm.web.util;

import com.velvera.ssm.dao.systemInfo.mapper.processor.IODLicenseCAPInfo;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Text of a processor's Intel On Demand licenses for the UI and reports: one line per license
 * (its CAP id and index), then one line per capability feature saying whether it is enabled.
 */
public final class ProcessorIODInfoUtil {

    private ProcessorIODInfoUtil() {
    }

    /** An empty or missing list gives an empty text. */
    public static String convertIODLicenseToInfo(List<IODLicenseCAPInfo> aLicenses) {
        if (aLicenses == null || aLicenses.isEmpty()) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (IODLicenseCAPInfo license : aLicenses) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            sb.append("Intel CAP ID: ").append(license.getIntelCAPID());
            if (license.getCapIndex() != null) {
                sb.append(" (Index ").append(license.getCapIndex()).append(")");
            }
            if (license.getCapabilityFeatures() != null && license.getEnabledFeatures() != null) {
                // sorted, so the text does not change from one call to the next
                Map<String, Boolean> features = new TreeMap<>(license.getFeaturesMap());
                for (Map.Entry<String, Boolean> feature : features.entrySet()) {
                    sb.append("\n  ").append(feature.getKey()).append(": ")
                            .append(Boolean.TRUE.equals(feature.getValue()) ? "Enabled" : "Disabled");
                }
            }
        }
        return sb.toString();
    }
}
