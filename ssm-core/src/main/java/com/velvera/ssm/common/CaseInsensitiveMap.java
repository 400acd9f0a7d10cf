/*
 * A sorted String-keyed map that ignores case when comparing keys, so "Id" and "ID" share one
 * entry.
 */
package com.velvera.ssm.common;

import java.util.TreeMap;

public class CaseInsensitiveMap extends TreeMap<String, Object> {

    /**
     * Version.
     */
    private static final long serialVersionUID = 1L;

    public CaseInsensitiveMap() {
        super(String.CASE_INSENSITIVE_ORDER);
    }
}
