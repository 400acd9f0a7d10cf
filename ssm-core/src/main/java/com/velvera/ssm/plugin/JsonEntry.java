package com.velvera.ssm.plugin;

import com.google.gson.Gson;

/**
 * Json Entry implementation
 */
public class JsonEntry implements IEntry {
  
  /** type of this entry, example: 'containers' */
  private String mType;
  
  /** json string of this entry */
  private String mValue;
  private String mSeverity;
  
  /**
   * Constructor for creating JsonEntry with input type and its json string
   * 
   * @param aType    Type of given JSON entry
   * @param aValue   JSON string value which follows the standard JSON entry, 
   *                 for example:
   *                 <code>
   *                 {
   *         "name":"test-container1",
   *         "memFree":"1.0GiB"
   *                 }
   *                 </code>
   * @param aSeverity severity of this entry
   */
  public JsonEntry(String aType, String aValue, String aSeverity) {
    // Values are stored as given. The value may be null when the source entry had no value field.
    mType = aType;
    mValue = aValue;
    mSeverity = aSeverity;
  }
  
  /**
   * Get type of this entry
   * 
   * @return type in string format
   */
  @Override
  public String getType() {
    return mType;
  }
  
  @Override
  public <T> T getValue(Class<T> type) {
    // A new Gson is made on every call. A null mValue gives null.
    Gson gson = new Gson();
    return gson.fromJson(mValue, type);
  }

  /**
   * Get severity of this entry
   * @return severity in string format
   */
  @Override
  public String getSeverity() {
    return mSeverity;
  }

  @Override
  public String getValue() {
    return mValue;
  }

}
