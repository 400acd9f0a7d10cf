/*
 * Resolves a property's raw value through a table of available options and pairs its key with a
 * short key. getValue returns the option mapped to the trimmed raw value, or the raw value itself
 * when no option matches. toString puts the key, the resolved value and the short key on one line.
 */
package com.velvera.ssm.sysinfo.oob;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class Property extends GlobalProperty
{
   private Properties mShortKeys = new Properties();
   private Map<String, String> mAvailableOptions = new HashMap<String, String>();

   public void setShortKey(String key, String shortKey)
   {
      this.mShortKeys.put(key, shortKey);
   }

   public String getShortKey(String key)
   {
      return this.mShortKeys.getProperty(key);
   }

   public String putOption(String key, String value)
   {
      // Both key and value are trimmed before storing, so a null key or value throws; the previous
      // option for that key is returned.
      return this.mAvailableOptions.put(key.trim(), value.trim());
   }

   @Override
   public String getValue()
   {
      // With options {"1" -> "On"}, a raw value " 1 " yields "On", while "2" has no option and
      // stays "2".
      return null == getRealValue(mValue) ? mValue : getRealValue(mValue);
   }

   private String getRealValue(String value)
   {
      if (null != value)
      {
         return this.mAvailableOptions.get(value.trim());
      }
      
      return null;
   }

   @Override
   public String toString()
   {
      if (null == mKey)
      {
         return null;
      }
      
      StringBuffer buffer = new StringBuffer();
      buffer.append(" ");
      buffer.append(mKey);
      buffer.append("=");
      buffer.append(getValue());
      buffer.append("| ");
      // The lookup uses the trimmed key, so a short key stored under a padded key is not found and
      // "null" is appended.
      buffer.append(getShortKey(mKey.trim()));
      buffer.append(";");

      return buffer.toString();
   }
   
}
