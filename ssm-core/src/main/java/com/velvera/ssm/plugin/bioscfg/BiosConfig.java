/*
 * Defines a BIOS configuration held as text with a backing file. Callers read or replace the
 * content, and can apply or remove HTTP boot settings for IPv4 and IPv6 URLs. They then call
 * toFile to get the file to push, and clone copies the settings to a new path.
 */
package com.velvera.ssm.plugin.bioscfg;

import java.io.File;
import java.nio.file.Path;

import org.apache.commons.lang3.StringUtils;

public interface BiosConfig {
    String BOOT_MODE_LEGACY = "LEGACY";
    String BOOT_MODE_DUAL = "DUAL";
    String BOOT_MODE_UEFI = "UEFI";

    enum BootMode {
        LEGACY, DUAL, UEFI, UNKNOWN
    }

    String getContent();

    void setContent(String content);

    File toFile();

    boolean supportHttpBoot();

    BootMode getBootMode();

    void applyHttpBoot(String Url);

    void applyHttpBootV6(String url);

    void applyDeleteHttpBoot(BiosConfig originalBiosConfig);

    void applyDeleteHttpBootV6(BiosConfig originalBiosConfig);

    /**
     *
     * @param path the path to store the cloned BiosConfig
     * @return return The BiosConfig with same setting but with a new path
     */
    BiosConfig clone(Path path);

    Path getConfigPath();

    /**
     * Checks case-insensitively in the order LEGACY, UEFI, DUAL, so text containing both "LEGACY"
     * and "UEFI" yields LEGACY. Null or unmatched text yields UNKNOWN.
     */
    default BootMode convertBootMode(String bootModeStr) {
        if (StringUtils.containsIgnoreCase(bootModeStr, BOOT_MODE_LEGACY)) {
            return BootMode.LEGACY;
        } else if (StringUtils.containsIgnoreCase(bootModeStr, BOOT_MODE_UEFI)) {
            return BootMode.UEFI;
        } else if (StringUtils.containsIgnoreCase(bootModeStr, BOOT_MODE_DUAL)) {
            return BootMode.DUAL;
        } else {
            return BootMode.UNKNOWN;
        }
    }
}
