/*
 * Builds HTTP-boot BIOS attribute patches for platforms whose attribute names vary, resolving each
 * name at construction from a registry keyed by human-readable display name. The constructor
 * parses the registry and keeps the first entry found for each of six display names in a
 * BiosAttribute holder. Every later method reads attribute names from that holder instead of fixed
 * constants. Apply methods check that the required attributes were resolved, then replace the
 * content with an Attributes object holding only the patch; the inherited setContent marks it
 * dirty so toFile rewrites the file.
 */
package com.velvera.ssm.plugin.bioscfg;

import com.google.common.collect.Sets;
import com.google.gson.JsonObject;
import com.velvera.ssm.exception.UnhandledException;
import com.velvera.ssm.redfish.registry.biosattribute.BiosAttributeRegistry;
import com.velvera.ssm.redfish.registry.biosattribute.BiosRegistryParser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Bios configuration whose attribute names are looked up by display name in the HII registry.
 */
public class NewHiiRedfishBiosConfig extends RedfishBiosConfig {
    /**
     * Static logger of this class; it hides the parent's field of the same name and is the one the
     * nested BiosAttribute logs through.
     */
    public static final Logger logger = LoggerFactory.getLogger(NewHiiRedfishBiosConfig.class);
    /**
     * Display names handed to the parser along with the registry; BiosAttribute looks up these
     * same six names in the returned table, so a new lookup there needs its name added here as
     * well.
     */
    private final static Set<String> BIOS_OPTION_DISPLAY_NAMES = Sets.newHashSet(
            "HTTP Boot Policy",
            "Boot Mode Select",
            "Boot URI",
            "Boot Description",
            "HTTPS Boot Checks Hostname",
            "Select IPv4 or IPv6"
    );
    /**
     * Kept so clone can build a fresh instance by parsing the same registry again.
     */
    private final String registry;
    private final BiosAttribute biosAttribute;

    public NewHiiRedfishBiosConfig(final File file, final String registry) {
        super(file);

        this.registry = registry;
        Map<String, List<BiosAttributeRegistry.Attributes>> attributeTable;
        try {
            // An IOException from parsing surfaces as UnhandledException, so construction either
            // yields a fully resolved holder or fails outright.
            attributeTable = BiosRegistryParser.parse(registry, BIOS_OPTION_DISPLAY_NAMES);
        } catch (IOException e) {
            throw new UnhandledException(e, "Parse bios registry fail.");
        }

        biosAttribute = new BiosAttribute(attributeTable);
    }

    /**
     * Reads the current value of the registry's Boot Mode Select entry rather than scanning the
     * content as the parent does. A missing entry logs a warning and falls back to UEFI, an empty
     * current value gives UNKNOWN, and any other string goes to convertBootMode.
     */
    @Override
    public BiosConfig.BootMode getBootMode() {
        Optional<BiosAttributeRegistry.Attributes> bootModeSelect = biosAttribute.bootModeSelect;

        if (!bootModeSelect.isPresent()) {
            logger.warn("Warning!! can't get Bootmodeselect");
            return BiosConfig.BootMode.UEFI;
        }
        final String bootModeStr = bootModeSelect.get().getCurrentValue();
        if(bootModeStr.isEmpty()) {
            return BiosConfig.BootMode.UNKNOWN;
        }

        return convertBootMode(bootModeStr);
    }

    /**
     * True only when HTTP Boot Policy was resolved and its attribute name appears anywhere in the
     * raw content text; this is a substring test, not a JSON key lookup.
     */
    @Override
    public boolean supportHttpBoot() {
        return (biosAttribute.httpBootPolicy.isPresent()
                && this.content.contains(biosAttribute.httpBootPolicy.get().getAttributeName()));
    }

    @Override
    public void applyHttpBoot(final String uri) {
        applyHttpBoot(uri, IPV4);
    }

    @Override
    public void applyHttpBootV6(String uri) {
        applyHttpBoot(uri, IPV6);
    }

    @Override
    public void applyDeleteHttpBoot(BiosConfig config) {
        applyDeleteHttpBoot(config, IPV4);
    }

    @Override
    public void applyDeleteHttpBootV6(BiosConfig config) {
        applyDeleteHttpBoot(config, IPV6);
    }

    /**
     * Re-runs the constructor, which reads this.file from disk and parses the registry again, then
     * copies path, content and dirty flag and writes the content to newPath at once, so the
     * clone's file exists when it is returned.
     */
    @Override
    public BiosConfig clone(Path newPath) {
        final NewHiiRedfishBiosConfig config = new NewHiiRedfishBiosConfig(this.file,
                this.registry);
        config.filePath = newPath;
        config.content = this.content;
        config.isDirty = this.isDirty;

        config.createFile();

        return config;
    }

