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

/**
 * Supplies the kickstart (ks.cfg) for VMware ESXi installation: the version-specific extra
 * commands of CONFIG_FOLDER/<subtype>/esxi<major version>_ks.property, with macros replaced,
 * are appended to the answer file when that file is present.
 */
public class ESXIKS extends AbstractKS {

    @Override
    void appendKS() throws IOException {
        // The subtype is part of the extra file's path, so a missing OS name stops here.
        if (null == mIsoInfo.getOsName()) {
            throw new UnhandledException("Not supported yet.");
        }

        String majorVersion = mIsoInfo.getMajorVersion();
        String ksProperty = StringUtil.apendStrings(EXTRA_KS_PREFIX, mIsoInfo.getOsName().getSubtype(), File.separator,
                OSTypeEnum.ESXI.getKeyName().toLowerCase(Locale.ENGLISH), majorVersion, EXTRA_KS_POSTFIX);

        File extra = new File(ksProperty);
        if (!extra.isFile()) {
            return;
        }
        String extraContent = MacroHandler.replaceMacros(FileUtil.getContent(extra));
        mFileContent = StringUtil.apendStrings(mFileContent, PlatformUtil.newline, extraContent);
    }

    @Override
    IBootLoaderCfg getBootLoader() {
        return new ESXIBootLoader();
    }
}
