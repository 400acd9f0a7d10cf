/*
 * Stores generation preferences as key/value pairs in one static concurrent map, so all instances
 * share the same values; a null key or null value is ignored and leaves any earlier entry
 * unchanged.
 */
package com.velvera.ssm.tool.genconfig;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigGenPref {
    private static Logger logger = LoggerFactory.getLogger(ConfigGenPref.class);

    private static volatile Map<String,Object> mValues = new ConcurrentHashMap<String,Object>();
    
    public void setValue(String aKey, Object aValue) {
        if(aKey == null || aValue == null ){
            return;
        }
        mValues.put(aKey, aValue);
    }
    
    public Object getValue(String aKey){
     return mValues.get(aKey);
    }
    
    /**
     * Returns true when the key is unset or holds a non-Boolean value.
     */
    public boolean isHostnamePrefered(){
        Object isHostnamePrefered = getValue(ConfigGenOption.IS_HOSTNAME_PREFERED);
        logger.debug("isHostnamePrefered ={} ", isHostnamePrefered);
        if(isHostnamePrefered == null){
            return true;
        }
        if(isHostnamePrefered instanceof Boolean){
            return ((Boolean)isHostnamePrefered).booleanValue();
        }
        return true;
    }
    
    
}
