/*
 * Builds the Ubuntu answer file by adding the text of an extra per-subtype, per-major-version
 * property file after the existing content, and pairs it with the Ubuntu boot loader.
 */
package com.velvera.ssm.deployos.af.impl;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.deployos.af.IBootLoaderCfg;
import com.velvera.ssm.deployos.enums.OSTypeEnum;
import com.velvera.ssm.exception.UnhandledException;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

/**
* supply answer file content for Ubuntu system installation
* 
* append Ubuntu specified command to answer file
*
*/
public class UbuntuKS extends AbstractKS {

    @Override
    void appendKS() throws IOException {
        // The property file path needs the OS subtype, so a missing OS name stops here.
        if (null == mIsoInfo.getOsName()) {
            throw new UnhandledException("Not supported yet.");
        }

        String majorVersion = mIsoInfo.getMajorVersion();
        String ksProperty = StringUtil.apendStrings(
                EXTRA_KS_PREFIX, mIsoInfo.getOsName().getSubtype(), File.separator,
                OSTypeEnum.UBUNTU.getKeyName().toLowerCase(Locale.ENGLISH),
                majorVersion, "_ks.property");
        File extra = new File(ksProperty);
        String extraContent = FileUtil.getContent(extra);
        // A newline separates old and new content, so the extra text starts on its own line even
        // when mFileContent lacks a trailing newline.
        mFileContent = StringUtil.apendStrings(mFileContent, "\n", extraContent);
    }
    
    @Override
    IBootLoaderCfg getBootLoader() {
        // A new instance on each call, with no state shared between calls.
        return new UbuntuBootLoader();
    }

}
