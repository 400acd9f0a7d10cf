/*
 * Builds HTTP-boot patches for the older attribute layout, where HTTPBootOneTime switches HTTP
 * boot and each IP version has its own description and URI keys. Apply methods replace the content
 * with an Attributes object holding only those keys, and setContent marks it dirty for the next
 * toFile.
 */
package com.velvera.ssm.plugin.bioscfg;

import com.google.gson.JsonObject;
import com.velvera.ssm.exception.UnhandledException;

import java.io.File;
import java.nio.file.Path;

/**
 * Legacy bios configuration using the one-time HTTP boot attribute and per-IP-version boot URI fields.
 */
public class OriginalRedfishBiosConfig extends RedfishBiosConfig {

    public OriginalRedfishBiosConfig(final File file) {
        super(file);
    }

    /**
     * Substring test of the one-time boot key against the raw content text.
     */
    @Override
    public boolean supportHttpBoot() {
        return this.content.contains(ORI_SUPPORT_HTTP_BOOT);
    }

    /**
     * Enables one-time boot and fills the IPv4 description and URI; this layout has no IP-version
     * selector key, so the version is chosen by which keys are written.
     */
    @Override
    public void applyHttpBoot(final String uri) {
        if (!supportHttpBoot()) {
            throw new UnhandledException("Don't support http boot on this platform.");
        }
        JsonObject json = new JsonObject();
        JsonObject attributesObj = new JsonObject();
        attributesObj.addProperty(ORI_SUPPORT_HTTP_BOOT, ENABLED);
        attributesObj.addProperty(ORI_INPUT_THE_DESCRIPTION_v4, "SSM Diagnose Boot");
        attributesObj.addProperty(ORI_BOOT_URI_v4, uri);
        json.add(ATTRIBUTES, attributesObj);
        setContent(json.toString());
    }

    @Override
    public void applyHttpBootV6(final String uri) {
        if (!supportHttpBoot()) {
            throw new UnhandledException("Don't support http boot on this platform.");
        }

        JsonObject json = new JsonObject();
        JsonObject attributesObj = new JsonObject();
        attributesObj.addProperty(ORI_SUPPORT_HTTP_BOOT, ENABLED);
        attributesObj.addProperty(ORI_INPUT_THE_DESCRIPTION_v6, "SSM Diagnose Boot");
        attributesObj.addProperty(ORI_BOOT_URI_v6, uri);
        json.add(ATTRIBUTES, attributesObj);
        setContent(json.toString());
    }

    /**
     * Disables one-time boot and blanks the IPv4 URI with a single space; the description key is
     * not part of this patch.
     */
    @Override
    public void applyDeleteHttpBoot(BiosConfig config) {
        JsonObject json = new JsonObject();
        JsonObject attributesObj = new JsonObject();
        attributesObj.addProperty(ORI_SUPPORT_HTTP_BOOT, DISABLED);
        attributesObj.addProperty(ORI_BOOT_URI_v4, " ");
        json.add(ATTRIBUTES, attributesObj);
        setContent(json.toString());
    }

    /**
     * Same as the IPv4 removal, but blanks the IPv6 URI key.
     */
    @Override
    public void applyDeleteHttpBootV6(BiosConfig config) {
        JsonObject json = new JsonObject();
        JsonObject attributesObj = new JsonObject();
        attributesObj.addProperty(ORI_SUPPORT_HTTP_BOOT, DISABLED);
        attributesObj.addProperty(ORI_BOOT_URI_v6, " ");
        json.add(ATTRIBUTES, attributesObj);
        setContent(json.toString());
    }

    /**
     * Re-reads this.file through the constructor, copies path, content and dirty flag, and writes
     * the content to newPath at once.
     */
    @Override
    public BiosConfig clone(Path newPath) {
        final OriginalRedfishBiosConfig config = new OriginalRedfishBiosConfig(this.file);
        config.filePath = newPath;
        config.content = this.content;
        config.isDirty = this.isDirty;

        config.createFile();

        return config;
    }
}
