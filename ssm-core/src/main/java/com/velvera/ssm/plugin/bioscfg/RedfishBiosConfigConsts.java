/*
 * Attribute keys and values shared by every RedfishBiosConfig subclass through the interface they
 * implement; the ORI_ names serve the one-time boot layout, the rest the HTTPBootPolicy layout.
 */
package com.velvera.ssm.plugin.bioscfg;

public interface RedfishBiosConfigConsts {
    String ATTRIBUTES = "Attributes";

    String SUPPORT_HTTP_BOOT_POLICY = "HTTPBootPolicy";
    /**
     * TRIGGER and CLEAR are the HTTPBootPolicy values written when adding and when removing the
     * boot option.
     */
    String TRIGGER = "Boot Priority #1 instantly";
    String CLEAR = "Apply to each LAN";

    String SELECTIPV4ORIPV6 = "SelectIPv4orIPv6";
    String IPV4 = "IPv4";
    String IPV6 = "IPv6";

    String BOOT_URI = "BootURI";

    String BOOTDESCRIPTION = "BootDescription";

    /**
     * Matched against top-level keys ignoring case by RedfishBiosConfig.getBootMode.
     */
    String BOOT_MODE_SELECT = "Bootmodeselect";

    String HTTPS_BOOT_CHECKS_HOSTNAME = "HTTPSBootChecksHostname";

    String HTTPS_BOOT_CHECKS_HOSTNAME_DISABLED = "Disabled (WARNING: Security Risk!!)";

    String ORI_SUPPORT_HTTP_BOOT = "HTTPBootOneTime";

    String ENABLED = "Enabled";

    String DISABLED = "Disabled";

    String ORI_INPUT_THE_DESCRIPTION_v4 = "InputthedescriptionforIPv4BootOption";
    String ORI_INPUT_THE_DESCRIPTION_v6 = "InputthedescriptionforIPv6BootOption";

    String ORI_BOOT_URI_v4 = "IPv4BootURI";
    String ORI_BOOT_URI_v6 = "IPv6BootURI";
}
