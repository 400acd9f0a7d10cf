/*
 * Looks up RaidCfg fields by exact key first, falling back to the first stored key that the
 * requested key matches as a whole-string pattern.
 */
package com.velvera.ssm.sysinfo.oob.support;

public class RaidCfgTagFinder extends PropertyTagFinder {

    @Override
    public String find(String aShortKey) {        
        if (mMap.get(aShortKey) != null) {
            return mMap.get(aShortKey).trim();
        } else {       
            // fall back to treating the key as a regular expression
            final String key = mMap.keySet().stream().filter(k -> k.matches(aShortKey))
                                   .findFirst().orElse(null);
            // Which of several matching keys wins depends on HashMap iteration order.
            return null == key ? null : mMap.get(key).trim();
        }
    }
}
