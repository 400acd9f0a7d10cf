package com.velvera.ssm.redfish.registry.biosattribute;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Reads a BIOS attribute registry and picks the attributes by display name.
 */
public final class BiosRegistryParser {
    private static final ObjectMapper MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private BiosRegistryParser() {
    }

    /**
     * The attributes whose display name is one of displayNames, by display name, in registry
     * order (one display name may name several attributes).
     */
    public static Map<String, List<BiosAttributeRegistry.Attributes>> parse(String registry, Set<String> displayNames)
            throws IOException {
        BiosAttributeRegistry parsed = MAPPER.readValue(registry, BiosAttributeRegistry.class);
        Map<String, List<BiosAttributeRegistry.Attributes>> table = new HashMap<>();
        for (BiosAttributeRegistry.Attributes attribute : parsed.getAttributes()) {
            String displayName = attribute.getDisplayName();
            if (displayName != null && displayNames.contains(displayName)) {
                table.computeIfAbsent(displayName, k -> new ArrayList<>()).add(attribute);
            }
        }
        return table;
    }
}
