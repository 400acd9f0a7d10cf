package com.velvera.ssmserver.plugin.dump;

import com.google.gson.JsonArray;

import java.util.Map;

/**
 * This Interface defines the methods to be implemented while dump system
 * info.<br>
 * <br>
 *
 */
public interface IDumpSystemInfo {
    /**
     * This method updates system info table according to the dumped info in
     * JSON data.
     *
     * @param jsonData
     */
    public void update(JsonArray jsonData, int instanceId, int hostId);

    /**
     * Returns lookup table that maps string id to system info id.
     *
     * @return The lookup table.
     */
    public Map<String, String> getLookup();

    /**
     * Return the bean
     * 
     * @return The bean
     */
    public Object getBean();
}
