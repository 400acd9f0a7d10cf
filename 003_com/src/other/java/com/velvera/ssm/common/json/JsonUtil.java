/*
 * Wraps Gson for converting objects to and from JSON text, pretty-printing, parsing to a
 * JsonElement tree, deep-copying trees and checking whether text is a JSON object or array. Three
 * Gson instances are static state shared by all calls: a compact one, a pretty-printing one and
 * one that writes null fields, and none of them escapes HTML characters. A single shared
 * JsonParser serves parse, asPretty and isJson, while clone makes its own.
 */
package com.velvera.ssm.common.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;

import java.io.IOException;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class JsonUtil {
    private static Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static Gson gsonPretty = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
    /**
     * Unlike gson, this one writes fields whose value is null, so an object with a null name gives
     * {"name":null} instead of {}.
     */
    private static Gson gsonWithNull = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private static JsonParser parser = new JsonParser();

    private JsonUtil() {
    }

    public static String asPretty(String json) {
        // Parsing first makes the text get reprinted from its tree rather than serialized as one
        // quoted Java string.
        JsonElement je = parser.parse(json);

        return gsonPretty.toJson(je);
    }

    public static String asPretty(Object json) {
        return gsonPretty.toJson(json);
    }

    public static String toJson(Object json) {
        return gson.toJson(json);
    }
    public static String toJsonWithNull(Object json, Type type) {
        return gsonWithNull.toJson(json, type);
    }

    public static String toJsonWithNull(Object json) {
        return gsonWithNull.toJson(json);
    }

    public static String toJson(Object json, Type type) {
        return gson.toJson(json, type);
    }

    public static <T> T fromJson(String json,
                                 Class<T> type) {
        return gson.fromJson(json, type);
    }

    public static <T> T fromJson(String json,
                                 Type type) {
        return gson.fromJson(json, type);
    }

    public static JsonElement parse(String json) {
        return parser.parse(json);
    }

    @SuppressWarnings("deprecation")
    public static JsonElement parse(Path json) {
        try {
            // Reads the whole file as UTF-8, and a read failure becomes an unchecked
            // IllegalArgumentException with the IOException as its cause.
            return parse(new String(Files.readAllBytes(json), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalArgumentException("Parse file error:", e);
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends JsonElement> T clone(T e) {
        try {
            // Round-trips through text to get an independent deep copy, and any failure is printed
            // and yields null instead of an exception.
            String json = e.toString();
            return (T)new JsonParser().parse(json);
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }
    public static boolean isJson(String json) {
        try {
            if(json == null) {
                return false;
            }
            // Only an object or array counts: null input, a primitive such as 42, JSON null and a
            // syntax error each give false, while [1] gives true.
            JsonElement jsonElement = parser.parse(json);
            if(jsonElement.isJsonPrimitive()) {
                return false;
            }
            return !jsonElement.isJsonNull();
        } catch(JsonSyntaxException e) {
            return false;
        }
    }
}
