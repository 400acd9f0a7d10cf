/*
 * Supplies product and manufacturer display strings, command names and MIB file names, each looked
 * up by key. getValue checks a static cache first, then the rebranding.properties file under the
 * home folder through FileUtil.getRemotePropertyValue, then the built-in defaults. Whatever it
 * finds is cached. getCopyRight adds one step, filling placeholders in the template before caching
 * the finished text. The cache is process-wide and lasts until clearValuesCache.
 */
package com.velvera.ssm.common;

import com.velvera.ssm.common.io.FileUtil;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SD5RebrandingUtil {

    private static Logger logger = LoggerFactory.getLogger(SD5RebrandingUtil.class);

    /**
     * Built once at class initialisation, so the home folder must be resolvable by then. Calling
     * resetSD5Home or setTestingSD5HomePath later does not move this path.
     */
    private static String CONFIG_PATH = SD5HomeUtil.getPath("config/rebranding.properties");

    // values
    private static final String KEY_MANUFACTURE_NAME = "MANUFACTURE_NAME";

    private static final String DEFAULT_MANUFACTURE_NAME = "Velvera";

    private static final String KEY_MANUFACTURE_FOUNDED = "MANUFACTURE_FOUNDED";

    private static final String DEFAULT_MANUFACTURE_FOUNDED = "1993";

    private static final String KEY_COPYRIGHT = "COPYRIGHT";

    private static final String DEFAULT_COPYRIGHT = "Copyright(c) ${MANUFACTURE_FOUNDED}-${NOW} Super Micro Computer, Inc.  All rights reserved.";

    private static final String KEY_PRODUCT_NAME = "PRODUCT_NAME";

    private static final String DEFAULT_PRODUCT_NAME = "SuperDoctor5";

    private static final String KEY_PRODUCT_SHORTNAME = "PRODUCT_SHORTNAME";

    private static final String DEFAULT_PRODUCT_SHORTNAME = "SD5";

    private static final String KEY_PRODUCT_COMMANDNAME = "PRODUCT_COMMANDNAME";

    private static final String DEFAULT_PRODUCT_COMMANDNAME = "sdc";

    private static final String KEY_PRODUCT_FULLNAME = "PRODUCT_FULLNAME";

    private static final String DEFAULT_PRODUCT_FULLNAME = "SuperDoctor 5";

    private static final String KEY_PRODUCT_START_SC_COMMANDNAME = "PRODUCT_START_SC_COMMANDNAME";

    private static final String DEFAULT_PRODUCT_START_SC_COMMANDNAME = "startSD5Service";

    private static final String KEY_PRODUCT_STOP_SC_COMMANDNAME = "PRODUCT_STOP_SC_COMMANDNAME";

    private static final String DEFAULT_PRODUCT_STOP_SC_COMMANDNAME = "stopSD5Service";
    
    private static final String KEY_PRODUCT_KEY = "PRODUCT_KEY";

    private static final String DEFAULT_PRODUCT_KEY = "sd5";
    
    /**
     * These three keys are file names containing a dot, yet they are read from the properties file
     * like any other key.
     */
    private static final String KEY_SMI_MIB = "SMI.my";

    private static final String DEFAULT_SMI_MIB = "VELVERA-SMI.my";
    
    private static final String KEY_SSM_MIB = "SSM.my";

    private static final String DEFAULT_SSM_MIB = "VELVERA-SSM-MIB.my";
    
    private static final String KEY_SD5_MIB = "SD5.my";

    private static final String DEFAULT_SD5_MIB = "VELVERA-SD5-MIB.my";

    /**
     * Maps each key to its resolved value. A key present with a null value also counts as a hit,
     * so a miss in both file and defaults is not retried.
     */
    private static Map<String, String> mValuesCache = new HashMap<>();

    private static Map<String, String> mDefaultValues = new HashMap<>();

    static {
        // Every key constant has a default here, so getValue never returns null for the keys this
        // class asks for.
        mDefaultValues.put(KEY_MANUFACTURE_NAME, DEFAULT_MANUFACTURE_NAME);
        mDefaultValues.put(KEY_MANUFACTURE_FOUNDED, DEFAULT_MANUFACTURE_FOUNDED);
        mDefaultValues.put(KEY_COPYRIGHT, DEFAULT_COPYRIGHT);
        mDefaultValues.put(KEY_PRODUCT_NAME, DEFAULT_PRODUCT_NAME);
        mDefaultValues.put(KEY_PRODUCT_SHORTNAME, DEFAULT_PRODUCT_SHORTNAME);
        mDefaultValues.put(KEY_PRODUCT_COMMANDNAME, DEFAULT_PRODUCT_COMMANDNAME);
        mDefaultValues.put(KEY_PRODUCT_FULLNAME, DEFAULT_PRODUCT_FULLNAME);
        mDefaultValues.put(KEY_PRODUCT_START_SC_COMMANDNAME, DEFAULT_PRODUCT_START_SC_COMMANDNAME);
        mDefaultValues.put(KEY_PRODUCT_STOP_SC_COMMANDNAME, DEFAULT_PRODUCT_STOP_SC_COMMANDNAME);
        mDefaultValues.put(KEY_PRODUCT_KEY, DEFAULT_PRODUCT_KEY);
        mDefaultValues.put(KEY_SMI_MIB, DEFAULT_SMI_MIB);
        mDefaultValues.put(KEY_SSM_MIB, DEFAULT_SSM_MIB);
        mDefaultValues.put(KEY_SD5_MIB, DEFAULT_SD5_MIB);
    }

    private SD5RebrandingUtil() {
    }

    public static void clearValuesCache() {
        // Forces the next reads to go back to the properties file; CONFIG_PATH is not recomputed.
        mValuesCache.clear();
    }

    private static String getValue(String key) {
        // get from cache
        if (mValuesCache.containsKey(key)) {
            return mValuesCache.get(key);
        }

        // get from config file
        String value = null;
        try {
            // An IOException while reading is ignored and the default is used. That default is
            // then cached, so the file is not read again for this key until clearValuesCache.
            value = FileUtil.getRemotePropertyValue(CONFIG_PATH, key);
        }
        catch (IOException e) {
        }

        // get from default
        if (value == null) {
            value = mDefaultValues.get(key);
        }
        mValuesCache.put(key, value);
        return value;
    }

    // ============================ Product ============================

    public static String getProductFullName() {
        return getValue(KEY_PRODUCT_FULLNAME);
    }

    public static String getProductCommandName() {
        return getValue(KEY_PRODUCT_COMMANDNAME);
    }
    
    public static String getSMIFileMIB() {
        return getValue(KEY_SMI_MIB);
    }
    
    public static String getSSMFileMIB() {
        return getValue(KEY_SSM_MIB);
    }
    
    public static String getSD5FileMIB() {
        return getValue(KEY_SD5_MIB);
    }
    
    public static String getProductShortName() {
        return getValue(KEY_PRODUCT_SHORTNAME);
    }

    public static String getProductName() {
        return getValue(KEY_PRODUCT_NAME);
    }

    // ============================ Manufacturer ============================

    public static String getCopyRight() {
        // Once cached, the stored value is already substituted, so it is returned as is.
        if (mValuesCache.containsKey(KEY_COPYRIGHT)) {
            return getValue(KEY_COPYRIGHT);
        }

        String value = getValue(KEY_COPYRIGHT);
        // With founded value F and current year Y, "${MANUFACTURE_FOUNDED}-${NOW}" becomes "F-Y".
        // getFounded caches its own key along the way.
        value = value.replace("${MANUFACTURE_FOUNDED}", getFounded())
                .replace("${NOW}", new SimpleDateFormat("yyyy").format(new Date()));
        // Round trip through UTF-8 bytes: well-formed text comes back unchanged, while an unpaired
        // surrogate becomes '?'.
        value = new String(value.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);

        // Overwrites the raw template that getValue cached just above with the filled-in text.
        mValuesCache.put(KEY_COPYRIGHT, value);
        return value;
    }

    public static String getFounded() {
        return getValue(KEY_MANUFACTURE_FOUNDED);
    }

    public static String getManufactureName() {
        return getValue(KEY_MANUFACTURE_NAME);
    }

    // ============================ Command ============================

    public static String getStartServiceCommandName() {
        return getValue(KEY_PRODUCT_START_SC_COMMANDNAME);
    }

    public static String getStopServiceCommandName() {
        return getValue(KEY_PRODUCT_STOP_SC_COMMANDNAME);
    }
    
    public static String getProductKey() {
        return getValue(KEY_PRODUCT_KEY);
    }
    
}
