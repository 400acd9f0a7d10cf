package com.velvera.ssm.server.web.rest.mappers;

import java.util.Date;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.module.SimpleModule;
import com.fasterxml.jackson.databind.ser.impl.SimpleFilterProvider;

/**
 * The application's Jackson mapper for messages: dates as ISO 8601 text (UTC), null properties
 * left out, unknown properties of incoming messages ignored, and the "fieldsFilter" that REST
 * beans name known (letting all fields through) so they can be written outside a REST request.
 */
public class JsonMapper extends ObjectMapper {
    private static final long serialVersionUID = 1L;

    public JsonMapper() {
        super();
        SimpleModule module = new SimpleModule("SSMJsonMapper");
        module.addSerializer(Date.class, new ISO8601DateSerializer());
        registerModule(module);
        setSerializationInclusion(JsonInclude.Include.NON_NULL);
        configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        setFilterProvider(new SimpleFilterProvider().setFailOnUnknownId(false));
    }
}
