/*
 * Boot loader for RHEL-family media. In legacy mode it keeps the disc's isolinux.cfg, comments out
 * its default lines and puts a macro-expanded extra file in front. In UEFI mode it replaces the
 * grub config entirely with a macro-expanded template. Both extra files live under
 * CONFIG_FOLDER/<subtype>/ and are named by the RHEL key name in lower case, the major version,
 * and the isolinux or grub postfix.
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

public class RhelBootLoader extends AbstractBootLoader {
    private static final String RHEL6_GRUBCFG_FILE = "EFI/BOOT/BOOTX64.conf";
    private static final String RHEL7_GRUBCFG_FILE = "EFI/BOOT/grub.cfg";
    
    @Override
    void appendIsoLinux(IsoInfo isoInfo) throws IOException {
        // Plain replace touches every occurrence; with the disc's own default directives commented
        // out, the default chosen in the prepended extra content takes effect.
        mCfgContent = mCfgContent.replace("default linux", "#default linux").replace("default vesamenu.c32","#default vesamenu.c32");
        
        String isoLinuxCfg = StringUtil.apendStrings(EXTRA_BOOTLOADER_PREFIX, isoInfo.getOsName().getSubtype(), File.separator, 
                OSTypeEnum.RHEL.getKeyName().toLowerCase(Locale.ENGLISH), isoInfo.getMajorVersion(), EXTRA_ISOLINUX_POSTFIX);
        
        File extra = new File(isoLinuxCfg);
        String extraContent = MacroHandler.replaceMacros(FileUtil.getContent(extra));
        
        // extra first
        mCfgContent = StringUtil.apendStrings(extraContent, "\n", mCfgContent);
    }

    @Override
    void appendGrubCfg(IsoInfo isoInfo) throws IOException {
        String grubCfg = StringUtil.apendStrings(EXTRA_BOOTLOADER_PREFIX, isoInfo.getOsName().getSubtype(), File.separator, 
                OSTypeEnum.RHEL.getKeyName().toLowerCase(Locale.ENGLISH), isoInfo.getMajorVersion(), EXTRA_GRUB_POSTFIX);
        
        // Everything read from the disc's grub file is discarded; only the template content is
        // written back by overwrite.
        mCfgContent = MacroHandler.replaceMacros(FileUtil.getContent(new File(grubCfg)));
    }
    
    /**
     * Major version "7" maps to EFI/BOOT/grub.cfg and "6" to EFI/BOOT/BOOTX64.conf. Any other or
     * unknown version returns null, which makes configGrubCfgPath fall back to searching the media
     * for grub.cfg.
     */
    @Override
    String getGrubCfgPath(String aDvdPath) throws IOException {
        IsoInfo isoInfo = new IsoInfo(aDvdPath);
        if (null == isoInfo.getMajorVersion()) {
            return null;
        } else if (isoInfo.getMajorVersion().equals("7")) {
            return StringUtil.apendStrings(aDvdPath, RHEL7_GRUBCFG_FILE);
        } else if (isoInfo.getMajorVersion().equals("6")) {
            return StringUtil.apendStrings(aDvdPath, RHEL6_GRUBCFG_FILE);
        } else {
            return null;
        }
    }
}
