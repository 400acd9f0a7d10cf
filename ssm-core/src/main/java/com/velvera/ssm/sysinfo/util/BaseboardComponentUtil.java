/*
 * Turns a JSON array of firmware component records into a map of motherboard CPLD firmware
 * versions. Input that is null, "[]" or unparseable becomes an empty list, and so an empty map.
 * Only records that target MB_CPLD and carry an accepted name are kept, each under one of the two
 * public keys.
 */
package com.velvera.ssm.sysinfo.util;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.fasterxml.jackson.core.type.TypeReference;
import com.velvera.ssm.common.json.JacksonUtil;
import com.velvera.ssm.common.json.JsonConversionException;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BaseboardComponentUtil {
    private static final Logger LOGGER = LoggerFactory.getLogger(BaseboardComponentUtil.class);
    public static final String MB_CPLD_1_KEY = "Motherboard_CPLD_1";
    public static final String MB_CPLD_2_KEY = "Motherboard_CPLD_2";

    private static final String MB_CPLD = "MB_CPLD";
    private static final String EMPTY_ARRAY_STRING = "[]";

    /**
     * Accepted spellings for the first CPLD, and the set below lists those for the second.
     */
    private static final Set<String> VALID_MBCPLD1_NAMES = Set.of(
        "CPLD_Motherboard",
        "CPLD_Motherboard_1",
        "Motherboard_CPLD_1"
    );
    private static final Set<String> VALID_MBCPLD2_NAMES = Set.of(
        "CPLD_Motherboard_2",
        "Motherboard_CPLD_2"
    );

    private BaseboardComponentUtil() {
    }

    /**
     * Returns a new map with zero, one or both keys, and if several records match one key the last
     * wins. For example, targetedComponent MB_CPLD, name CPLD_Motherboard_2 and fwVersion 1.3 give
     * {Motherboard_CPLD_2=1.3}.
     */
    public static Map<String, String> convertComponentsToVersionMap(String componentInfo) {
        List<FwComponentInfo> componentList = parseComponentInfo(componentInfo);
        Map<String, String> components = new HashMap<>();

        componentList.forEach(component -> {
            // Records aimed at other targets are skipped even when their names match.
            if (MB_CPLD.equals(component.targetedComponent)) {
                if (VALID_MBCPLD1_NAMES.contains(component.name)) {
                    components.put(MB_CPLD_1_KEY, component.fwVersion());
                }

                if (VALID_MBCPLD2_NAMES.contains(component.name)) {
                    components.put(MB_CPLD_2_KEY, component.fwVersion());
                }
            }
        });

        return components;
    }

    private static List<FwComponentInfo> parseComponentInfo(String componentInfo) {
        // Handles the two empty cases without calling the JSON parser.
        if (componentInfo == null || EMPTY_ARRAY_STRING.equals(componentInfo)) {
            return Collections.emptyList();
        }

        // The anonymous subclass keeps the generic element type, so the parser builds
        // FwComponentInfo records rather than plain maps.
        final TypeReference<List<FwComponentInfo>> typeReference = new TypeReference<>() {
        };

        try {
            return JacksonUtil.fromJsonWithException(componentInfo, typeReference);
        } catch (JsonConversionException e) {
            // log parsing error as WARNING and let system continue processing
            // ie. treat like the JSON was okay, but just has no content
            LOGGER.warn("", e);
        }

        return Collections.emptyList();
    }

    /**
     * Each field binds to the JSON property of the same name.
     */
    private record FwComponentInfo(
        @JsonProperty("name") String name,
        @JsonProperty("fwVersion") String fwVersion,
        @JsonProperty("updatable") boolean updatable,
        @JsonProperty("targetedComponent") String targetedComponent
    ) {}
}
