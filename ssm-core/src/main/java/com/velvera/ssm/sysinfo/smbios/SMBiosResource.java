package com.velvera.ssm.sysinfo.smbios;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * To use ResourceBundle to map the Key, Value pair.
 */
public class SMBiosResource {

    // base path for properties file
    private String path = "";

    /**
     * Created eagerly when the class loads. A missing bundle in the constructor then surfaces as
     * an ExceptionInInitializerError on first use, not as MissingResourceException.
     */
    private static SMBiosResource instance = new SMBiosResource();

    private ResourceBundle bundle;

    /**
     * Gets the singleton object.
     * @return SMBiosResource instance
     */
    public static SMBiosResource getInstance() {
        return instance;
    }

    /**
     * Reloads the resource bundle from the base path.
     * The bundle is looked up for the given locale.
     * @param locale the requested locale
     * @return boolean result
     * @throws MissingResourceException
     */
    public boolean setLocale(Locale locale) throws MissingResourceException {
        // Replaces the bundle for every caller, since all callers share the single instance.
        bundle = ResourceBundle.getBundle(getClass().getPackage().getName() + ".DMTF_SMBios", locale);
        return true;
    }

    /**
     * This is a function which calls the Locale Resource
     * to get Value from the passed in Key.
     * @return String Value.
     * @param key Key value.
     */
    public String getString(String key) {
        try {
            return bundle.getString(key);
        } catch (MissingResourceException mre) {
            // A missing key returns placeholder text instead of throwing, so callers need no
            // exception handling for lookups.
            return "Undefined key: " + key;
        }
    }

    /*
     * Default Constructor
     */
    private SMBiosResource() throws MissingResourceException {
        // The base name is resolved beside this class, as "<package>.DMTF_SMBios".
        bundle = ResourceBundle.getBundle(getClass().getPackage().getName() + ".DMTF_SMBios");
    }
}
