/*
 * Kickstart answer file for RHEL-family media. appendKS adds a macro-expanded extra kickstart
 * snippet to the loaded answer file, and getBootLoader pairs it with RhelBootLoader. It reads
 * mIsoInfo and mFileContent, so setDvdPath and withAnswerFile must both run before append.
 */
package com.velvera.ssm.deployos.af.impl;

import com.velvera.ssm.common.PlatformUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.deployos.af.IBootLoaderCfg;
import com.velvera.ssm.deployos.af.MacroHandler;
import com.velvera.ssm.deployos.enums.OSTypeEnum;
import com.velvera.ssm.exception.UnhandledException;

import java.io.File;
import java.io.IOException;
import java.util.Locale;

public class RhelKS extends AbstractKS {
    
    @Override
    void appendKS() throws IOException {
        // Media whose OS cannot be identified fails here, before any property path is built.
        if (null == mIsoInfo.getOsName()) {
            throw new UnhandledException("Not supported yet.");
        }
        
        OSTypeEnum os = mIsoInfo.getOsName();
        
        // CentOS and Rocky use RHEL's kickstart files, so map them to the RHEL type of the same version.
        if (os.equals(OSTypeEnum.CENTOS) || os.equals(OSTypeEnum.ROCKY)) {
            // Re-parsing "<RHEL key name> <version>" gives the RHEL type of the same version,
            // whose subtype then selects the property folder; the major version in the file name
            // still comes from the ISO.
            os = OSTypeEnum.parseType(OSTypeEnum.RHEL.getKeyName() + " " + mIsoInfo.getOsVersion());
        }
        
        String majorVersion = mIsoInfo.getMajorVersion();
        String ksProperty = StringUtil.apendStrings(EXTRA_KS_PREFIX, os.getSubtype(), File.separator, 
                OSTypeEnum.RHEL.getKeyName().toLowerCase(Locale.ENGLISH), majorVersion, EXTRA_KS_POSTFIX);

        File extra = new File(ksProperty);
        String extraContent = MacroHandler.replaceMacros(FileUtil.getContent(extra));
        
        // The extra snippet goes after the existing content, joined by the platform newline;
        // AbstractKS.append later turns CRLF into LF.
        mFileContent = StringUtil.apendStrings(mFileContent, PlatformUtil.newline, extraContent);
    }

    @Override
    IBootLoaderCfg getBootLoader() {
        return new RhelBootLoader();
    }

}
