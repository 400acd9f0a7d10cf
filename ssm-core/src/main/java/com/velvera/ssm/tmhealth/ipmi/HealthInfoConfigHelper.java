/*
 * Holds health-monitoring settings in one static Properties object that is read when the class is
 * first used and can later be replaced by reloadConfig or saveConfig. getConfigFile picks the
 * first existing tmhealth.properties from four places: the home config folder, the home folder,
 * the working directory's config folder and the working directory. With none of these present, the
 * settings start empty. Several getters look a key up in that object first, then in the JVM system
 * properties, then fall back to a fixed default. When isTesting is set, isUseRmcpIPMI returns a
 * fixed field and isUseCache can be forced off.
 */
package com.velvera.ssm.tmhealth.ipmi;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.IpmiUtil;
import com.velvera.ssm.ipmi.PowerSupplyCategoryEnum;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HealthInfoConfigHelper {
    private static final String IS_USE_RMCP_IPMI = "ipmi.isUseRmcpIPMI";
    private static Logger logger = LoggerFactory.getLogger(HealthInfoConfigHelper.class);
    /**
     * Set only through setTesting; while true, isUseRmcpIPMI ignores the config entirely and
     * isUseCache honors isUseCacheFile before reading it.
     */
    private static boolean isTesting = false;
    private static boolean isUseCacheFile = true;
    private static boolean isUseCacheMemory = true;
    private static boolean testingIsUseRmcpIPMI = true;
    
    /**
     * Filled at class load, and only after logger, because static fields initialize in textual
     * order and getConfig logs through logger on a read failure. Getters read it without locking,
     * while reloadConfig and saveConfig swap it under the class lock.
     */
    private static Properties prop = getConfig();
    
    /**
     * Use this function to see if detecting HW information with IPMI mode or not.
     * @return boolean
     */
    public static boolean isRetectWithIPMIMode() {
        final String kcsReadyProp = IpmiUtil.getKcsReadyProp();
        // A missing or empty property means IPMI mode is off; otherwise only a case-insensitive
        // "true" turns it on, and any other text gives false.
        if (kcsReadyProp == null || kcsReadyProp.isEmpty()) {
            return false;
        }
        return Boolean.parseBoolean(kcsReadyProp);
    }
    
    /**
     * Use this function to see if IPMI is available or not.
     * @return boolean
     */
    public static boolean isIPMIAvailable() {
        return IpmiUtil.getKcsReadyConfig();
    }
    
    /**
     * Get IPMI address
     */
    public static String getIPMIAddress() {
        // The config file wins over a JVM system property of the same key; the fixed default is
        // returned only when neither holds the key.
        if(prop.containsKey("ipmi.ip")) {
            return prop.getProperty("ipmi.ip");
        }else if(System.getProperties().containsKey("ipmi.ip")) {
            return System.getProperty("ipmi.ip");
        }else {
            return "ADMIN";
        }
    }
    
    /**
     * Get IPMI username
     */
    public static String getIPMIUsername() {
        if(prop.containsKey("ipmi.username")) {
            return prop.getProperty("ipmi.username");
        }else if(System.getProperties().containsKey("ipmi.username")) {
            return System.getProperty("ipmi.username");
        }else {
            return "ADMIN";
        }
    }
    
    /**
     * Get IPMI password
     */
    public static String getIPMIPassword() {
        if(prop.containsKey("ipmi.password")) {
            return prop.getProperty("ipmi.password");
        }else if(System.getProperties().containsKey("ipmi.password")) {
            return System.getProperty("ipmi.password");
        }else {
            return "ADMIN";
        }
    }
    
    /**
     * Builds a fresh Properties from the file getConfigFile finds; a missing file or a read error
     * is only logged, so callers never get an exception and may get an empty object.
     */
    public static Properties getConfig() {
        Properties prop = new Properties();
        File configFile = getConfigFile();
        if(configFile!=null) {
            FileInputStream input = null;
            try {
                input = new FileInputStream(configFile);
                prop.load(input);
            } catch (FileNotFoundException e) {
                logger.warn("load tmhealth condif fail:", e);
            } catch (IOException e) {
                logger.warn("load tmhealth condif fail:", e);
            } finally {
                Cleaner.close(input);
            }
            
        }
        
        return prop;
    }
    
    /**
     * Replaces the shared settings with a fresh read, so edits to the file take effect only after
     * this call.
     */
    public synchronized static void reloadConfig() {
        prop = getConfig();
    }
    /**
     * Writes to the first existing file that getConfigFile finds, or to config/ under the home
     * path when none exists.
     */
    public synchronized static void saveConfig(Properties prop) {
        File configFile = getConfigFile();
        if(configFile==null) {
            configFile = new File(SD5HomeUtil.getPath("config/tmhealth.properties"));
        }
        FileOutputStream output = null;
        try {
            output = new FileOutputStream(configFile);
            prop.store(output, "");
            
        } catch (IOException e) {
            logger.warn("save tmhealth condif fail:", e);
        }finally {
            Cleaner.close(output);
        }
        // The given object becomes the shared settings after the write attempt, whether or not the
        // write succeeded, so later getters see these values without a reload.
        HealthInfoConfigHelper.prop = prop;
    }
    
    /**
     * Returns the first existing path in search order, so a file in the home config folder hides
     * any copy further down the list; returns null when none exists.
     */
    private static File getConfigFile() {
        File result = null;
        // From HomePath/config
        result = new File(SD5HomeUtil.getPath("config/tmhealth.properties"));
        
        if(result.exists()) {
            return result;
        }
        // From HomePath/
        result = new File(SD5HomeUtil.getPath("tmhealth.properties"));
        
        if(result.exists()) {
            return result;
        }
        // From current folder/config
        result = new File("config/tmhealth.properties");
        if(result.exists()) {
            return result;
        }
        // From current folder
        result = new File("tmhealth.properties");
        if(result.exists()) {
            return result;
        }
        
        
        return null;
    }
    public static boolean isUseRmcpIPMI() {
        // In testing mode the file and system properties are ignored and the testingIsUseRmcpIPMI
        // field, initialized to true, is returned.
        if(isTesting) {
            return testingIsUseRmcpIPMI;
        }
        logger.debug("prop.containsKey(\"ipmi.isUseRmcpIPMI\")={}", prop.containsKey(IS_USE_RMCP_IPMI));
        if(prop.containsKey(IS_USE_RMCP_IPMI)) {
            // getProperty yields null when the key maps to a non-String value; that case counts as
            // off rather than falling through to the system property.
            if(prop.getProperty(IS_USE_RMCP_IPMI)==null) {
                return false;
            }else {
                return StringUtil.getBooleanValue(prop.getProperty(IS_USE_RMCP_IPMI));
            }
        }else if(System.getProperties().containsKey(IS_USE_RMCP_IPMI)) {
            return StringUtil.getBooleanValue(System.getProperty(IS_USE_RMCP_IPMI));
        }else {
            return false;
        }
    }

    public static boolean isUseCache() {
        // Testing mode forces the result off only when isUseCacheFile is cleared; otherwise even
        // tests read the normal config.
        if(isTesting&&!isUseCacheFile) {
            return false; 
        }
        logger.debug("Health config={}", prop);
        if(prop.containsKey("useCache")) {
            if(prop.getProperty("useCache")==null) {
                return false;
            }else {
                return StringUtil.getBooleanValue(prop.getProperty("useCache"));
            }
        }else if(System.getProperties().containsKey("useCache")) {
            return StringUtil.getBooleanValue(System.getProperty("useCache"));
        }else {
            return false;
        }
    }
    
    public static int getCacheRefreshInterval() {
        logger.debug("Health config={}", prop);
        // 10000 is returned when the key is absent or not a String; a present value goes unchanged
        // to StringUtil.getIntegerValue.
        if(prop.containsKey("cacheInterval")) {
            if(prop.getProperty("cacheInterval")==null) {
                return 10000;
            }else {
                return StringUtil.getIntegerValue(prop.getProperty("cacheInterval"));
            }
        }else if(System.getProperties().containsKey("cacheInterval")) {
            return StringUtil.getIntegerValue(System.getProperty("cacheInterval"));
        }else {
            return 10000;
        }
    }
    /**
     * Check if a given mainboard has power supply or not.
     * @param motherboardName
     * @return
     */
    public static boolean isNeedToDetectPWS(String motherboardName) {
        // Reads a comma-separated list of boards whose power supplies are not probed. The match is
        // exact but case-insensitive, and only the whole list is trimmed, so in "X11, Y12" the
        // entry " Y12" never equals "Y12". A listed board gives false; any other board, or no list
        // at all, gives true. motherboardName must be non-null whenever the list is set.
        String mainboardsString = prop.getProperty("not.detectpws.motherboards");
        if(mainboardsString==null){
            return true;
        }else {
            String mbUpperName = motherboardName.toUpperCase();
            String[] mainboards = mainboardsString.trim().toUpperCase().split(",");
            for(String mb : mainboards) {
                if(mb.equals(mbUpperName)) {
                    return false;
                }
            }
        }
        return true;
    }
    
    
    public static boolean isTesting() {
        return isTesting;
    }
    public static void setTesting(boolean isTesting) {
        HealthInfoConfigHelper.isTesting = isTesting;
    }
    public static void setUseCacheFile(boolean b) {
        isUseCacheFile = b;
    }

    public static boolean isUseCacheMemory() {
        return isUseCacheMemory;
    }

    public static void setUseCacheMemory(boolean isUseCacheMemory) {
        HealthInfoConfigHelper.isUseCacheMemory = isUseCacheMemory;
    }
    
    public static PowerSupplyCategoryEnum getPWSDetectionType(String motherboardName) {
        // Boards on the exclusion list get NONE; all others get the configured default kind.
        if(isNeedToDetectPWS(motherboardName)) {
            return getDefaultPWSDetectionType();
        }else {
            return PowerSupplyCategoryEnum.NONE;
        }
    }
    
    public static PowerSupplyCategoryEnum getDefaultPWSDetectionType() {
        // The kind comes from "type.detectpws"; whenever parse gives null, PMBUS is used.
        PowerSupplyCategoryEnum psct = PowerSupplyCategoryEnum.parse((String) prop.get("type.detectpws"));
        if(psct==null) {
            psct = PowerSupplyCategoryEnum.PMBUS;
        }
        return psct;
    }
    
    public static int getAST1400I2CClock() {
        String value = (String) prop.get("i2c.ast1400.clock");
        int defaultValue = 10000;
        try {
            if(value==null) {
                return defaultValue;
            }else {
                // Unlike getBusMutexTimeout, the value is not trimmed, so " 20000" fails to parse
                // and the 10000 default is returned.
                return Integer.valueOf(value);
            }
        }catch(NumberFormatException nfe) {
            logger.warn("i2c.ast1400.clock format error. Use the deafult value: {}", defaultValue);
            return defaultValue;
        }
    }

    /**
     * How long, in milliseconds, a health chip access waits for the bus mutex
     * ("bus.mutex.timeout"). A missing value or a non-integer value both give 5000.
     */
    public static int getBusMutexTimeout() {
        String value = (String) prop.get("bus.mutex.timeout");
        int defaultValue = 5000;
        try {
            if(value==null) {
                return defaultValue;
            }else {
                return Integer.valueOf(value.trim());
            }
        }catch(NumberFormatException nfe) {
            logger.warn("bus.mutex.timeout format error. Use the deafult value: {}", defaultValue);
            return defaultValue;
        }
    }

    /**
     * Whether health chip accesses take the bus mutex shared with the other processes that use the
     * bus ("bus.mutex.enable"). A missing value gives true.
     */
    public static boolean useBusMutex() {
        String value = (String) prop.get("bus.mutex.enable");
        if(value==null) {
            return true;
        }
        // A present value is trimmed and handed to StringUtil.getBooleanValue, so only text that
        // helper reads as false turns the mutex off.
        return StringUtil.getBooleanValue(value.trim());
    }
}
