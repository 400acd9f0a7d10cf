/*
 * Holds shared strings for the BIOS configuration code: the boot description written into configs,
 * messages returned in plugin states or thrown in exceptions, and the display names of BIOS
 * attributes.
 */
package com.velvera.ssm.plugin.bioscfg;

/**
 * bios configuration related constants
 */
public interface BiosConfigConsts {
    String BOOT_DESCRIPTION = "SSM Diagnose Boot";
    /**
     * Wraps the description in an XML CDATA section, giving <![CDATA[SSM Diagnose Boot]]>;
     * HttpBootHandler substitutes this for the existing CDATA of the description value.
     */
    String BOOT_DESCRIPTION_XML = "<![CDATA[" + BOOT_DESCRIPTION + "]]>";

    /*
     * PSTAT plugin message
     */
    String GET_CURRENT_BIOS_CFG_FAILED_PREFIX ="Get current bios cfg file failed. Summary: ";
    String FAILED_TO_CHANGE_BIOS_CONFIG_PREFIX = "Failed to change bios config. Summary: ";
    String CHANGE_BIOS_CONFIG_SUCCESSFULLY = "Change bios config successfully.";
    String GET_CURRENT_BIOS_REGISTRY_FILE_FAILED_PREFIX = "Get current bios registry file failed. IP: ";
    String GET_REGISTRY_RESOURCE_FAILED_PREFIX = "Get registry resource failed. IP: ";
    String SAVE_CURRENT_BIOS_REGISTRY_FAILED_PREFIX = "Save current bios registry file failed. Summary: ";
    String PARSE_BIOS_REGISTORY_FAIL = "Parse bios registry fail.";
    String DO_NOT_SUPPORT_HTTP_BOOT = "Don't support http boot on this platform.";
    /**
     * Uses a {} placeholder for logger formatting, while REGISTRY_DISPLAY_NAME_NOT_FOUND_FORMAT
     * below carries the same text with %s for String.format.
     */
    String REGISTRY_DISPLAY_NAME_NOT_FOUND = "Registry display name: {} not found.";

    /*
     * Exception message
     */
    String REGISTRY_DISPLAY_NAME_NOT_FOUND_FORMAT = "Registry display name: %s not found.";

    /**
     * DMTF standard bios attribute
     */
    String HTTP_BOOT_POLICY_DISPLAY_NAME = "HTTP Boot Policy";
    String BOOT_MODE_SELECT_DISPLAY_NAME = "Boot Mode Select";
    String BOOT_URI_DISPLAY_NAME = "Boot URI";
    String BOOT_DESCRIPTION_DISPLAY_NAME = "Boot Description";
    String HTTPS_BOOT_CHECK_HOST_NAME_DISPLAY_NAME = "HTTPS Boot Checks Hostname";

    /** SMC OEM bios attribute */
    String SELECT_IPV4_OR_IPV6_DISPLAY_NAME = "Select IPv4 or IPv6";
}
