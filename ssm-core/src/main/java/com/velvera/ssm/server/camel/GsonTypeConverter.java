/*
 * Camel type converters that turn a String or a Number into a Gson JsonElement; text is parsed as
 * JSON, and a number is wrapped as a JSON primitive.
 */
package com.velvera.ssm.server.camel;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import org.apache.camel.Converter;

public class GsonTypeConverter {

    private GsonTypeConverter() {
    }

    @Converter
    public static JsonElement convertToJsonElement(String string) {
        JsonParser parser = new JsonParser();
        try {
            return parser.parse(string);
        }
        catch (Exception ex) {
            // Any parse failure becomes null instead of an exception, so callers of this
            // conversion must expect a null element for malformed text.
            return null;
        }
    }

    @Converter
    public static JsonElement convertToJsonElement(Number num) {
        return new JsonPrimitive(num);
    }
}
