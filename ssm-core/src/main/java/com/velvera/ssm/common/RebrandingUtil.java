/*
 * Resolves a named setting by checking a caller-supplied cache, then a property lookup on the
 * given config path, then a map of defaults. The caller owns both maps, and a key already in the
 * cache is returned without another lookup.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.common.io.FileUtil;

import java.io.IOException;
import java.util.Map;

public class RebrandingUtil {

    static final String KEY_MANUFACTURE_NAME = "MANUFACTURE_NAME";

    static final String KEY_PRODUCT_NAME = "PRODUCT_NAME";
    static final String KEY_PRODUCT_SHORTNAME = "PRODUCT_SHORTNAME";
    static final String KEY_PRODUCT_FULLNAME = "PRODUCT_FULLNAME";


    static final String KEY_SMI_MIB = "SMI.my";
    static final String KEY_SSM_MIB = "SSM.my";
    static final String KEY_SD5_MIB = "SD5.my";


    private RebrandingUtil() {
    }

    public static String getValue(String aKey, String configPath, Map<String, String> valuesCache,
                                  Map<String, String> defaultValues) {
        if (valuesCache.containsKey(aKey)) {
            return valuesCache.get(aKey);
        }

        String name = null;

        try {
            name = FileUtil.getRemotePropertyValue(configPath, aKey);
        } catch (IOException e) {
        }

        if (name == null) {
            name = defaultValues.get(aKey);
        }

        // Stores the result even when it is null, so a key missing from both sources is not looked
        // up again for this cache.
        valuesCache.put(aKey, name);

        return name;
    }

}
