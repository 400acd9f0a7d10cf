/*
 * Input for fetching triggers across several devices, given as a list of IDs or of preloaded
 * beans, with a GetPolicy value choosing between INTERSECTION and UNION.
 */
package com.velvera.ssm.callhome.usecase.triggermanagement;

import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.domain.usecase.Input;

import java.util.List;

public class GetDevicesTriggersInput implements Input {

  public static enum GetPolicy {
    INTERSECTION, UNION
  };

  private List<Integer> deviceIds;

  /**
   * transient matters only when the object is serialized: the beans then come back null, while the
   * IDs and the policy survive.
   */
  private transient List<DeviceBean> deviceBeans;

  private GetPolicy policy;

  public GetPolicy getPolicy() {
    return policy;
  }

  public void setPolicy(GetPolicy policy) {
    this.policy = policy;
  }

  public List<DeviceBean> getDeviceBeans() {
    return this.deviceBeans;
  }

  public void setDeviceIds(List<Integer> deviceIds) {
    this.deviceIds = deviceIds;
  }

  public List<Integer> getDeviceIds() {
    return deviceIds;
  }

  public void setDeviceBeans(List<DeviceBean> deviceBeans) {
    this.deviceBeans = deviceBeans;
  }
}
