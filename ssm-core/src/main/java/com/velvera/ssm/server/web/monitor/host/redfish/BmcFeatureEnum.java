/*
 * Ties each BMC feature to the bracketed category and label under which it appears in the flat
 * field form, plus the Java type of its value. A static map resolves a category and label pair to
 * its constant. It is built once from all constants when the class loads, and any pair not listed
 * falls back to UNKNOWN. Lookups must pass the category with its brackets, such as "[NTP]",
 * because that is how the keys are stored.
 */
package com.velvera.ssm.server.web.monitor.host.redfish;

import java.util.HashMap;
import java.util.Map;

/**
 * Enum for mapping Category and Label name to a BMC feature.
 */
public enum BmcFeatureEnum
{
    /* NTP */
    NTP_ENABLE("[NTP]", "Enabled", Boolean.class),
    /**
     * The label "Enabled" also appears under SSDP, LLDP, IP Access Control and SMC RAKP, so only
     * the category keeps these features apart in the lookup key.
     */
    PRIMARY_NTP_SERVER("[NTP]", "Primary NTP Server", String.class),
    SECONDARY_NTP_SERVER("[NTP]", "Secondary NTP Server", String.class),
    DAYLIGHT_SAVING_TIME("[NTP]", "Daylight Saving Time", Boolean.class),

    /* Date Time */
    DATE_TIME("[Date Time]", "Date and Time", String.class),
    DATE_TIME_LOCAL_OFFSET("[Date Time]", "Time Zone", String.class),

    /* Simple Service Discovery Protocol */
    PROTOCOL_ENABLED("[SSDP]", "Enabled", Boolean.class),
    PORT("[SSDP]", "Port", Integer.class),
    NOTIFY_TTL("[SSDP]", "TTL", Integer.class),
    NOTIFY_IPV6_SCOPE("[SSDP]", "IPv6 Scope", String.class),

    /* LLDP */
    LLDP_ENABLED("[LLDP]", "Enabled", Boolean.class),

    /* IP Access Control */
    SERVICE_ENABLED("[IP Access Control]", "Enabled", String.class),

    /**
     * The ten IP access control slots differ only by the numeric suffix on each label, ".1"
     * through ".10", and that suffix is what makes their keys distinct.
     */
    ADDRESS_ONE("[IP Access Control]", "IP Address.1", String.class),
    PREFIX_LENGTH_ONE("[IP Access Control]", "Prefix Length.1", String.class),
    POLICY_ONE("[IP Access Control]", "Policy.1", String.class),

    ADDRESS_TWO("[IP Access Control]", "IP Address.2", String.class),
    PREFIX_LENGTH_TWO("[IP Access Control]", "Prefix Length.2", String.class),
    POLICY_TWO("[IP Access Control]", "Policy.2", String.class),

    ADDRESS_THREE("[IP Access Control]", "IP Address.3", String.class),
    PREFIX_LENGTH_THREE("[IP Access Control]", "Prefix Length.3", String.class),
    POLICY_THREE("[IP Access Control]", "Policy.3", String.class),

    ADDRESS_FOUR("[IP Access Control]", "IP Address.4", String.class),
    PREFIX_LENGTH_FOUR("[IP Access Control]", "Prefix Length.4", String.class),
    POLICY_FOUR("[IP Access Control]", "Policy.4", String.class),

    ADDRESS_FIVE("[IP Access Control]", "IP Address.5", String.class),
    PREFIX_LENGTH_FIVE("[IP Access Control]", "Prefix Length.5", String.class),
    POLICY_FIVE("[IP Access Control]", "Policy.5", String.class),

    ADDRESS_SIX("[IP Access Control]", "IP Address.6", String.class),
    PREFIX_LENGTH_SIX("[IP Access Control]", "Prefix Length.6", String.class),
    POLICY_SIX("[IP Access Control]", "Policy.6", String.class),

    ADDRESS_SEVEN("[IP Access Control]", "IP Address.7", String.class),
    PREFIX_LENGTH_SEVEN("[IP Access Control]", "Prefix Length.7", String.class),
    POLICY_SEVEN("[IP Access Control]", "Policy.7", String.class),

    ADDRESS_EIGHT("[IP Access Control]", "IP Address.8", String.class),
    PREFIX_LENGTH_EIGHT("[IP Access Control]", "Prefix Length.8", String.class),
    POLICY_EIGHT("[IP Access Control]", "Policy.8", String.class),

    ADDRESS_NINE("[IP Access Control]", "IP Address.9", String.class),
    PREFIX_LENGTH_NINE("[IP Access Control]", "Prefix Length.9", String.class),
    POLICY_NINE("[IP Access Control]", "Policy.9", String.class),

    ADDRESS_TEN("[IP Access Control]", "IP Address.10", String.class),
    PREFIX_LENGTH_TEN("[IP Access Control]", "Prefix Length.10", String.class),
    POLICY_TEN("[IP Access Control]", "Policy.10", String.class),

    /* SMC RAKP mode */
    SMCRAKP_MODE("[SMC RAKP]", "Enabled", String.class),

    /**
     * An empty category and label give the key "_", so a lookup with two empty strings also yields
     * this constant.
     */
    UNKNOWN("", "", Object.class);

    private final String category;
    private final String label;
    /**
     * Expected Java type of this feature's value, returned by getValueType.
     */
    private final Class<?> valueType;

    BmcFeatureEnum(String category, String label, Class<?> valueType)
    {
        this.category = category;
        this.label = label;
        this.valueType = valueType;
    }

    public String getCategory() {return category;}

    public String getLabel() {return label;}

    public Class<?> getValueType()
    {
        return this.valueType;
    }

    /**
     * Keyed by category and label joined with an underscore, and filled only by the static block
     * below.
     */
    private static Map<String, BmcFeatureEnum> bmcFeatureMap = new HashMap<>();

    /**
     * Runs after all constants are built, because Java initializes an enum's static fields after
     * its constants, so values() is complete here. Every category and label pair is distinct, so
     * no put overwrites another.
     */
    static
    {
        for (BmcFeatureEnum item: BmcFeatureEnum.values())
        {
            String key = String.format("%s_%s", item.getCategory(), item.getLabel());
            bmcFeatureMap.put(key, item);
        }
    }

    public static BmcFeatureEnum getBmcFeatureEnum(String category, String label)
    {
        // Must match the format used to build the map. For example, "[SSDP]" and "Port" give
        // "[SSDP]_Port", which resolves to PORT.
        String key = String.format("%s_%s", category, label);

        return bmcFeatureMap.getOrDefault(key, UNKNOWN);
    }
}
