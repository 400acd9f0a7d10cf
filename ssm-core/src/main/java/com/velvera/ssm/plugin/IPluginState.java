package com.velvera.ssm.plugin;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.util.Collections;
import java.util.Date;
import java.util.List;

public interface IPluginState extends IExitCodeReturn {

  /**
   * Set plugin exit code
   * 
   * @param aCode plugin exit code
   */
  void setExitCode(ExitCodeEnum aCode);

  /**
   * Set raw exit code for plugin module to save result in database
   * 
   * @param aRawExitCode
   *          int represents to raw exit code which is the extended exit code of ExitCodeEnum. Each
   *          plugin has own definition of exit code
   */
  void setRawExitCode(int aRawExitCode);
  
  /**
   * Set summary
   * 
   * @param aNote error description
   */
  void setSummary(String aNote);

  /**
   * Get {@code ExitCodeEnum} enum value
   * 
   * @return {@link ExitCodeEnum}
   */
  ExitCodeEnum getExitCode();

  /**
   * Get {@code HostStateEnum} enum value
   * 
   * @return {@link HostStateEnum}
   */
  HostStateEnum getHostStateExitCode();
  
  /**
   * Get error description
   * 
   * @return summary
   */
  String getSummary();

  /**
   * Set start date
   * 
   * @param aDate execution time
   */
  void setStartDate(Date aDate);

  /**
   * Get execution start date 
   * 
   * @return  Date
   */
  Date getStartDate();

  /**
   * Set end date
   * 
   * @param aDate execution time
   */
  void setEndDate(Date aDate);

  /**
   * Set end date
   */
  void setEndDate();

  /**
   * Get execution end date 
   * 
   * @return  Date
   */
  Date getEndDate();

  /**
   * Get text to be printed in host status
   * 
   * @return output data string
   */
  String getOutputData();

  /**
   * Get text to be draw performance graph
   * 
   * @return perf data string
   */
  String getPerfData();

  /**
   * Get all entries of this plugin state
   * 
   * @return entries of this plugin
   */
  default List<IEntry> getEntries() {
    return Collections.emptyList();
  }

  /**
   * Creates Plugin State instance
   * 
   * @param aMessage input string
   * @return plugin state instance
   */
  static IPluginState create(String aMessage) {
    IPluginState aPluginState;
    
    // Null input gives a plain state with no summary set.
    if (aMessage == null) {
        aPluginState = new PluginStateImpl();
    } else {
        try {
            JsonParser parser = new JsonParser();
            JsonElement elm = parser.parse(aMessage);
            // Called only so that it throws when the parsed JSON is not an object, e.g. an array
            // or a bare string. Such input goes to the plain-text branch.
            elm.getAsJsonObject();
            aPluginState = new JsonPluginStateImpl();
            // setSummary parses the text again and throws when none of output, perfData or entries
            // is present. The catch below then treats the text as plain.
            aPluginState.setSummary(aMessage);
        } catch (Exception ex) {
            // Any failure, including malformed JSON, is treated as plain text rather than
            // reported.
            aPluginState = new PluginStateImpl();
            aPluginState.setSummary(aMessage);
        }
    }
    
    return aPluginState;
  }
  
  /**
   * Creates plugin state
   * 
   * @return new plugin state instance
   */
  static IPluginState create() {
    return new PluginStateImpl();
  }
}
