/*
 * Result holder for the supported-triggers query. It holds the device id as a boxed Integer, null
 * until set, and the trigger options list, stored as given without a copy.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

import com.velvera.ssm.domain.usecase.Output;

import java.util.List;

/**
 * The triggers a device supports, with the id of that device.
 */
public class GetSupportedTriggersOutput implements Output {

  private Integer deviceId;

  private List<TriggerOption> triggerOptions;

  public Integer getDeviceId() {
    return deviceId;
  }

  public void setDeviceId(Integer deviceId) {
    this.deviceId = deviceId;
  }

  public List<TriggerOption> getTriggerOptions() {
    return triggerOptions;
  }

  public void setTriggerOptions(List<TriggerOption> triggerOptions) {
    this.triggerOptions = triggerOptions;
  }
}
