/*
 * Converts a response object into nested maps and lists by reflection, keeping only requested
 * fields below a chosen depth. Level 0 is the envelope: its entries are copied as they are, except
 * the one named Data, which is processed at level 1. Maps, collections and beans are walked
 * recursively through processDataField, and collections pass their level unchanged to their
 * elements. Once the level exceeds the shared SKIP_DATA_LEVEL, only requested names and the
 * always-kept link and paging names survive, and their values are kept unconverted.
 */
package com.velvera.ssm.server.web.rest.util;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.springframework.http.converter.HttpMessageNotWritableException;
import org.springframework.beans.BeanUtils;

public class ObjectFieldFilterUtil {

    /**
     * Compared in lower case by expectField, so these names pass the filter whatever fields were
     * requested.
     */
    private final static List<String> skipFileds = Arrays.asList("links", "link", "pages", "pagaing");
    private final static String DATA_FILED_NAME = "Data";

    /**
     * A static value shared by every call in the process. With 0, objects directly inside Data
     * (level 1) are already filtered, while higher values let more levels be walked unfiltered
     * first.
     */
    private static int SKIP_DATA_LEVEL = 0;

    public static void setSkipDataLevel(int value) {
        SKIP_DATA_LEVEL = value;
    }

    public static Map<String, Object> getMap(Object obj, List<String> fields, int currentLevel) throws IllegalArgumentException, IllegalAccessException {
        Map<String, Object> values = new HashMap<String, Object>();

        // Walk the class hierarchy; the break below only ends the current class's fields
        for (Class<?> clazz = obj.getClass(); clazz != Object.class; clazz = clazz.getSuperclass()) {
            for (Field field : clazz.getDeclaredFields()) {
                // Needed to read private fields through reflection.
                field.setAccessible(true);
                String name = field.getName();

                // A JsonProperty value replaces the Java field name, both as the map key and in
                // the comparisons with Data and the requested fields.
                JsonProperty jsonProp = field.getAnnotation(JsonProperty.class);
                if (jsonProp != null) {
                    name = jsonProp.value();
                }
                Object value = field.get(obj);
                if (currentLevel == 0 && !name.equals(DATA_FILED_NAME)) {
                    values.put(name, value);
                    continue;
                } else if (currentLevel == 0 && name.equals(DATA_FILED_NAME)) {
                    value = processDataField(value, fields, currentLevel+1);
                    values.put(name, value);
                    break;
                }

                // Example with level limit 0 and fields [name]: an element of Data at level 1 with
                // fields Name, Id and Links keeps Name and Links and drops Id.
                if (currentLevel > SKIP_DATA_LEVEL) {
                    if (expectField(name, fields)) {
                        field.setAccessible(true);
                        values.put(name, value);
                    }
                } else {
                    value = processDataField(value, fields, currentLevel+1);
                    values.put(name, value);
                }
            }
        }

        return values;
    }

    /**
     * Reflection failures are rethrown as HttpMessageNotWritableException, so callers need not
     * handle the checked exceptions of getMap.
     */
    private static Object processObjectDataField(final Object t, List<String> fileds, int currentLevel) {
        try {
            return getMap(t, fileds, currentLevel);
        } catch (Exception ex) {
            throw new HttpMessageNotWritableException("Error in field extraction", ex);
        }
    }

    /**
     * Null and simple values such as Integer, String, enums and dates are returned unchanged. Any
     * other object is converted to a map by reflection.
     */
    public static Object processDataField(final Object t, List<String> fileds, int currentLevel) {
        if (t == null) {
            return t;
        } else if (t instanceof java.util.Map) {
            return processMapDataField(t, fileds, currentLevel);
        } else if (t instanceof java.util.Collection) {
            return processListDataField(t, fileds, currentLevel);
        } else if (BeanUtils.isSimpleValueType(t.getClass())) {
            return t;
        } else {
            return processObjectDataField(t, fileds, currentLevel);
        }
    }

    public static Object processDataField(final Object t, List<String> fileds) {
        return processDataField(t, fileds, 0);
    }

    /**
     * Elements get the list's own level, so a list inside Data is filtered the same way a single
     * object would be.
     */
    private static Object processListDataField(final Object t, List<String> fields, int currentLevel) {
        Collection<?> list = (Collection<?>) t;
        List<Object> values = new ArrayList<Object>();
        for (Object obj : list) {
            Object newObj = processDataField(obj, fields, currentLevel);
            values.add(newObj);
        }

        return values;
    }

    /**
     * Only the field name is lower-cased, so the requested names must already be lower case to
     * match.
     */
    private static boolean expectField(String aName, List<String> fields) {
        String name = aName.toLowerCase(Locale.ENGLISH);
        return skipFileds.contains(name.toLowerCase(Locale.ENGLISH)) || fields.contains(name.toLowerCase(Locale.ENGLISH));
    }

    /**
     * Keys are turned into strings and kept in the source map's iteration order. At level 0 the
     * loop ends right after the Data entry, so entries iterated after it are not copied.
     */
    private static Object processMapDataField(final Object t, List<String> fields, int currentLevel) {
        final Map<?, ?> tmap = (Map<?, ?>) t;
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (Map.Entry<?, ?> entry : tmap.entrySet()) {
            String name = entry.getKey().toString();
            Object value = entry.getValue();
            if (currentLevel == 0 && !name.equals(DATA_FILED_NAME)) {
                map.put(name, value);
                continue;
            } else if (currentLevel == 0 && name.equals(DATA_FILED_NAME)) {
                value = processDataField(value, fields, currentLevel+1);
                map.put(name, value);
                break;
            }

            if (currentLevel > SKIP_DATA_LEVEL) {
                if (expectField(name, fields)) {
                    map.put(name, entry.getValue());
                }
            } else {
                value = processDataField(value, fields, currentLevel+1);
                map.put(name, value);
            }
        }
        return map;
    }
}
