/*
 * Holds the trigger options for one device; the list stays null until it is set.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

public class GetDeviceTriggersOutput implements Output {

  private List<TriggerOption> triggerOptions;

  public List<TriggerOption> getTriggerOptions() {
    return triggerOptions;
  }

  public void setTriggerOptions(List<TriggerOption> triggerOptions) {
    this.triggerOptions = triggerOptions;
  }

}
