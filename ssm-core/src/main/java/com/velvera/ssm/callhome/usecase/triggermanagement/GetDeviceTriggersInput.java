/*
 * Input for fetching one device's triggers, naming the device by ID, by a preloaded bean or both,
 * plus an instance ID string. The getters wrap the nullable fields in Optional, so an unset ID or
 * bean reads as empty.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.domain.usecase.Input;

import java.util.Optional;

public class GetDeviceTriggersInput implements Input {

  private Integer deviceId;
  private DeviceBean deviceBean;

  public Optional<Integer> getDeviceId() {
    return Optional.ofNullable(deviceId);
  }

  /**
   * It takes a primitive, so once set, the ID cannot be reset to absent.
   */
  public void setDeviceId(int deviceId) {
    this.deviceId = deviceId;
  }

  public Optional<DeviceBean> getDeviceBean() {
    return Optional.ofNullable(deviceBean);
  }

  public void setDeviceBean(DeviceBean deviceBean) {
    this.deviceBean = deviceBean;
  }

  private String instanceId;

  
  public String getInstanceId() {
    return instanceId;
  }

  public void setInstanceId(String instanceId) {
    this.instanceId = instanceId;
  }
}
