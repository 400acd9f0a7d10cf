/*
 * Gets the BMC firmware version as dotted hex from the Get Device response inside an IPMI session
 * opened by IpmiCommandInvoker. When the device reports auxiliary firmware info, the first
 * auxiliary byte is added as a third segment. Failures surface as IPMIRuntimeException and are
 * mapped to BMCCommandRequestException.
 */
package com.velvera.ssm.ipmi.command.firmware;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.firmware.GetFirmwareVersionCommand;
import com.velvera.ssm.common.StringUtil;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(3)
public class IPMIGetFirmwareVersionCommand extends AbstractIPMICommand
    implements GetFirmwareVersionCommand {

  @Override
  public String getFirmwareVer() throws BMCCommandRequestException {
    try {
      return IpmiCommandInvoker.get()
          .withConfig(ipmiConfig)
          .withSessionHandler(sessionControllerHandler)
          .invoke(this::getFirmwareVerInternal);
    } catch (IPMIRuntimeException e) {
      throw ExceptionConverter.map(bmcConfig, e);
    }
  }

  private String getFirmwareVerInternal(IPMIInterface iface) {
    IPMIGlobalCommand gCommand = new IPMIGlobalCommand(iface);
    DeviceInfo device = gCommand.getDevice();

    // A null device means the request failed. The text held by the MessageCenter singleton becomes
    // the exception message.
    if (device == null) {
      String errorMessage = MessageCenter.getInstance().getMessage();
      throw new IPMIRuntimeException(errorMessage);
    }

    // Example: revisions 0x02 and 0x10 give byteToHex(0x02) "." byteToHex(0x10).
    String fwVersion = ByteUtility.byteToHex(device.getFirmwareRevision1())
        + "."
        + ByteUtility.byteToHex(device.getFirmwareRevision2());

    // Only the first byte of the auxiliary revision array is appended.
    if (device.usingAuxiliaryFWVesion) {

      fwVersion = StringUtil.apendStrings(new Object[] {
          fwVersion,
          ".",
          ByteUtility.byteToHex(device.getAuxiliaryFirmwareRevisionInfo()[0])});
    }

    return fwVersion;
  }
}
