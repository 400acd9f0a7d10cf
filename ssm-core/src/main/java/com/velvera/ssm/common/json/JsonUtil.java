/*
 * Converts between Java objects and JSON text, pretty-prints JSON, parses strings or UTF-8 files
 * into JsonElement trees, deep-copies elements and tests whether a string holds a JSON object or
 * array. All methods are static and share three Gson instances and one JsonParser, which stay
 * fixed after class loading. All three Gson instances leave HTML characters unescaped. One also
 * pretty-prints, and one also writes null fields.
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

/**
 *  
 *  A utility class for handling JSON in an easy and fool proof way.
 */
public final class JsonUtil {

    private JsonUtil() {
    }

    //Gson is thread safe
    private static Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private static Gson gsonPretty = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();
    private static Gson gsonWithNull = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static JsonParser parser = new JsonParser(); //JsonParser is thread safe

    /**
     * The string is parsed first and then re-serialized, so any valid JSON layout is reformatted;
     * text that is not valid JSON makes the parser throw JsonSyntaxException.
     */
    public static String asPretty(String aJson) {
        JsonElement elm = parser.parse(aJson);
        return gsonPretty.toJson(elm);
    }

    public static String asPretty(Object aObj) {
        return gsonPretty.toJson(aObj);
    }

    public static String toJson(Object aObj) {
        return gson.toJson(aObj);
    }

    public static String toJsonWithNull(Object aObj, Type type) {
        return gsonWithNull.toJson(aObj, type);
    }

    public static String toJsonWithNull(Object aObj) {
        return gsonWithNull.toJson(aObj);
    }

    public static String toJson(Object aObj, Type type) {
        return gson.toJson(aObj, type);
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String jsonString, Class<T> classOfT) {
        return gson.fromJson(jsonString, classOfT);
    }

    @SuppressWarnings("unchecked")
    public static <T> T fromJson(String jsonString, Type typeOfT) {
        // Unchecked cast: the caller's type must match typeOfT, or a ClassCastException surfaces
        // at the call site rather than here.
        return (T) gson.fromJson(jsonString, typeOfT);
    }

    public static JsonElement parse(String aJson) {
        return parser.parse(aJson);
    }

    public static JsonElement parse(Path aPath) {
        try {
            // The whole file is read into memory and decoded as UTF-8 before parsing.
            String json = new String(Files.readAllBytes(aPath), StandardCharsets.UTF_8);
            return parse(json);
        } catch (IOException ex) {
            // The checked IOException is wrapped so callers need no throws clause; the original
            // exception stays attached as the cause.
            throw new IllegalArgumentException("Parse file error:", ex);
        }
    }

    /**
     * Makes a deep copy by serializing the element to text and parsing it back. Any failure prints
     * the stack trace and returns null instead of throwing.
     */
    public static <T extends JsonElement> T clone(T element) {
        try {
            String elementString = element.toString();
            return (T) new JsonParser().parse(elementString);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Returns true only for a JSON object or array; null input, primitives such as "42", a JSON
     * null and unparseable text all give false.
     */
    public static boolean isJson(String aJsonStr) {
        try {
            if (aJsonStr == null) {
                return false;
            }
            JsonElement elm = parser.parse(aJsonStr);
            if (elm.isJsonPrimitive()) {
                return false;
            }
            return !elm.isJsonNull();
        } catch (JsonSyntaxException ex) {
            return false;
        }
    }
}
