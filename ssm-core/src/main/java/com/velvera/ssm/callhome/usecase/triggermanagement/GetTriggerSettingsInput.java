/*
 * Names the device whose trigger settings are wanted by ID, by a preloaded bean or both; Optional
 * getters make unset fields read as empty.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.domain.usecase.Input;

import java.util.Optional;

public class GetTriggerSettingsInput implements Input {

  private Integer deviceId;
  private DeviceBean deviceBean;

  public Optional<Integer> getDeviceId() {
    return Optional.ofNullable(deviceId);
  }

  public void setDeviceId(int deviceId) {
    this.deviceId = deviceId;
  }

  public Optional<DeviceBean> getDeviceBean() {
    return Optional.ofNullable(deviceBean);
  }

  public void setDeviceBean(DeviceBean deviceBean) {
    this.deviceBean = deviceBean;
  }
}
