/*
 * Carries the options for one check: sensor indexes to skip, matched as decimal strings, and
 * whether scanning-disabled sensors are checked like any other.
 */
package com.velvera.ssm.plugin.sensor;

import java.util.List;

public class SensorCheckRequest {
  /**
   * Set this before checking, since the checker calls contains on it.
   */
  private List<String> ignoredSensorIndexes;
  private boolean checkDisabledItem;


  public void setIgnoredSensorIndexes(List<String> ignoredSensorIndexes) {
    this.ignoredSensorIndexes = ignoredSensorIndexes;
  }

  public void setCheckDisabledItem(boolean checkDisabledItem) {
    this.checkDisabledItem = checkDisabledItem;
  }

  public List<String> getIgnoredSensorIndexes() {
    return ignoredSensorIndexes;
  }

  public boolean checkDisabledItem() {
    return checkDisabledItem;
  }

}
