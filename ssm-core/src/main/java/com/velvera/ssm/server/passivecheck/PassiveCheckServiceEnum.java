/*
 * Maps each passive check service to a text key and a numeric code. parseString finds a constant
 * by that key, ignoring case and surrounding whitespace, and falls back to UNKNOWN.
 */
package com.velvera.ssm.server.passivecheck;

import java.util.Locale;

public enum PassiveCheckServiceEnum {
    IPMI_HEALTH_ALL("ipmi_health_all",1),
    IPMI_POWER_USAGE("ipmi_power_consumption", 2),
    IPMI_CHECK_SUM("check_sum_support", 3),
    IPMI_SYSINFO_OOB("ipmi_systeminfo", 4),
    IPMI_SEL_HEALTH("ipmi_sel_health", 5),
    REDFISH_POWER_USAGE("redfish_power_consumption", 6),
    REDFISH_HEALTH_ALL("redfish_health_all",7),
    REDFISH_SYSINFO_OOB("redfish_systeminfo", 8),
    REDFISH_SEL_HEALTH("redfish_sel_health", 9),
    REDFISH_MEMORY_PFA("redfish_memory_pfa",10),
    UNKNOWN("Unknown Service", 99);

    private final String mServiceUseKey;
    private final int mValue;

    PassiveCheckServiceEnum(String useKey, int value) {
        this.mServiceUseKey = useKey;
        this.mValue = value;
    }

    public String getmServiceUseKey() {
        return mServiceUseKey;
    }

    public int getmValue() {
        return mValue;
    }

    /**
     * A null key or one with no match returns UNKNOWN. Example: " IPMI_SEL_HEALTH " lowercases and
     * trims to "ipmi_sel_health", matching IPMI_SEL_HEALTH, and "unknown service" matches UNKNOWN
     * itself.
     */
    public static PassiveCheckServiceEnum parseString(String key) {
        PassiveCheckServiceEnum[] values = PassiveCheckServiceEnum.values();
        PassiveCheckServiceEnum result = UNKNOWN;

        if (key == null) {
            return result;
        }

        for (PassiveCheckServiceEnum e : values) {
            String name = e.getmServiceUseKey().toLowerCase(Locale.ENGLISH).trim();
            if (name.equals(key.toLowerCase(Locale.ENGLISH).trim())) {
                result = e;
                break;
            }
        }
        return result;
    }
}
