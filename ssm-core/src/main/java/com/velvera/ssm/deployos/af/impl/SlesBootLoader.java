/*
 * Supplies SLES boot loader settings: the isolinux or GRUB content is read from a per-subtype
 * property file named after the lower-cased SLES key and the ISO major version, run through
 * MacroHandler.replaceMacros, and stored in the inherited mCfgContent. The isolinux path on the
 * DVD depends on an optional boot/directory.yast file.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Configure boot parameters for SLES system
 */
public class SlesBootLoader extends AbstractBootLoader {

    /**
     * Used when the media has no directory.yast; the trailing slash lets it sit directly before
     * LOADER in the path.
     */
    private static final String DEFAULT_BOOT_DIR = "x86_64/";

    private static final String BOOT = "boot";
    private static final String LOADER = "loader";

    private static final String DIRECTORY_YAST = BOOT + File.separatorChar + "directory.yast";
    private static final String SLES_GRUBCFG_FILE = "EFI/BOOT/grub.cfg";

    @Override
    void appendIsoLinux(IsoInfo isoInfo) throws IOException {
        String isoLinuxCfg = StringUtil.apendStrings(
                EXTRA_BOOTLOADER_PREFIX, isoInfo.getOsName().getSubtype(), File.separator,
                OSTypeEnum.SLES.getKeyName().toLowerCase(Locale.ENGLISH),
                isoInfo.getMajorVersion(), "_isolinux.property");
        // Assigns rather than appends, so any earlier mCfgContent is replaced.
        mCfgContent = MacroHandler.replaceMacros(FileUtil.getContent(new File(isoLinuxCfg)));
    }

    /**
     * Returns the file content as read, line breaks included, so the caller must reduce it to a
     * directory name.
     */
    private static String getBootDir(String aDvdPath) throws IOException {
        File bootMetadata = new File(StringUtil.apendStrings(aDvdPath, File.separatorChar, DIRECTORY_YAST));

        if (bootMetadata.exists()) {
            return FileUtil.getContent(bootMetadata);
        } else {
            return DEFAULT_BOOT_DIR;
        }
    }

    @Override
    protected String configIsoLinuxCfgPath(String aDvdPath) throws IOException {
        String dirName = getBootDir(aDvdPath);
        // Greedy but line-bound: find keeps the first line holding a slash, up to its last slash,
        // so "x86_64/\n" becomes "x86_64/"; with no slash at all, the content is used unchanged.
        Pattern pattern = Pattern.compile(".*\\/");
        Matcher m = pattern.matcher(dirName);
        if (m.find()) {
            dirName = m.group(0);
        }

        // aDvdPath is joined to BOOT with no separator, so it must end with one: "/mnt/dvd/" with
        // the default gives "/mnt/dvd/boot/x86_64/loader/isolinux.cfg" on Unix.
        return StringUtil.apendStrings(aDvdPath, BOOT, File.separatorChar, dirName, LOADER, File.separatorChar, "isolinux.cfg");
    }
    
    @Override
    void appendGrubCfg(IsoInfo isoInfo) throws IOException {
        String grubCfg = StringUtil.apendStrings(
                EXTRA_BOOTLOADER_PREFIX, isoInfo.getOsName().getSubtype(), File.separator,
                OSTypeEnum.SLES.getKeyName().toLowerCase(Locale.ENGLISH), 
                isoInfo.getMajorVersion(), "_grub.property");
        mCfgContent = MacroHandler.replaceMacros(FileUtil.getContent(new File(grubCfg)));
    }

    @Override
    String getGrubCfgPath(String aDvdPath) throws IOException {
        // Also joined without a separator, so aDvdPath must end with one.
        return StringUtil.apendStrings(aDvdPath, SLES_GRUBCFG_FILE);
    }
}
