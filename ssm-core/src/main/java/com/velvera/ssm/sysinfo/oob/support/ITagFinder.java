package com.velvera.ssm.sysinfo.oob.support;

import java.util.Map;

/**
 * Interface ITagFinder is responsible for looking up those OOB fields which are 
 * provided by a given tag report.
 *
 */
public interface ITagFinder {
    /**
     * Look up a OOB field by a given key.
     * @param aShortKey the key corresponding to an OOB field
     * @return the OOB value corresponding to the given key, or null if not found
     */
    String find(String aShortKey);
    
    /**
     * Returns the Map of all parsed keys and values.
     * 
     * @return a Map of keys and values
     */
    Map<String, String> getRawData();

}
