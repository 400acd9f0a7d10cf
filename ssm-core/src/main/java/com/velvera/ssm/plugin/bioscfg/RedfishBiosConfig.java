/*
 * Holds a BIOS configuration as JSON text loaded from a file, together with its parsed JsonObject,
 * and tracks whether the text changed since it was last written. Subclasses build attribute
 * patches and pass them to setContent, which parses them again and marks the instance dirty.
 * toFile then writes the text to filePath once and clears the flag. Boot mode is read from a
 * top-level key of the parsed object.
 */
package com.velvera.ssm.plugin.bioscfg;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.exception.UnhandledException;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class RedfishBiosConfig implements BiosConfig, RedfishBiosConfigConsts {

    /**
     * Raw JSON text; subclasses test for attribute support with substring checks against it.
     */
    protected String content;
    protected File file;
    /**
     * Destination for writes; it starts as the source file's path and is moved by clone.
     */
    protected Path filePath;
    protected boolean isDirty = false;

    protected JsonObject contentJsonObj;
    public static Logger logger = LoggerFactory.getLogger(RedfishBiosConfig.class);

    /**
     * Reads the file as UTF-8 and parses it; an IOException becomes UnhandledException, and
     * content, file and path are set only after a successful read.
     */
    public RedfishBiosConfig(final File file) {
        String content = null;
        try {
            content = FileUtil.getContent(file, StandardCharsets.UTF_8.name());
            Gson gson = new Gson();
            this.contentJsonObj = gson.fromJson(content, JsonObject.class);
        } catch (IOException e) {
            throw new UnhandledException(e);
        }

        this.content = content;
        this.file = file;
        this.filePath = file.toPath();
    }

    @Override
    public String getContent() {
        return this.content;
    }

    /**
     * Keeps the text and its parsed form in step and flags the change so toFile knows a write is
     * due.
     */
    @Override
    public void setContent(final String content) {
        this.content = content;
        this.contentJsonObj = new Gson().fromJson(content, JsonObject.class);
        this.isDirty = true;
    }

    /**
     * Writes only while dirty, so several calls after one change write once; a clean instance
     * returns the file as loaded or last written.
     */
    @Override
    public File toFile() {
        if(! this.isDirty) {
            return this.file;
        }

        createFile();
        this.isDirty = false;

        return file;
    }

    /**
     * After writing, file points at filePath, so a clone's file becomes its new path.
     */
    protected void createFile() {
        try {
            FileUtil.create(this.content, this.filePath.toString(), StandardCharsets.UTF_8.name());
            this.file = this.filePath.toFile();
        } catch (IOException e) {
            throw new UnhandledException(e);
        }
    }

    protected String getJsonContentValue(String oriContent, String fieldKey) {
        Gson gson = new Gson();
        JsonObject contentdObj = gson.fromJson(oriContent, JsonObject.class);
        return getJsonObjectValue(contentdObj, fieldKey);
    }

    /**
     * Scans top-level keys ignoring case and returns the first match as a string, or an empty
     * string when none matches.
     */
    private String getJsonObjectValue(JsonObject contentJsonObj, String fieldKey) {
        String httpsCheckHostStr = "";
        for (Map.Entry<String, JsonElement> elementEntry : contentJsonObj.entrySet()) {
            String key = elementEntry.getKey();
            if (key.equalsIgnoreCase(fieldKey)) {
                httpsCheckHostStr = contentJsonObj.get(key).getAsString();
                break;
            }
        }
        return httpsCheckHostStr;
    }

    /**
     * A missing Bootmodeselect key yields an empty string and falls back to UEFI. An empty value
     * throws BootModeValueNotFoundException, which, like any other exception here, is logged and
     * mapped to UNKNOWN.
     */
    @Override
    public BootMode getBootMode() {
        try {
            final String bootModeStr = getBootModeStrIgnorecase();
            if(bootModeStr.isEmpty()) {
                return BiosConfig.BootMode.UEFI;
            }
            return convertBootMode(bootModeStr);
        } catch (Exception e) {
            logger.warn("Warning!! can't get Bootmodeselect", e);
            return BiosConfig.BootMode.UNKNOWN;
        }
    }

    private String getBootModeStrIgnorecase() throws BootModeValueNotFoundException {
        String bootModeStr = "";
        for (Map.Entry<String, JsonElement> elementEntry : contentJsonObj.entrySet()) {
            String key = elementEntry.getKey();
            if (!key.equalsIgnoreCase(RedfishBiosConfigConsts.BOOT_MODE_SELECT)) {
                continue;
            }
            bootModeStr = contentJsonObj.get(key).getAsString();
            if(bootModeStr.isEmpty()) {
                throw new BootModeValueNotFoundException();
            }
            break;
        }
        return bootModeStr;
    }

    @Override
    public Path getConfigPath() {
        return this.filePath;
    }

}
