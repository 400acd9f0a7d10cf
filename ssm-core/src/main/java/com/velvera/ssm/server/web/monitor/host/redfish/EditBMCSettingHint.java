/*
 * Builds a lookup of input hints for editable BMC settings, keyed by a feature's bracketed
 * category and its label joined with one space. createEditBMCSettingMap fills the shared static
 * tooltipMap from the constants of BmcFeatureEnum, so the map stays empty until that method has
 * run at least once. Several features share one hint string: every enable flag gets the same yes
 * or no text, and all ten IP access control slots reuse the address, prefix length and policy
 * hints.
 */
package com.velvera.ssm.server.web.monitor.host.redfish;

import java.util.HashMap;
import java.util.Map;

public class EditBMCSettingHint
{
    /**
     * Public and static, so readers see entries only after createEditBMCSettingMap has been
     * called. Keys look like "[NTP] Primary NTP Server".
     */
    public static Map<String, String> tooltipMap = new HashMap<>();

    /**
     * Each call puts the same keys with the same values again, so repeated calls leave the
     * contents unchanged. Keys use a space where BmcFeatureEnum's own lookup uses an underscore,
     * so these keys cannot be passed to getBmcFeatureEnum.
     */
    public static void createEditBMCSettingMap()
    {
        // Used for every enable flag, including SERVICE_ENABLED and SMCRAKP_MODE, which
        // BmcFeatureEnum types as String rather than Boolean.
        final String ENABLE = "yes / no";
        // Shared by both NTP servers and all ten IP access control addresses.
        final String IP = "IPv4 / IPv6 / Domain Name";
        // Offset hint for the Time Zone label of the Date Time category.
        final String TIME_ZONE = "e.g., -02:00 and +14:00";
        // Range text for the SSDP Port entry; it matches the nonzero values of a 16-bit port
        // number.
        final String PORT_RANGE = "1-65535";
        // Range text for the SSDP notify TTL entry.
        final String TTL_RANGE = "1-255";
        final String IPV6_SCOPE = "Link / Site / Organization";
        // The upper bound of 128 covers the longest prefix of an IPv6 address, which fits the IP
        // hint allowing either address family.
        final String PREFIX_LENGTH = "1-128";
        // The two choices offered for each numbered access control policy slot.
        final String POLICY = "Accept / Drop";
        // The text is split over two literals joined at compile time, giving one hint string.
        final String DATE_TIME = "yyyy-MM-ddTHH:mm:ssZ. e.g., 2015-03-13T04:14:33Z represents " +
                "March 13, 2015 at 4:14:33 with a zero time offset.";


        // Key example: "[NTP]" plus " " plus "Enabled" gives "[NTP] Enabled", which maps to the
        // yes or no hint.
        tooltipMap.put(BmcFeatureEnum.NTP_ENABLE.getCategory() + " " +  BmcFeatureEnum.NTP_ENABLE.getLabel(), ENABLE);
        tooltipMap.put(BmcFeatureEnum.PRIMARY_NTP_SERVER.getCategory() + " " +
                BmcFeatureEnum.PRIMARY_NTP_SERVER.getLabel(), IP);
        tooltipMap.put(BmcFeatureEnum.SECONDARY_NTP_SERVER.getCategory() + " " +
                BmcFeatureEnum.SECONDARY_NTP_SERVER.getLabel(), IP);
        tooltipMap.put(BmcFeatureEnum.DAYLIGHT_SAVING_TIME.getCategory() + " " +
                BmcFeatureEnum.DAYLIGHT_SAVING_TIME.getLabel(), ENABLE);
        // The Date Time entries pair the full timestamp format with the offset hint for the time
        // zone.
        tooltipMap.put(BmcFeatureEnum.DATE_TIME.getCategory() + " " + BmcFeatureEnum.DATE_TIME.getLabel(),
                DATE_TIME);
        tooltipMap.put(BmcFeatureEnum.DATE_TIME_LOCAL_OFFSET.getCategory() + " " +
                BmcFeatureEnum.DATE_TIME_LOCAL_OFFSET.getLabel(), TIME_ZONE);

        // SSDP entries: the enable flag, then port, TTL and IPv6 scope, each with its own range or
        // list of choices.
        tooltipMap.put(BmcFeatureEnum.PROTOCOL_ENABLED.getCategory() + " " +
                BmcFeatureEnum.PROTOCOL_ENABLED.getLabel(), ENABLE);
        tooltipMap.put(BmcFeatureEnum.PORT.getCategory() + " " + BmcFeatureEnum.PORT.getLabel(),
                PORT_RANGE);
        tooltipMap.put(BmcFeatureEnum.NOTIFY_TTL.getCategory() + " " + BmcFeatureEnum.NOTIFY_TTL.getLabel(),
                TTL_RANGE);
        tooltipMap.put(BmcFeatureEnum.NOTIFY_IPV6_SCOPE.getCategory() + " " +
                BmcFeatureEnum.NOTIFY_IPV6_SCOPE.getLabel(), IPV6_SCOPE);

        // LLDP has a single entry, its enable flag.
        tooltipMap.put(BmcFeatureEnum.LLDP_ENABLED.getCategory() + " " +
                BmcFeatureEnum.LLDP_ENABLED.getLabel(), ENABLE);

        // IP access control starts with its enable flag, followed by three entries for each
        // numbered slot.
        tooltipMap.put(BmcFeatureEnum.SERVICE_ENABLED.getCategory() + " " +
                BmcFeatureEnum.SERVICE_ENABLED.getLabel(), ENABLE);
        // Slot 1. Slots 2 to 10 below repeat the same address, prefix length and policy hints,
        // differing only in the label suffix.
        tooltipMap.put(BmcFeatureEnum.ADDRESS_ONE.getCategory() + " " +
                BmcFeatureEnum.ADDRESS_ONE.getLabel(), IP);
        tooltipMap.put(BmcFeatureEnum.PREFIX_LENGTH_ONE.getCategory() + " " +
                BmcFeatureEnum.PREFIX_LENGTH_ONE.getLabel(), PREFIX_LENGTH);
        tooltipMap.put(BmcFeatureEnum.POLICY_ONE.getCategory() + " " +
                BmcFeatureEnum.POLICY_ONE.getLabel(), POLICY);
        tooltipMap.put(BmcFeatureEnum.ADDRESS_TWO.getCategory() + " " +
                BmcFeatureEnum.ADDRESS_TWO.getLabel(), IP);
        tooltipMap.put(BmcFeatureEnum.PREFIX_LENGTH_TWO.getCategory() + " " +
                BmcFeatureEnum.PREFIX_LENGTH_TWO.getLabel(), PREFIX_LENGTH);
        tooltipMap.put(BmcFeatureEnum.POLICY_TWO.getCategory() + " " +
                BmcFeatureEnum.POLICY_TWO.getLabel(), POLICY);
        tooltipMap.put(BmcFeatureEnum.ADDRESS_THREE.getCategory() + " " +
                BmcFeatureEnum.ADDRESS_THREE.getLabel(), IP);
        tooltipMap.put(BmcFeatureEnum.PREFIX_LENGTH_THREE.getCategory() + " " +
                BmcFeatureEnum.PREFIX_LENGTH_THREE.getLabel(), PREFIX_LENGTH);
        tooltipMap.put(BmcFeatureEnum.POLICY_THREE.getCategory() + " " +
                BmcFeatureEnum.POLICY_THREE.getLabel(), POLICY);
        tooltipMap.put(BmcFeatureEnum.ADDRESS_FOUR.getCategory() + " " +
                BmcFeatureEnum.ADDRESS_FOUR.getLabel(), IP);
        tooltipMap.put(BmcFeatureEnum.PREFIX_LENGTH_FOUR.getCategory() + " " +
                BmcFeatureEnum.PREFIX_LENGTH_FOUR.getLabel(), PREFIX_LENGTH);
        tooltipMap.put(BmcFeatureEnum.POLICY_FOUR.getCategory() + " " +
                BmcFeatureEnum.POLICY_FOUR.getLabel(), POLICY);
        tooltipMap.put(BmcFeatureEnum.ADDRESS_FIVE.getCategory() + " " +
                BmcFeatureEnum.ADDRESS_FIVE.getLabel(), IP);
        tooltipMap.put(BmcFeatureEnum.PREFIX_LENGTH_FIVE.getCategory() + " " +
                BmcFeatureEnum.PREFIX_LENGTH_FIVE.getLabel(), PREFIX_LENGTH);
        tooltipMap.put(BmcFeatureEnum.POLICY_FIVE.getCategory() + " " +
                BmcFeatureEnum.POLICY_FIVE.getLabel(), POLICY);
        tooltipMap.put(BmcFeatureEnum.ADDRESS_SIX.getCategory() + " " +
                BmcFeatureEnum.ADDRESS_SIX.getLabel(), IP);
        tooltipMap.put(BmcFeatureEnum.PREFIX_LENGTH_SIX.getCategory() + " " +
                BmcFeatureEnum.PREFIX_LENGTH_SIX.getLabel(), PREFIX_LENGTH);
        tooltipMap.put(BmcFeatureEnum.POLICY_SIX.getCategory() + " " +
                BmcFeatureEnum.POLICY_SIX.getLabel(), POLICY);
        tooltipMap.put(BmcFeatureEnum.ADDRESS_SEVEN.getCategory() + " " +
                BmcFeatureEnum.ADDRESS_SEVEN.getLabel(), IP);
        tooltipMap.put(BmcFeatureEnum.PREFIX_LENGTH_SEVEN.getCategory() + " " +
                BmcFeatureEnum.PREFIX_LENGTH_SEVEN.getLabel(), PREFIX_LENGTH);
        tooltipMap.put(BmcFeatureEnum.POLICY_SEVEN.getCategory() + " " +
                BmcFeatureEnum.POLICY_SEVEN.getLabel(), POLICY);
        tooltipMap.put(BmcFeatureEnum.ADDRESS_EIGHT.getCategory() + " " +
                BmcFeatureEnum.ADDRESS_EIGHT.getLabel(), IP);
        tooltipMap.put(BmcFeatureEnum.PREFIX_LENGTH_EIGHT.getCategory() + " " +
                BmcFeatureEnum.PREFIX_LENGTH_EIGHT.getLabel(), PREFIX_LENGTH);
        tooltipMap.put(BmcFeatureEnum.POLICY_EIGHT.getCategory() + " " +
                BmcFeatureEnum.POLICY_EIGHT.getLabel(), POLICY);
        tooltipMap.put(BmcFeatureEnum.ADDRESS_NINE.getCategory() + " " +
                BmcFeatureEnum.ADDRESS_NINE.getLabel(), IP);
        tooltipMap.put(BmcFeatureEnum.PREFIX_LENGTH_NINE.getCategory() + " " +
                BmcFeatureEnum.PREFIX_LENGTH_NINE.getLabel(), PREFIX_LENGTH);
        tooltipMap.put(BmcFeatureEnum.POLICY_NINE.getCategory() + " " +
                BmcFeatureEnum.POLICY_NINE.getLabel(), POLICY);
        // Slot 10 is the last access control slot that BmcFeatureEnum defines.
        tooltipMap.put(BmcFeatureEnum.ADDRESS_TEN.getCategory() + " " +
                BmcFeatureEnum.ADDRESS_TEN.getLabel(), IP);
        tooltipMap.put(BmcFeatureEnum.PREFIX_LENGTH_TEN.getCategory() + " " +
                BmcFeatureEnum.PREFIX_LENGTH_TEN.getLabel(), PREFIX_LENGTH);
        tooltipMap.put(BmcFeatureEnum.POLICY_TEN.getCategory() + " " +
                BmcFeatureEnum.POLICY_TEN.getLabel(), POLICY);

        // Last entry. The map ends with 43 entries, one for each BmcFeatureEnum constant except
        // UNKNOWN.
        tooltipMap.put(BmcFeatureEnum.SMCRAKP_MODE.getCategory() + " " +
                BmcFeatureEnum.SMCRAKP_MODE.getLabel(), ENABLE);
    }
}
