package com.velvera.ssm.repository.persistent.converter;

import com.google.gson.JsonParser;

import javax.persistence.AttributeConverter;

/**
 * JPA converter for JSON (jsonb) columns held as String attributes. The text written is the
 * compact form of the JSON value; null stays null, and text read back is passed on unchanged.
 */
public class JsonbToStringConverter implements AttributeConverter<String, String> {

    @Override
    public String convertToDatabaseColumn(String attribute) {
        if (attribute == null) {
            return null;
        }
        // Fails with JsonSyntaxException when the text is not JSON, before the database sees it.
        return JsonParser.parseString(attribute).toString();
    }

    @Override
    public String convertToEntityAttribute(String dbData) {
        return dbData;
    }
}
