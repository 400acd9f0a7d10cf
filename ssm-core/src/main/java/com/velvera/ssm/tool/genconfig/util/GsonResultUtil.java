package com.velvera.ssm.tool.genconfig.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * Utility class to extract the result json document.
 *
 */
public class GsonResultUtil {
    /**
     * Gets the host object json document from the topology json document. The
     * host object json document always is the first one of the topology json
     * document.
     *
     * @param aJsonResult the topology json document
     * @return the host object json document
     */
    public static JsonObject getHostJsonObject(String aJsonResult) {
        if (null == aJsonResult) {
            return null;
        }
        // parse the json string
        JsonParser parser = new JsonParser();
        // Expected shape is [[host, ...], [service, ...]]. Malformed text throws from parse, and a
        // root that is not an array throws IllegalStateException.
        JsonElement rootJsonElement = parser.parse(aJsonResult);
        JsonArray rootJsonArray = null;

        if (null == rootJsonElement.getAsJsonArray().get(0)) {
            return null;
        }
        // get the host JsonArray object
        if (!(rootJsonElement.getAsJsonArray().get(0) instanceof JsonArray)) {
            return null;
        }

        rootJsonArray = rootJsonElement.getAsJsonArray().get(0).getAsJsonArray();
        if (rootJsonArray.size() == 0 || null == rootJsonArray.get(0)) {
            return null;
        }
        // get the first JsonObject object from rootJsonArray
        if (!(rootJsonArray.get(0) instanceof JsonObject)) {
            return null;
        }
        // Only the first host object is returned; any further entries are ignored.
        return rootJsonArray.get(0).getAsJsonObject(); // first JsonObject
                                                       // object of the root
                                                       // JsonArray
    }

    /**
     * Gets the service json array from the topology json document. The service
     * json document always is the second one of the topology json document.
     *
     * @param aJsonResult the topology json document
     * @return the service json array
     */
    public static JsonArray getServiceJsonArray(String aJsonResult) {
        if (null == aJsonResult) {
            return null;
        }
        // parse the json string
        JsonParser parser = new JsonParser();
        JsonElement rootJsonElement = parser.parse(aJsonResult);

        // The root must have at least two elements, or get(1) throws.
        if (null == rootJsonElement.getAsJsonArray().get(1)) {
            return null;
        }
        // get the service JsonArray object
        if (!(rootJsonElement.getAsJsonArray().get(1) instanceof JsonArray)) {
            return null;
        }
        return rootJsonElement.getAsJsonArray().get(1).getAsJsonArray();
    }
}
