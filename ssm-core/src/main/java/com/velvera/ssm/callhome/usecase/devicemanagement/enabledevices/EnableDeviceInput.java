/*
 * Carries the request to enable a device: either a ready DeviceBean, or a device id plus setup id
 * to look one up, and a ticket id that is passed on to verification.
 */
package com.velvera.ssm.callhome.usecase.devicemanagement.enabledevices;

import com.velvera.ssm.callhome.dao.vo.DeviceBean;
import com.velvera.ssm.domain.usecase.Input;

import java.util.Optional;

/**
 * {@code EnableDeviceInput} carries input params to EnableDevice use cases.
 *
 */
public class EnableDeviceInput implements Input {
   private String setupId;
   
   private String deviceId;

   private transient DeviceBean device;

   private String ticketId;

   public String getDeviceId() {
      return deviceId;
   }
   
   public void setDeviceId(String deviceId) {
      this.deviceId = deviceId;
   }

   /**
    * Empty when no bean was set, which makes the interactor look the device up by device id and
    * setup id instead.
    */
   public Optional<DeviceBean> getDevice() {
      return Optional.ofNullable(device);
   }

   public void setDevice(DeviceBean device) {
      this.device = device;
   }

   public String getTicketId() {
      return ticketId;
   }

   public void setTicketId(String ticketId) {
      this.ticketId = ticketId;
   }

   public String getSetupId() {
    return setupId;
}

public void setSetupId(String setupId) {
    this.setupId = setupId;
}
}
