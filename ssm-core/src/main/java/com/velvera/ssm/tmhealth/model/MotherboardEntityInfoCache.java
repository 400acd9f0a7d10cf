package com.velvera.ssm.tmhealth.model;

import com.velvera.ssm.common.Cleaner;
import com.velvera.ssm.common.SD5HomeUtil;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.tmhealth.TMHealthConstants;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class loads and stores the properties in mbEntity.properties.
 * 
 */
public class MotherboardEntityInfoCache
{
    /**
     * Logger.
     */
    private static Logger logger = LoggerFactory.getLogger(MotherboardEntityInfoCache.class);
    
    /**
     * Path of the mbEntity.properties.
     */
    private String CACHE_FILE_PATH = TMHealthConstants.CONFIG_PATH + "mbEntity.properties";
    
    /**
     * Key of model name.
     */
    public final static String MB_NAME = "motherboard";

    /** 
     * Key of checking power supply exist flag.
     */
    public final static String PWS_ISDETECT = "ps_isdetect";

    /**
     * Key of checking smart battery exist flag.
     */
    public final static String SB_ISDETECT = "sb_isdetect";
    
    // Key of power supply name.
    public final static String PWS_NAME = "powersupply";
    
    // Key Prefix of power supply model revision.
    public final static String PWS_REVISION_PREFIX = "ps_revision_";
    
    // Key Prefix of smart battery model revision.
    public final static String SB_REVISION_PREFIX = "sb_revision_";
    
    // Key Prefix of smart battery name.
    public final static String SB_NAME_PREFIX = "sb_name_";
    
    // Key Prefix of power suuply type.
    public final static String PWS_TYPE = "ps_type";

    /**
     * Starts empty, so getProperty returns null rather than failing if loadProperties returns
     * early.
     */
    private java.util.Properties m_properties = new java.util.Properties();

    /**
     * Set when the last load of an existing file failed, so save does not overwrite its entries.
     */
    private boolean m_loadFailed = false;
    
    /**
     * The constructor of motherboard info cache.
     */
    public MotherboardEntityInfoCache()
    {
        // Resolved against the SD5 home before loadProperties, which reads this field.
        CACHE_FILE_PATH = SD5HomeUtil.getPath(CACHE_FILE_PATH);
        loadProperties();
    }
    
    /**
     * Delete the mbEntity.properties if this file already exists.
     */
    public void deleteCacheFile() {
        try {
            // A failed delete is only logged. The in-memory properties stay as they are, so a
            // later save writes them back.
            FileUtil.deleteRetry(CACHE_FILE_PATH);
        } catch (IOException e) {
            logger.warn("Delete MotherboardEntityInfoCache failure: {}", e.getMessage());
        }
    }
    
    /**
     * Load properties from mbEntity.properties.
     */
    @SuppressWarnings("resource")
    public void loadProperties()
    {
        Properties properties = new Properties();
        File file = new File(CACHE_FILE_PATH);
        if (!file.exists()) {
            try {
                // A missing file is created empty, so the load below yields no keys. If creation
                // fails, m_properties keeps its previous contents.
                FileUtil.create("", CACHE_FILE_PATH);
            } catch (IOException e1) {
                logger.warn("Create mb entity cache file failure in load cache file: {}", e1.getMessage());
                return;
            }
        }
        
        FileInputStream inputStream = null;
        try {
            inputStream = new FileInputStream(file);
            properties.load(inputStream);
        } catch (IOException e) {
            logger.warn("Load mb entity file failure: {}", e.getMessage());
            m_loadFailed = true;
            return;
        } finally {
            Cleaner.close(inputStream);
        }
        // Reached only after a successful load, so a read error keeps the previous cached
        // values.
        m_properties = properties;
        m_loadFailed = false;
    }
    
    /**
     * Get property.
     * 
     * @param key The name of property.
     * 
     * @return The value of property.
     */
    public String getProperty(String key)
    {
        // Returns null for an absent key. The cast holds because only setProperty and load put
        // entries here, and both store Strings.
        return (String) m_properties.get(key);
    }
    
    /**
     * Set property.
     * 
     * @param key The name of property.
     * @param value The value of property.
     */
    public void setProperty(String key, String value)
    {
        m_properties.setProperty(key, value);
    }
    
    /**
     * Store to mbEntity.properties.
     */
    public void save()
    {
        if (m_loadFailed) {
            logger.warn("Skip saving mb entity file, it failed to load.");
            return;
        }
        File file = new File(CACHE_FILE_PATH);
        FileOutputStream fos = null;
        try {
            // Opening truncates the file, so every save rewrites all keys currently held in
            // memory.
            fos = new FileOutputStream(file);
            m_properties.store(fos, "Motherboard entity's cache.");
        } catch (FileNotFoundException e) {
            logger.error("Load mb entity file failure", e);
        } catch (IOException e) {
            logger.error("Write mb entity file failure", e);
        } finally {
            Cleaner.close(fos);
        }
    }
}
