/*
 * Carries one device status through the handler chain, along with what the handlers attach to it:
 * the matched setups, the server-side device record and the trigger settings. It also tracks
 * timing: createTime is taken at construction, and each setEndTime call recomputes duration from
 * it.
 */
package com.velvera.ssm.callhome.core;

import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.callhome.dao.vo.ITrigger;
import com.velvera.ssm.callhome.dao.vo.SetupDetailBean;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class CallhomeRequest {
  private DeviceStatus deviceStatus;
  /**
   * The LinkedHashSet drops duplicate setups by equals and keeps first-insertion order, which
   * CallhomeDebugLogSaver depends on when it takes the first setup.
   */
  private Set<SetupDetailBean> setups = new LinkedHashSet<>();
  private DeviceBean device;
  private List<ITrigger> triggerSetting = new ArrayList<>();
  
  private long createTime;
  private long endTime;
  private long duration;
  
  // Request data separate to 3 parts
  // Request DeviceStatus
  // Session corresponding SetupNames
  // Server side DeviceBean
  
  public CallhomeRequest(DeviceStatus aDeviceStatus) {
    deviceStatus = aDeviceStatus;
    createTime = System.currentTimeMillis();
  }
  
  public CallhomeRequest setDeviceStatus(DeviceStatus aDeviceStatus) {
    deviceStatus = aDeviceStatus;
    return this;
  }
  
  public DeviceStatus getDeviceStatus() {
    return deviceStatus;
  }
  
  public List<SetupDetailBean> getSetups() {
    // Returns a copy, so changes made by callers do not affect the stored setups; use addSetups to
    // add more.
    return new ArrayList<>(setups);
  }
  
  public CallhomeRequest addSetups(List<SetupDetailBean> aSetups) {
    setups.addAll(aSetups);

    return this;
  }
  
  public CallhomeRequest addSetups(SetupDetailBean... aSetups) {
    return addSetups(Arrays.asList(aSetups));
  }
  
  public DeviceBean getDevice() {
    return device;
  }
  
  public CallhomeRequest setDevice(DeviceBean aDevice) {
    device = aDevice;
    
    if (aDevice != null) {
      // Also copies the device id onto the status; passing null clears the device but leaves any
      // id already on the status unchanged.
      deviceStatus.setDeviceId(aDevice.getDeviceId());
    }
    
    return this;
  }
  
  public long getCreateTime() {
    return createTime;
  }

  public void setCreateTime(long createTime) {
    this.createTime = createTime;
  }

  public long getEndTime() {
    return endTime;
  }
  
  public long getDuration() {
    return duration;
  }

  public void setDuration(long duration) {
    this.duration = duration;
  }

  /**
   * Package-private, so only core classes set it; for example, created at 1000 and called at 1250
   * gives a duration of 250. Each later call overwrites both values.
   */
  CallhomeRequest setEndTime(long aEndTime) {
    this.endTime = aEndTime;
    
    duration = endTime - createTime; 
    
    return this;
  }
  
  /**
   * The event id is the status id, so it changes if setDeviceStatus replaces the status.
   */
  public String getEventId() {
    return deviceStatus.getId();
  }

  public List<ITrigger> getTriggerSetting() {
    // Returns the live list rather than a copy, unlike getSetups.
    return triggerSetting;
  }
  
  public CallhomeRequest setTriggerSetting(List<ITrigger> aTriggerSetting) {
    triggerSetting = aTriggerSetting;
    
    return this;
  }
}
