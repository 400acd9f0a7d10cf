package com.velvera.ssm.tool.genconfig.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

/**
 * Utility class to extract the json document.
 *
 */
public class JsonResultUtil {
    /**
     * Gets the host object json document from the discovery json document. The
     * host object json document always is the first one of the discovery json
     * document.
     *
     * @param aJsonContent the discovery json document
     * @return the host object json document
     */
    public static JsonObject getHostJsonObject(JsonArray aJsonContent) {
        if (null == aJsonContent) {
            return null;
        }

        // 0: host, 1: service
        // host
        if (JsonNull.INSTANCE == aJsonContent.get(0)) {
            return null;
        }
        // empty
        if (((JsonArray) aJsonContent.get(0)).size() == 0
                || JsonNull.INSTANCE == ((JsonArray) aJsonContent.get(0)).get(0)) {
            return null;
        }
        // Only the first host object is used.
        return aJsonContent.get(0).getAsJsonArray().get(0).getAsJsonObject();
    }

    /**
     * Gets the services command definition as json array from the discovery
     * json document. The service json array always is the second one of the
     * discovery json document.
     *
     * @param aJsonContent the json document
     * @return the service json array
     */
    public static JsonArray getServiceJsonArray(JsonArray aJsonContent) {
        if (null == aJsonContent) {
            return null;
        }
        // service command definition
        if (null == aJsonContent.get(1)) {
            return null;
        }
        if (aJsonContent.get(1) == JsonNull.INSTANCE) {
            return null;
        }
        return aJsonContent.get(1).getAsJsonArray();
    }
}
