package com.velvera.ssm.plugin;

/**
 * An entry used to parse the plugin output into pre-defined JSON format.
 * 
 */
public interface IEntry {
  
  /**
   * Get type of this entry, example: 'containers'
   * 
   * @return type in string format
   */
  public String getType();
  
  /**
   * Converts the stored JSON value into an instance of the given type.
   */
  public <T> T getValue(Class<T> type);

  /**
   * Get json string of this entry
   * @return value in string format
   */
  public String getValue();

  /**
   * Get severity of this entry
   * 
   * @return severity in string format
   */
  public String getSeverity();

}
