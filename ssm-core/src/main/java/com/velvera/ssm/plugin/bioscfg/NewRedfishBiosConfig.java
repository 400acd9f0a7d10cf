/*
 * Builds HTTP-boot BIOS attribute patches using fixed attribute names from RedfishBiosConfigConsts
 * rather than a registry lookup. Each apply method replaces the content with an Attributes object
 * holding only the changed keys, and setContent marks the instance dirty so the next toFile writes
 * it out. The IPv4 and IPv6 variants differ only in the SelectIPv4orIPv6 value.
 */
package com.velvera.ssm.plugin.bioscfg;

import com.google.gson.JsonObject;
import com.velvera.ssm.exception.UnhandledException;

import java.io.File;
import java.nio.file.Path;

public class NewRedfishBiosConfig extends RedfishBiosConfig {

    public NewRedfishBiosConfig(final File file) {
        super(file);
    }

    @Override
    public boolean supportHttpBoot() {
        // A raw substring test on the content text, so the key name may match anywhere in the
        // JSON.
        return this.content.contains(SUPPORT_HTTP_BOOT_POLICY);
    }

    /**
     * Sets the policy to TRIGGER with the given URI and a fixed description. The hostname check is
     * disabled only when its key already appears in the current content, so configurations without
     * it get no extra key.
     */
    @Override
    public void applyHttpBoot(final String uri) {
        if (!supportHttpBoot()) {
            throw new UnhandledException("Don't support http boot on this platform.");
        }

        JsonObject json = new JsonObject();

        JsonObject attributesObj = new JsonObject();
        attributesObj.addProperty(SUPPORT_HTTP_BOOT_POLICY, TRIGGER);
        attributesObj.addProperty(SELECTIPV4ORIPV6, IPV4);
        attributesObj.addProperty(BOOTDESCRIPTION, "SSM Diagnose Boot");
        attributesObj.addProperty(BOOT_URI, uri);
        if(this.content.contains(HTTPS_BOOT_CHECKS_HOSTNAME)) {
            attributesObj.addProperty(HTTPS_BOOT_CHECKS_HOSTNAME, HTTPS_BOOT_CHECKS_HOSTNAME_DISABLED);
        }
        json.add(ATTRIBUTES, attributesObj);
        setContent(json.toString());
    }

    @Override
    public void applyHttpBootV6(String uri) {
        if (!supportHttpBoot()) {
            throw new UnhandledException("Don't support http boot on this platform.");
        }

        JsonObject json = new JsonObject();

        JsonObject attributesObj = new JsonObject();
        attributesObj.addProperty(SUPPORT_HTTP_BOOT_POLICY, TRIGGER);
        attributesObj.addProperty(SELECTIPV4ORIPV6, IPV6);
        attributesObj.addProperty(BOOTDESCRIPTION, "SSM Diagnose Boot");
        attributesObj.addProperty(BOOT_URI, uri);
        if(this.content.contains(HTTPS_BOOT_CHECKS_HOSTNAME)) {
            attributesObj.addProperty(HTTPS_BOOT_CHECKS_HOSTNAME, HTTPS_BOOT_CHECKS_HOSTNAME_DISABLED);
        }
        json.add(ATTRIBUTES, attributesObj);
        setContent(json.toString());
    }

    /**
     * Reverse patch without a support check: the policy goes to CLEAR, the description to an empty
     * string and the URI to a single space. The hostname check is restored from the passed
     * config's content, matching a top-level key while ignoring case, and becomes an empty string
     * when no top-level key matches.
     */
    @Override
    public void applyDeleteHttpBoot(BiosConfig config) {
        JsonObject json = new JsonObject();

        JsonObject attributesObj = new JsonObject();
        String content = config.getContent();
        attributesObj.addProperty(SUPPORT_HTTP_BOOT_POLICY, CLEAR);
        attributesObj.addProperty(SELECTIPV4ORIPV6, IPV4);
        attributesObj.addProperty(BOOTDESCRIPTION, "");
        attributesObj.addProperty(BOOT_URI, " ");
        if(content.contains(HTTPS_BOOT_CHECKS_HOSTNAME)) {
            attributesObj.addProperty(HTTPS_BOOT_CHECKS_HOSTNAME, getDefaultHttpsCheckHostnameEnabled(content));
        }
        json.add(ATTRIBUTES, attributesObj);
        setContent(json.toString());
    }

    @Override
    public void applyDeleteHttpBootV6(BiosConfig config) {
        JsonObject json = new JsonObject();

        JsonObject attributesObj = new JsonObject();
        String content = config.getContent();
        attributesObj.addProperty(SUPPORT_HTTP_BOOT_POLICY, CLEAR);
        attributesObj.addProperty(SELECTIPV4ORIPV6, IPV6);
        attributesObj.addProperty(BOOTDESCRIPTION, "");
        attributesObj.addProperty(BOOT_URI, " ");
        if(content.contains(HTTPS_BOOT_CHECKS_HOSTNAME)) {
            attributesObj.addProperty(HTTPS_BOOT_CHECKS_HOSTNAME, getDefaultHttpsCheckHostnameEnabled(content));
        }
        json.add(ATTRIBUTES, attributesObj);
        setContent(json.toString());
    }

    /**
     * The constructor re-reads this.file; path, content and dirty flag are then copied, and the
     * content is written to newPath immediately.
     */
    @Override
    public BiosConfig clone(Path newPath) {
        final NewRedfishBiosConfig config = new NewRedfishBiosConfig(this.file);
        config.filePath = newPath;
        config.content = this.content;
        config.isDirty = this.isDirty;

        config.createFile();

        return config;
    }

    /**
     * Case-insensitive top-level lookup in the given JSON text; an empty string when the key is
     * not found.
     */
    private String getDefaultHttpsCheckHostnameEnabled(final String oriContent) {
        return getJsonContentValue(oriContent, HTTPS_BOOT_CHECKS_HOSTNAME);
    }
}
