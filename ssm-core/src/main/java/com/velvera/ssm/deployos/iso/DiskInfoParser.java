/*
 * Recognises an Ubuntu Server image by its .disk/info file and derives the version and
 * architecture from that text. setPath must come first. canExecute then loads and caches the file
 * and accepts it only when it contains "Ubuntu-Server", and parse fills the results from the
 * cache. Without a successful canExecute, parse does nothing and the version and bitness stay
 * null.
 */
package com.velvera.ssm.deployos.iso;

import com.google.common.base.Strings;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.deployos.enums.OSTypeEnum;

import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DiskInfoParser implements IIsoInfoParser {
    private static Logger logger = LoggerFactory.getLogger(DiskInfoParser.class);
    private static final String UBUNTU_SERVER_FULL_NAME = "Ubuntu-Server";
    private static final Path DISKINFO = Paths.get(".disk", "info");
    private Path rootPath;
    private Path filePath;
    private OSTypeEnum osName = null;
    private String osVersion = null;
    private Boolean is64Bit = null;
    private String content = null;

    @Override
    public boolean hasInfoFile() {
        return filePath.toFile().exists();
    }

    @Override
    public void parse() throws IOException {
        if (Strings.isNullOrEmpty(content)) {
            return;
        }

        getUbuntuOSType(content);
    }

    /**
     * Get ubuntu os type for identify version and os
     *
     * @param diskInfo file ".disk/info" content
     */
    private void getUbuntuOSType(String diskInfo) {
        String info[] = StringUtil.splitWithoutEmptyString(diskInfo, " ");
        // The second space-separated token is taken as the version, for example "Ubuntu-Server
        // 20.04.1 LTS" gives "20.04.1". The text must have at least two tokens.
        this.osVersion = info[1];
        this.osName = OSTypeEnum.parseType(OSTypeEnum.UBUNTU.getKeyName() + " " + this.osVersion);
        // True when "amd64" or "x86_64" appears anywhere in the text; otherwise false, so after a
        // parse this is never null.
        this.is64Bit = diskInfo.contains("amd64") || diskInfo.contains("x86_64");
    }

    @Override
    public OSTypeEnum getOsName() {
        return this.osName;
    }

    @Override
    public String getOsVersion() {
        return this.osVersion;
    }

    @Override
    public Boolean is64Bit() {
        return this.is64Bit;
    }

    @Override
    public void setPath(String path) {
        if (Strings.isNullOrEmpty(path)) {
            filePath = Paths.get("");
        } else {
            rootPath = Paths.get(path);
            filePath = rootPath.resolve(DISKINFO);
        }
    }

    @Override
    public boolean canExecute() {
        if (!hasInfoFile()) {
            logger.debug("File not found. filePath: [{}]", filePath);
            return false;
        }

        try {
            content = FileUtil.getContent(filePath.toFile());
        } catch (IOException ex) {
            logger.error("Fail to get file content. ex:{}", ex.getMessage(), ex);
            return false;
        }

        if (content.contains(UBUNTU_SERVER_FULL_NAME)) {
            // A generic UBUNTU type is set here, and parse later replaces it with the
            // version-specific result of parseType.
            this.osName = OSTypeEnum.UBUNTU;
            return true;
        } else {
            return false;
        }
    }

}
