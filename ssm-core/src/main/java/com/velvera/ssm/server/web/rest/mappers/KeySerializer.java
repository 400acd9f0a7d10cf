package com.velvera.ssm.server.web.rest.mappers;

import java.io.IOException;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

/**
 * Writes map keys in the style of the REST API: the key's text with its first letter upper-cased
 * ("progress" becomes "Progress").
 */
public class KeySerializer extends JsonSerializer<Object> {

    @Override
    public void serialize(Object aKey, JsonGenerator aGen, SerializerProvider aProvider) throws IOException {
        String key = String.valueOf(aKey);
        if (!key.isEmpty()) {
            key = Character.toUpperCase(key.charAt(0)) + key.substring(1);
        }
        aGen.writeFieldName(key);
    }
}
