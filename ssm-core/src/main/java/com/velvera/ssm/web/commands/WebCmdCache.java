/*
 * Caches the command-type beans found for a set of hosts, together with the host types they were
 * computed for, so a caller can reuse them while those types stay the same. Keys are the
 * Arrays.toString text of the host array, so ["a","b"] and ["b","a"] are different entries. Lists
 * are copied on the way in and on the way out, and reset empties all maps.
 */
package com.velvera.ssm.web.commands;

import com.velvera.ssm.dao.command.vo.WebCommandBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebCmdCache {
    private Map<String, List<WebCommandBean>> mTypeBeanMap;
    private Map<String, List<WebCommandBean>> mWebCmdBeanMap;
    private Map<String, String> mTypeMap;

    public WebCmdCache() {
        mTypeBeanMap = new HashMap<>();
        mWebCmdBeanMap = new HashMap<>();
        mTypeMap = new HashMap<>();
    }

    public List<WebCommandBean> getWebCmdTypes(String[] hostArr) {
        // Call hasTypeBeans first: with no entry the map returns null, and copying null throws
        // NullPointerException.
        return new ArrayList<>(mTypeBeanMap.get(Arrays.toString(hostArr)));
    }

    /**
     * A hit needs the same hosts and the same host types, in the same order, compared as their
     * Arrays.toString text.
     */
    public boolean hasTypeBeans(String[] hostArr, String[] hostType) {
       if (mTypeMap.containsKey(Arrays.toString(hostArr))
               && mTypeMap.get(Arrays.toString(hostArr)).equals(Arrays.toString(hostType))) {
           return true;
       }
        return false;
    }

    public WebCmdCache putWebCmdType(String[] hostArr, String[] hostType, List<WebCommandBean> aTypeBeans) {
        // Both maps are written under the same key so that hasTypeBeans and getWebCmdTypes agree.
        mTypeBeanMap.put(Arrays.toString(hostArr), new ArrayList<>(aTypeBeans));
        mTypeMap.put(Arrays.toString(hostArr), Arrays.toString(hostType));
        return this;
    }

    public WebCmdCache reset() {
        mTypeBeanMap.clear();
        mWebCmdBeanMap.clear();
        mTypeMap.clear();
        return this;
    }
}