    /**
     * Order matters here: supportHttpBoot guarantees HTTP Boot Policy is present and
     * checkRegistryBootAttributes guarantees the other three, so the get() calls below never meet
     * an empty Optional. The hostname check is optional and is only disabled when its name occurs
     * in the current content.
     */
    private void applyHttpBoot(final String uri, final String ipType) {
        if (!supportHttpBoot()) {
            throw new UnhandledException("Don't support http boot on this platform.");
        }
        checkRegistryBootAttributes();
        JsonObject json = new JsonObject();
        JsonObject attributesObj = new JsonObject();
        attributesObj.addProperty(biosAttribute.httpBootPolicy.get().getAttributeName(), TRIGGER);
        attributesObj.addProperty(biosAttribute.selectedIpv4orIpv6.get().getAttributeName(), ipType);
        attributesObj.addProperty(biosAttribute.bootDescription.get().getAttributeName(), "SSM Diagnose Boot");
        attributesObj.addProperty(biosAttribute.bootURI.get().getAttributeName(), uri);
        if (biosAttribute.httpsBootChecksHostname.isPresent()
                && this.content.contains(biosAttribute.httpsBootChecksHostname.get().getAttributeName())) {
            attributesObj.addProperty(biosAttribute.httpsBootChecksHostname.get().getAttributeName(),
                    HTTPS_BOOT_CHECKS_HOSTNAME_DISABLED);
        }
        json.add(ATTRIBUTES, attributesObj);
        // Content now holds only this patch, for example {"Attributes":{<policy name>:TRIGGER,
        // ...}}, in place of the full configuration read from the file.
        setContent(json.toString());
    }

    /**
     * Builds the reverse patch without a support check. The hostname-check value is taken from the
     * passed config's content rather than this one, so it returns to whatever that config holds.
     */
    private void applyDeleteHttpBoot(final BiosConfig config, final String ipType) {
        checkRegistryBootAttributes();
        JsonObject json = new JsonObject();
        JsonObject attributesObj = new JsonObject();
        String content = config.getContent();
        attributesObj.addProperty(biosAttribute.httpBootPolicy.get().getAttributeName(), CLEAR);
        attributesObj.addProperty(biosAttribute.selectedIpv4orIpv6.get().getAttributeName(), ipType);
        attributesObj.addProperty(biosAttribute.bootDescription.get().getAttributeName(), "");
        // The URI is cleared with a single space, while the description gets an empty string.
        attributesObj.addProperty(biosAttribute.bootURI.get().getAttributeName(), " ");
        if (biosAttribute.httpsBootChecksHostname.isPresent()
                && content.contains(biosAttribute.httpsBootChecksHostname.get().getAttributeName())) {
            attributesObj.addProperty(biosAttribute.httpsBootChecksHostname.get().getAttributeName(),
                    getDefaultHttpsCheckHostnameEnabled(content));
        }
        json.add(ATTRIBUTES, attributesObj);
        setContent(json.toString());
    }

    /**
     * Looks the resolved attribute name up among the top-level keys of oriContent, ignoring case;
     * yields an empty string when no key matches.
     */
    private String getDefaultHttpsCheckHostnameEnabled(final String oriContent) {
        return getJsonContentValue(oriContent, biosAttribute.httpsBootChecksHostname.get().getAttributeName());
    }

    /**
     * Collects every missing required name before failing, so a single exception reports all gaps:
     * with Boot URI and Boot Description absent, the message lists both, in HashSet order. The
     * hostname check and Boot Mode Select are not required here.
     */
    private void checkRegistryBootAttributes() {
        Set<String> notFoundAttributes = new HashSet<>();
        if (!biosAttribute.httpBootPolicy.isPresent()) {
            notFoundAttributes.add("HTTP Boot Policy");
        }
        if (!biosAttribute.selectedIpv4orIpv6.isPresent()) {
            notFoundAttributes.add("Select IPv4 or IPv6");
        }
        if (!biosAttribute.bootDescription.isPresent()) {
            notFoundAttributes.add("Boot Description");
        }
        if (!biosAttribute.bootURI.isPresent()) {
            notFoundAttributes.add("Boot URI");
        }
        if (!notFoundAttributes.isEmpty()) {
            throw new UnhandledException(String.format("Registry display name: %s not found.", notFoundAttributes.toString()));
        }

    }

    /**
     * Holder for the six resolved registry entries; each field is empty when its display name was
     * absent from the table.
     */
    static class BiosAttribute {
        Optional<BiosAttributeRegistry.Attributes> bootURI;
        Optional<BiosAttributeRegistry.Attributes> selectedIpv4orIpv6;
        Optional<BiosAttributeRegistry.Attributes> bootDescription;
        Optional<BiosAttributeRegistry.Attributes> httpBootPolicy;
        Optional<BiosAttributeRegistry.Attributes> httpsBootChecksHostname;
        Optional<BiosAttributeRegistry.Attributes> bootModeSelect;

        BiosAttribute(final Map<String, List<BiosAttributeRegistry.Attributes>> attributeTable) {
            this.bootURI = getFirstAttribute(attributeTable, "Boot URI");
            this.selectedIpv4orIpv6 = getFirstAttribute(attributeTable, "Select IPv4 or IPv6");
            this.bootDescription = getFirstAttribute(attributeTable, "Boot Description");
            this.httpBootPolicy = getFirstAttribute(attributeTable, "HTTP Boot Policy");
            this.httpsBootChecksHostname = getFirstAttribute(attributeTable, "HTTPS Boot Checks Hostname");
            this.bootModeSelect = getFirstAttribute(attributeTable, "Boot Mode Select");
        }

        /**
         * Returns the first entry listed under displayName and logs a warning when the key is
         * missing; a key mapped to an empty list makes get(0) throw IndexOutOfBoundsException.
         */
        private Optional<BiosAttributeRegistry.Attributes> getFirstAttribute(
                final Map<String, List<BiosAttributeRegistry.Attributes>> attributeTable,
                final String displayName){

            if(!attributeTable.containsKey(displayName)) {
                logger.warn("Registry display name: {} not found.", displayName);
                return Optional.empty();
            }

            return Optional.of(attributeTable.get(displayName).get(0));
        }
    }
}
