/*
 * Supplies the Ubuntu-specific boot configuration. Each append method reads a template file from a
 * path built from the extra bootloader prefix, the OS subtype, the lowercased Ubuntu key name and
 * the major version. It expands the file's macros and stores the result in the inherited
 * mCfgContent. getGrubCfgPath locates grub.cfg on the mounted disc.
 */
package com.velvera.ssm.deployos.af.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.deployos.af.MacroHandler;
import com.velvera.ssm.deployos.enums.OSTypeEnum;
import com.velvera.ssm.deployos.iso.IsoInfo;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
 * Configure boot parameters for Ubuntu system
 *
 */
public class UbuntuBootLoader extends AbstractBootLoader {
    
    /**
     * Relative to the disc root and joined as-is by getGrubCfgPath.
     */
    private static final String UBUNTU_GRUBCFG_FILE = "boot/grub/grub.cfg";

    @Override
    void appendIsoLinux(IsoInfo isoInfo) throws IOException {
        // The major version sits directly after the key name, so version 20 gives a file name
        // ending in "20_isolinux.property".
        String isoLinuxCfg = StringUtil.apendStrings(
                EXTRA_BOOTLOADER_PREFIX, isoInfo.getOsName().getSubtype(), File.separator,
                OSTypeEnum.UBUNTU.getKeyName().toLowerCase(Locale.ENGLISH),
                isoInfo.getMajorVersion(), "_isolinux.property");
        // The isolinux template has its macros expanded, like the grub template.
        mCfgContent = MacroHandler.replaceMacros(FileUtil.getContent(new File(isoLinuxCfg)));
    }

    @Override
    void appendGrubCfg(IsoInfo isoInfo) throws IOException {
        // Same path layout as the isolinux template, differing only in the "_grub.property"
        // suffix.
        String grubCfg = StringUtil.apendStrings(
                EXTRA_BOOTLOADER_PREFIX, isoInfo.getOsName().getSubtype(), File.separator,
                OSTypeEnum.UBUNTU.getKeyName().toLowerCase(Locale.ENGLISH),
                isoInfo.getMajorVersion(), "_grub.property");
        // Assignment replaces any earlier content, so whichever append method runs last decides
        // mCfgContent.
        mCfgContent = MacroHandler.replaceMacros(FileUtil.getContent(new File(grubCfg)));
    }

    @Override
    String getGrubCfgPath(String aDvdPath) throws IOException {
        // No separator is added, so aDvdPath must end with one: "/mnt/dvd/" gives
        // "/mnt/dvd/boot/grub/grub.cfg".
        return StringUtil.apendStrings(aDvdPath, UBUNTU_GRUBCFG_FILE);
    }
}
