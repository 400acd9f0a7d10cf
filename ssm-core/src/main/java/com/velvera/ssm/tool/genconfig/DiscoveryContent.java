/*
 * Builds and reads the JSON records that describe one discovered host. A success record holds the
 * discovery array plus host details parsed from a '|'-separated string; an error record is built
 * from a Host and a message. The static getters read the same keys back and return null when a key
 * is absent.
 */
package com.velvera.ssm.tool.genconfig;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

public class DiscoveryContent {
    
    private static final String UNKNOWN = "UNKNOWN";
    
    private String mHostInfoStr = null;
    private JsonArray mJsonArray = null;
    
    public static final String DISCOVERY_HOST_KEY = "discovered_host";
    public static final String DISCOVERY_HOST_OS_KEY = "discovered_host_os";
    public static final String DISCOVERY_HOST_HAS_IPMI_KEY = "discovered_host_has_ipmi";
    public static final String DISCOVERY_JSONARRAY_KEY = "discovered_jsonarray";
    public static final String DISCOVERY_IPADDRESS = "discovered_ipaddress";
    public static final String DISCOVERY_ERR_MSG = "discovered_err_msg";
    public static final String DISCOVERY_HOST_UUID = "discovered_host_uuid";
        
    /**
     * Both setters return this so calls can be chained before createJSONObject.
     */
    public DiscoveryContent setHostInfo(String aHostInfoStr){
        mHostInfoStr = aHostInfoStr;
        return this;
    }
    
    public DiscoveryContent withJsonArray(JsonArray aJsonArray){
        mJsonArray = aJsonArray;
        return this;
    }
    
    public JsonObject createJSONObject(){
        if (null == mHostInfoStr || null == mJsonArray) {
            return null;
        }
        // "h1|Linux|With IPMI|addr|id" splits into 5 fields. Because String.split drops trailing
        // empty fields, "h1|Linux|x|addr|" yields only 4, and every detail key becomes UNKNOWN.
        // The host key is always field 0.
        String [] hostArr = mHostInfoStr.split("[|]");
        JsonObject returnedJsonObject = new JsonObject();
        String key = hostArr[0];
        returnedJsonObject.addProperty(DISCOVERY_HOST_KEY, key);
        returnedJsonObject.add(DISCOVERY_JSONARRAY_KEY, mJsonArray);
        
        if(5 != hostArr.length){
            returnedJsonObject.addProperty(DISCOVERY_HOST_OS_KEY, UNKNOWN);
            returnedJsonObject.addProperty(DISCOVERY_HOST_HAS_IPMI_KEY, UNKNOWN);
            returnedJsonObject.addProperty(DISCOVERY_IPADDRESS, UNKNOWN);
            returnedJsonObject.addProperty(DISCOVERY_HOST_UUID, UNKNOWN);
            return returnedJsonObject; 
        }
        returnedJsonObject.addProperty(DISCOVERY_HOST_OS_KEY, hostArr[1]);
        // Stored as a JSON boolean that is true unless the third field contains "Without",
        // case-sensitive; in the fallback case the same key holds the string "UNKNOWN".
        returnedJsonObject.addProperty(DISCOVERY_HOST_HAS_IPMI_KEY, Boolean.valueOf(!hostArr[2].contains("Without")));
        returnedJsonObject.addProperty(DISCOVERY_IPADDRESS, hostArr[3]);
        returnedJsonObject.addProperty(DISCOVERY_HOST_UUID, hostArr[4]);
        return returnedJsonObject;           
    }
    
    /**
     * Error records carry no discovery array and no OS or IPMI keys, so getHostJsonArray returns
     * null for them.
     */
    public static JsonObject createErrObject(Host aHost, String aErrMsg){
        if (null == aHost || null == aErrMsg) {
            return null;
        }
        JsonObject returnedJsonObject = new JsonObject();
        returnedJsonObject.addProperty(DISCOVERY_HOST_KEY, aHost.getHostName());
        returnedJsonObject.addProperty(DISCOVERY_IPADDRESS, aHost.getHostAddress());
        returnedJsonObject.addProperty(DISCOVERY_ERR_MSG, aErrMsg);
        returnedJsonObject.addProperty(DISCOVERY_HOST_UUID, aHost.getUIDD());
        return returnedJsonObject;           
    }
    
    public static String getHostKey(JsonObject aHostObject){
        if (!aHostObject.has(DISCOVERY_HOST_KEY)) {
            return null;
        }
        return aHostObject.get(DISCOVERY_HOST_KEY).getAsString();
    }
    
    public static JsonArray getHostJsonArray(JsonObject aHostObject){
        if (!aHostObject.has(DISCOVERY_JSONARRAY_KEY)) {
            return null;
        }
        return aHostObject.get(DISCOVERY_JSONARRAY_KEY).getAsJsonArray();
    }
    
    public static String getHostAddress(JsonObject aHostObject){
        if (!aHostObject.has(DISCOVERY_IPADDRESS)) {
            return null;
        }
        return aHostObject.get(DISCOVERY_IPADDRESS).getAsString();
    }
    
    public static String getHostUUID(JsonObject aHostObject){
        if (!aHostObject.has(DISCOVERY_HOST_UUID)) {
            return null;
        }
        return aHostObject.get(DISCOVERY_HOST_UUID).getAsString();
    }
}
