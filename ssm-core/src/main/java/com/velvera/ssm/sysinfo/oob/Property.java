/*
 * Extends the key/value pair with short keys looked up by name and with an option map. The option
 * map translates the stored raw value into a display value, which both getValue and toString use.
 */
package com.velvera.ssm.sysinfo.oob;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Property extends GlobalProperty {
    
    private Properties mShortKeys = new Properties();
    private Map<String, String> mAvailableOptions = new HashMap<String, String>();

    public void setShortKey(String aName, String aShortKey) {
        mShortKeys.put(aName, aShortKey);    
    }

    public String getShortKey(String aName) {    
        return mShortKeys.getProperty(aName);
    }

    public String putOption(String aKey, String aValue) {
        // Key and value are trimmed before storing, and a null key or value throws
        // NullPointerException from trim. Returns the value previously mapped to that key, or
        // null.
        return mAvailableOptions.put(aKey.trim(), aValue.trim());
    }

    @Override
    public String getValue() {
        // The raw value is trimmed and looked up in the options. If the options map "1" to
        // "Enabled", a value of " 1" yields "Enabled", while "2" yields "2" unchanged.
        return (null == getRealValue(mValue) ? mValue : getRealValue(mValue));
    }

    private String getRealValue(String aKey) {
        if (null != aKey)
            return mAvailableOptions.get(aKey.trim());
        return null;
    }

    @Override
    public String toString() {
        if (null == mKey) {
            return super.toString();
        }    
        StringBuffer buffer = new StringBuffer();
        buffer.append(" ");
        buffer.append(mKey);
        buffer.append("=");
        buffer.append(getValue());
        buffer.append("| ");
        buffer.append(getShortKey(mKey.trim()));
        buffer.append(";");
        return buffer.toString();
    }

}
