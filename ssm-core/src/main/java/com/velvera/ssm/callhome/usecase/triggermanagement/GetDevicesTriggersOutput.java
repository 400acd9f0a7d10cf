/*
 * Carries the trigger options for a group of devices, together with a map from a string key to the
 * exception recorded for that key.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

import com.velvera.ssm.domain.usecase.Output;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetDevicesTriggersOutput implements Output {

  private List<TriggerOption> triggerOptions;

  private Map<String, Exception> problematicInfos;

  {
    // The instance initializer starts the map empty, so callers can add to it without a null
    // check; setProblematicInfos replaces it, and passing null makes it null again.
    problematicInfos = new HashMap<String, Exception>();
  }

  public List<TriggerOption> getTriggerOptions() {
    return triggerOptions;
  }

  public void setTriggerOptions(List<TriggerOption> triggerOptions) {
    this.triggerOptions = triggerOptions;
  }

  /**
   * @return the problematicInfos
   */
  public Map<String, Exception> getProblematicInfos() {
    return problematicInfos;
  }

  /**
   * @param problematicInfos the problematicInfos to set
   */
  public void setProblematicInfos(Map<String, Exception> problematicInfos) {
    this.problematicInfos = problematicInfos;
  }

}
