/*
 * Holds a SumCmdUtil BIOS config file and its text, read with the encoding SumCmdUtil detects.
 * Edits through setContent or the HTTP boot methods change only the in-memory text and mark it
 * dirty. toFile then writes the text to filePath with the detected encoding and clears the flag.
 * The IPv6 variants do nothing.
 */
package com.velvera.ssm.plugin.bioscfg;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.plugin.sum.util.SumCmdUtil;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;

import org.apache.commons.lang3.StringUtils;

/**
 * The bios configuration from IPMI system
 */
public class IPMIBiosConfig implements BiosConfig {
    private File file;
    protected String content;
    /**
     * True when content may differ from what was last read or written, so toFile knows whether it
     * must write.
     */
    private boolean isDirty = false;
    private Path filePath;
    /**
     * Passed as the URL when deleting, so the boot URI CDATA becomes <![CDATA[ ]]>.
     */
    private static final String DETELE_FEATURE_URL = " ";

    private static final String BOOT_MODE = "<Setting name=\"Boot mode select\"";
    private static final int BOOT_MODE_LEN = BOOT_MODE.length();

    public IPMIBiosConfig(File file) {
        try {
            String encodingType = SumCmdUtil.detectBiosCfgEncodingType(file);
            this.content = FileUtil.getContent(file, encodingType);
        } catch (IOException e) {
            throw new UnhandledException(e);
        }
        this.file = file;
        this.filePath = file.toPath();
    }

    @Override
    public String getContent() {
        return content;
    }

    @Override
    public void setContent(String content) {
        this.content = content;
        this.isDirty = true;
    }

    @Override
    public File toFile() {
        if (!isDirty) {
            return file;
        }

        createFile();
        this.isDirty = false;
        return file;
    }

    private void createFile() {
        try {
            // Detects the encoding from the current file before overwriting; in clone this is
            // still the source file, so the copy is written in the source's encoding.
            String encodingType = SumCmdUtil.detectBiosCfgEncodingType(file);
            FileUtil.create(content, filePath.toString(), encodingType);
            file = filePath.toFile();
        } catch (IOException e) {
            throw new UnhandledException(e);
        }
    }

    @Override
    public boolean supportHttpBoot() {
       // Exact, case-sensitive match here, although HttpBootHandler matches the menu ignoring
       // case.
       return content.contains(HttpBootHandler.HTTP_BOOT_MENU);
    }

    /**
     * @return find the index of the setting name, and read 30 characters from content at this index, which  could be
     * mapped to the boot mode setting
     *
     */
    @Override
    public BootMode getBootMode() {
        int bootModeIndex = StringUtils.indexOfIgnoreCase(content, BOOT_MODE);
        if(bootModeIndex == -1 ) {
            return BootMode.UNKNOWN;
        }

        // Reads the 30 characters after the setting name, clamped at the end of content. E.g. `
        // selectedOption="UEFI" ...` contains UEFI and maps to UEFI, while a value starting beyond
        // those 30 characters gives UNKNOWN.
        String bootModeStr = StringUtils.substring(content, bootModeIndex + BOOT_MODE_LEN, bootModeIndex + BOOT_MODE_LEN + 30);
        return convertBootMode(bootModeStr);
    }

    @Override
    public void applyHttpBoot(String url) {
        if(!supportHttpBoot()) {
            throw new UnhandledException(BiosConfigConsts.DO_NOT_SUPPORT_HTTP_BOOT);
        }

        HttpBootHandler handler = new HttpBootHandler();
        // The handler throws UnhandledException when a required setting is missing, and content is
        // then left unchanged.
        setContent(handler.apply(content, url, false));
    }

    @Override
    public void applyHttpBootV6(String url) {
        // IPMI not support
    }

    @Override
    public void applyDeleteHttpBoot(BiosConfig originalBiosConfig) {
        // Runs without the supportHttpBoot check and does not use the original config; the handler
        // keeps the one-time option and blanks the URI.
        HttpBootHandler handler = new HttpBootHandler();
        setContent(handler.apply(content, DETELE_FEATURE_URL, true));
    }

    @Override
    public void applyDeleteHttpBootV6(BiosConfig originalBiosConfig) {
        // IPMI not support
    }

    @Override
    public BiosConfig clone(Path newPath) {
        // Reads the source file again, then overwrites content, path and dirty flag, and writes
        // the copy to newPath at once whatever the flag.
        IPMIBiosConfig biosConfig = new IPMIBiosConfig(file);

        biosConfig.filePath = newPath;
        biosConfig.content = content;
        biosConfig.isDirty = isDirty;

        biosConfig.createFile();
        return biosConfig;
    }

    @Override
    public Path getConfigPath() {
        return filePath;
    }
}
