package com.velvera.ssm.deployos.iso;

import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.deployos.enums.OSTypeEnum;

import java.io.File;
import java.io.IOException;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IsoInfo {
    private static Logger logger = LoggerFactory.getLogger(IsoInfo.class);
    private static final String EFI = "EFI";

    private String mIsoRootPath = null;
    private OSTypeEnum mOsName = null;
    private String mOsVersion = null;
    private boolean mIsUEFI = false;
    private Boolean mIs64Bit = null;

    /**
     * Iso information constructor
     *
     * @param aIsoPath is a path of the ISO image directory
     * @throws IOException
     */
    public IsoInfo(String aIsoPath) throws IOException {
        // aIsoPath must be non-null, because init calls endsWith on it.
        mIsoRootPath = aIsoPath;
        init();
    }

    /**
     * init Iso information
     *
     * @throws IOException
     */
    public void init() throws IOException {
        // Example: "/mnt/iso" becomes "/mnt/iso/"; a path that already ends with the separator is
        // kept as is.
        mIsoRootPath = mIsoRootPath.endsWith(File.separator) ? mIsoRootPath
                : StringUtil.apendStrings(mIsoRootPath, File.separatorChar);

        // The UEFI check does not depend on whether any parser matches.
        checkUEFI(mIsoRootPath);

        IIsoInfoParser parser = getInfoParser();
        if (parser != null) {
            parser.parse();
            mOsName = parser.getOsName();
            mOsVersion = parser.getOsVersion();
            mIs64Bit = parser.is64Bit();
        } else {
            logger.debug("No isoinfo parser created. Iso:[{}]", mIsoRootPath);
        }

    }

    /**
     * Get ISO os type
     *
     * @return osType is represent ISO image os type
     */
    public OSTypeEnum getOsName() {
        return mOsName;
    }

    /**
     * Get ISO os version
     *
     * @return osVersion is represent ISO image os version
     */
    public String getOsVersion() {
        return mOsVersion;
    }

    /**
     * is UEFI
     *
     * @return
     *      true means the ISO image contains an EFI folder
     *      false means it does not
     */
    public boolean isUEFI() {
        return mIsUEFI;
    }

    /**
     * is 64Bit
     *
     * @return
     *      true means 64bit
     *      false means 32bit or unknown
     */
    public boolean is64Bit() {
        // An unknown bitness (null) is reported as false.
        return mIs64Bit == null ? false : mIs64Bit.booleanValue();
    }

    public String getMajorVersion() {
        // Strips every dot-number group, for example "20.04.1" gives "20" and "6.7" gives "6"; a
        // null version gives null.
        return mOsVersion != null ? mOsVersion.replaceAll("\\.[\\d]+" , "") : null;
    }

    private void checkUEFI(String aSourceDir) {
        // The root already ends with a separator, so this joins to a doubled slash such as
        // "/mnt/iso//EFI", which File accepts.
        File uefiFolder = new File(aSourceDir + "/" + EFI);
        if (uefiFolder.exists()) {
            // Never reset to false, so a repeated init keeps an earlier true.
            mIsUEFI = true;
        }
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("os name: ").append(mOsName == null ? "Unkown" : mOsName).append("\n");
        sb.append("os version: ").append(mOsVersion == null ? "Unkown" : mOsVersion).append("\n");
        sb.append("os type: ").append(mIs64Bit == null ? "Unkown" : mIs64Bit);

        return sb.toString();
    }

    private IIsoInfoParser getInfoParser() {
        // Parsers are tried in provider order; findFirst stops the lazy stream, so parsers after
        // the first match are never probed.
        Optional<IIsoInfoParser> opt = getParserProvider()
                .create()
                .stream()
                .map(p -> {
                    p.setPath(mIsoRootPath);
                    return p;
                })
                .filter(IIsoInfoParser::canExecute)
                .findFirst();

        if (opt.isPresent()) {
            return opt.get();
        } else {
            return null;
        }
    }

    /**
     * Package-private and overridable, so a subclass in this package can supply another provider.
     */
    ParserProvider getParserProvider() {
        return ParserProvider.get();
    }

}
