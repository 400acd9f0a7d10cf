/*
 * Stand-in for the Intel Pod Manager (PODM) Redfish client library, which no registry serves.
 * Only the members the project calls; written from its callers.
 */
package com.intel.podm.client.typeidresolver;

import com.intel.podm.client.OdataTypes;
import com.intel.podm.client.resources.ExternalServiceResource;
import com.intel.podm.client.resources.UnknownOdataTypeResource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import org.reflections.Reflections;

/**
 * Knows which resource class to read for an "@odata.type": every class annotated with
 * {@link OdataTypes} under com.intel.podm and com.velvera is registered by {@link #init()}.
 */
public final class ResourceProvider {
    private static final Map<Pattern, Class<? extends ExternalServiceResource>> KNOWN = new LinkedHashMap<>();
    private static volatile boolean initialized;

    private ResourceProvider() {
    }

    public static synchronized void init() {
        if (initialized) {
            return;
        }
        Set<Class<?>> annotated = new Reflections("com.intel.podm", "com.velvera").getTypesAnnotatedWith(OdataTypes.class);
        for (Class<?> clazz : annotated) {
            register(clazz);
        }
        initialized = true;
    }

    /**
     * Registers one class by the patterns of its {@link OdataTypes} annotation.
     */
    @SuppressWarnings("unchecked")
    public static synchronized void register(Class<?> clazz) {
        OdataTypes types = clazz.getAnnotation(OdataTypes.class);
        if (types == null || !ExternalServiceResource.class.isAssignableFrom(clazz)) {
            return;
        }
        for (String regex : types.value()) {
            KNOWN.put(Pattern.compile(regex), (Class<? extends ExternalServiceResource>) clazz);
        }
    }

    /**
     * The class registered for odataType; the most derived one when several match; the unknown
     * type holder when none does.
     */
    public static synchronized Class<? extends ExternalServiceResource> getResourceClass(String odataType) {
        if (!initialized) {
            init();
        }
        Class<? extends ExternalServiceResource> found = null;
        if (odataType != null) {
            for (Map.Entry<Pattern, Class<? extends ExternalServiceResource>> entry : KNOWN.entrySet()) {
                if (entry.getKey().matcher(odataType).matches()) {
                    Class<? extends ExternalServiceResource> candidate = entry.getValue();
                    if (found == null || found.isAssignableFrom(candidate)) {
                        found = candidate;
                    }
                }
            }
        }
        return found != null ? found : UnknownOdataTypeResource.class;
    }
}
