/*
 * Wraps sensor readings and ignored errors into JSON entries that share one shape: a type, a
 * severity and a value.
 */
package com.velvera.ssm.plugin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.velvera.ssm.ipmi.SensorBean;

public class SensorEntryUtil {

    /**
     * Returns a new one-element array whose entry always has severity CRITICAL and the message as
     * its value.
     */
    public static JsonArray getIgnoredExceptionEntry(String msg) {
        JsonArray jArr = new JsonArray();
        JsonObject entries = new JsonObject();
        entries.addProperty("type", "BMC.IgnoredException");
        entries.addProperty("severity", "CRITICAL");
        entries.addProperty("value", msg);

        jArr.add(entries);
        return jArr;
    }

    public static void addSensorBean(JsonArray entries, SensorBean sensorBean) {
        entries.add(convert(sensorBean));
    }

    /**
     * The type is the runtime class name, so a subclass reports its own name. The value is Gson's
     * field-by-field tree of the bean, and getSeverity must not return null.
     */
    public static JsonObject convert(SensorBean sensorBean) {
        Gson gson = new Gson();
        JsonObject entry = new JsonObject();
        entry.addProperty("type", sensorBean.getClass().getName());
        entry.addProperty("severity", sensorBean.getSeverity().getName());
        entry.add("value", gson.toJsonTree(sensorBean));
        return entry;
    }
}
