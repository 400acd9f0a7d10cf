/*
 * Boot loader for ESXi media that reads BOOT.CFG at a fixed place, under EFI/BOOT in UEFI mode and
 * at the media root otherwise, instead of searching the media. append always goes to appendGrubCfg
 * whatever the mode, so the isolinux hook stays empty. The only edit adds a kickstart location to
 * the kernelopt line.
 */
package com.velvera.ssm.deployos.af.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.deployos.af.IBootLoaderCfg;
import com.velvera.ssm.deployos.iso.IsoInfo;

import java.io.File;
import java.io.IOException;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ESXIBootLoader extends AbstractBootLoader {
    
    private static final String UEFI_BOOT_CFG = "EFI/BOOT/BOOT.CFG";
    private static final String LEGACY_BOOT_CFG = "BOOT.CFG";

    /**
     * Replaces the base lookup, so there is neither a search nor a grub.cfg fallback; the fixed
     * path must exist for getContent to read it.
     */
    @Override
    public IBootLoaderCfg setDvdPath(String aDvdPath, boolean isUEFI) throws IOException {
        mIsUEFI = isUEFI;
        aDvdPath = aDvdPath.endsWith(File.separator) ? aDvdPath : StringUtil.apendStrings(aDvdPath, File.separatorChar);
        mBootLoaderPath = getGrubCfgPath(aDvdPath);
        mCfgContent = FileUtil.getContent(new File(mBootLoaderPath));
        return this;
    }
    
    @Override
    public void append(IsoInfo isoInfo) throws IOException {
        appendGrubCfg(isoInfo);
    }

    @Override
    void appendIsoLinux(IsoInfo isoInfo) throws IOException {
        // We will append all kick start properties to kernelopt option in ESXi's BOOT.CFG.
    }

    @Override
    void appendGrubCfg(IsoInfo isoInfo) throws IOException {
        // ksPath begins with a space so that it separates from the options already on the line.
        final String ksPath = " ks=cdrom:/KS.CFG";
        final String regExp = "(^kernelopt=).*";
        // MULTILINE lets ^ match at each line start, and .* stops at the line end, so
        // matcher.end() is the end of the first kernelopt line: "kernelopt=runweasel" becomes
        // "kernelopt=runweasel ks=cdrom:/KS.CFG". Content without such a line is left unchanged,
        // and later kernelopt lines are not touched.
        Pattern pattern = Pattern.compile(regExp, Pattern.MULTILINE);
        Matcher matcher = pattern.matcher(mCfgContent);
        if (matcher.find()) {
            int indexEndOfLine = matcher.end();
            mCfgContent = new StringBuilder(mCfgContent).insert(indexEndOfLine, ksPath).toString();
        }
    }

    @Override
    String getGrubCfgPath(String aDvdPath) throws IOException {
        if (mIsUEFI) {
            return StringUtil.apendStrings(aDvdPath, UEFI_BOOT_CFG);
        } else {
            return StringUtil.apendStrings(aDvdPath, LEGACY_BOOT_CFG);
        }
    }

}
