/*
 * Reads the BMC's NTP settings and copies them into an NTPSettingInfo. getNTPSetting runs
 * getNTPSettingInternal through IpmiCommandInvoker with the inherited config and session handler.
 * That method calls OEM0x68SetsCommand.getNTPSetting and maps the enable flag, daylight saving,
 * automatic daylight saving and timezone across one field at a time.
 */
package com.velvera.ssm.ipmi.command.oem;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.oem.GetNTPSettingCommand;
import com.velvera.ssm.bmc.oem.NTPSettingInfo;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(3)
public class IPMIGetNTPSettingCommand extends AbstractIPMICommand
    implements GetNTPSettingCommand {

    @Override
    public NTPSettingInfo getNTPSetting() throws BMCCommandRequestException {
      try {
        return IpmiCommandInvoker.get()
            .withConfig(ipmiConfig)
            .withSessionHandler(sessionControllerHandler)
            .invoke(this::getNTPSettingInternal);
      } catch (IPMIRuntimeException e) {
        throw ExceptionConverter.map(bmcConfig, e);
      }
    }

    private NTPSettingInfo getNTPSettingInternal(IPMIInterface iface) {
      OEM0x68SetsCommand cmd = ipmiCommandCreator.createCommand(OEM0x68SetsCommand.class, iface);
      OEM0x68SetsCommand.NTPSetting ntp;
      try {
        ntp = cmd.getNTPSetting();
        // A null result from the OEM command is returned as null from this method instead of
        // raising an error.
        if (ntp == null) {
          return null;
        }

        NTPSettingInfo ntpInfo = new NTPSettingInfo();
        ntpInfo.setEnable(ntp.isEnable());
        ntpInfo.setDaylightSaving(ntp.isDaylightSaving());
        ntpInfo.setAutoDayLightSaving(ntp.isAutoDaylightSaving());
        ntpInfo.setTimezone(ntp.getTimezone());

        return ntpInfo;
      } catch (IPMIException e) {
        // The checked IPMIException is rewrapped keeping only its message, so getNTPSetting can
        // convert it to BMCCommandRequestException.
        throw new IPMIRuntimeException(e.getMessage());
      }
    }
}
