/*
 * Converts a JSON object entity attribute to its JSON text for a database column and back, logging
 * each value at debug level. Writing expects a non-null attribute, and reading parses the text
 * with a new Gson instance on each call.
 */
package com.velvera.ssm.repository.persistent.converter;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import javax.persistence.AttributeConverter;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsonObjectToStringConverter implements AttributeConverter<JsonObject, String> {

    private static Logger logger = LoggerFactory.getLogger(JsonObjectToStringConverter.class);

    @Override
    public String convertToDatabaseColumn(JsonObject attribute) {
        logger.debug("attribute : {}",attribute);
        return attribute.toString();
    }

    @Override
    public JsonObject convertToEntityAttribute(String dbData) {
        logger.debug("db data : {}",dbData);
        return new Gson().fromJson(dbData, JsonObject.class);
    }
}
