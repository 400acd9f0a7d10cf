/*
 * Builds Jackson mappers that share one setup. Java time types are supported, unknown properties
 * are ignored, nulls for primitive fields are rejected, and raw control characters inside JSON
 * strings are accepted. Each call returns a new mapper.
 */
package com.velvera.ssm.httpclient;

import com.fasterxml.jackson.core.json.JsonReadFeature;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.datatype.jsr310.JavaTimeModule;

public class ObjectMapperFactory {
    private ObjectMapperFactory() {
    }

    public static ObjectMapper createObjectMapper() {
        return (new ObjectMapper()).registerModule(new JavaTimeModule()).disable(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES).enable(DeserializationFeature.FAIL_ON_NULL_FOR_PRIMITIVES).configure(JsonReadFeature.ALLOW_UNESCAPED_CONTROL_CHARS.mappedFeature(), true);
    }

    public static ObjectMapper createObjectMapper(Module... mods) {
        // Extra modules are registered after the default setup.
        return createObjectMapper().registerModules(mods);
    }
}
