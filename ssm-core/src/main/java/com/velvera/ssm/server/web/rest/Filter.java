/*
 * Ordered multimap from key to a list of values. add appends to the key's list and creates the
 * list on first use, set replaces the whole list, and get returns the live map in insertion order.
 */
package com.velvera.ssm.server.web.rest;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Filter {
    private final Map<String, List<String>> filters = new LinkedHashMap<String, List<String>>();

    public Map<String, List<String>> get() {
        return this.filters;
    }

    /**
     * Example: add("a","1") then add("a","2") gives {a=[1, 2]}.
     */
    public void add(String key, String value) {
        if (this.filters.get(key) == null) {
            List<String> list = new ArrayList<String>();
            list.add(value);
            this.filters.put(key, list);
        } else {
            List<String> list = this.filters.get(key);
            list.add(value);
        }
    }

    public void set(String key, List<String> valueList) {
        this.filters.put(key, valueList);
    }
}
