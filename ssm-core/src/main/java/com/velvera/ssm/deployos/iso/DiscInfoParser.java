/*
 * Recognises an ESXi installation image by its .DISCINFO file and reads the OS version from it.
 * Callers set the root path first. canExecute then reads the file into content and accepts it only
 * if the text contains "ESXi", and parse works from that cached content. If parse is called before
 * a successful canExecute, it returns at once and every result stays null.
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

public class DiscInfoParser implements IIsoInfoParser {
    private static Logger logger = LoggerFactory.getLogger(DiscInfoParser.class);
    private static final String ESXI_SHORT_NAME = "ESXi";
    private static final Path DISCINFO = Paths.get(".DISCINFO");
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
        // A null or empty cache means canExecute has not succeeded, so there is nothing to parse.
        if (Strings.isNullOrEmpty(content)) {
            return;
        }

        getVMWareType(content);
    }

    /**
     * Get vmware type for identify version and os
     *
     * @param discInfo file ".DISCINFO" content
     */
    private void getVMWareType(String discInfo) {
        String[] line = StringUtil.splitToLines(discInfo);
        // Uses the second line, so the file needs at least two lines. "Version: " is removed, then
        // everything from the first dot-number-hyphen is removed; for example "Version:
        // 6.7.0-8169922" becomes "6.7".
        this.osVersion = line[1].replaceAll("Version: ", "").replaceAll("\\.([0-9]+)-.*", "").trim();
        // The type is looked up from the ESXi key name plus the trimmed version, so an
        // unrecognised version depends on how parseType handles it.
        this.osName = OSTypeEnum.parseType(OSTypeEnum.ESXI.getKeyName() + " " + this.osVersion);
        // Always reports 64-bit; the file text is not checked for this.
        this.is64Bit =  true;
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
        // With a null or empty path, rootPath keeps its previous value and only filePath is reset.
        if (Strings.isNullOrEmpty(path)) {
            filePath = Paths.get("");
        } else {
            rootPath = Paths.get(path);
            filePath = rootPath.resolve(DISCINFO);
        }
    }

    @Override
    public boolean canExecute() {
        if (!hasInfoFile()) {
            logger.debug("File not found. filePath: [{}]", filePath);
            return false;
        }

        try {
            // The content is cached here so that parse reads the same text without opening the
            // file again.
            content = FileUtil.getContent(filePath.toFile());
        } catch (IOException ex) {
            logger.error("Fail to get file content. ex:{}", ex.getMessage(), ex);
            return false;
        }

        if (content.contains(ESXI_SHORT_NAME)) {
            return true;
        } else {
            return false;
        }
    }
}
