/*
 * Gets the IPMI version the BMC reports in its Get Device response, inside an IPMI session opened
 * by IpmiCommandInvoker. IPMIRuntimeException is mapped to BMCCommandRequestException.
 */
package com.velvera.ssm.ipmi.command.firmware;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.DeviceInfo;
import com.velvera.ipmi.IPMIGlobalCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.MessageCenter;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.firmware.GetIPMIVersionCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(3)
public class IPMIGetIPMIVersionCommand extends AbstractIPMICommand
    implements GetIPMIVersionCommand {

  @Override
  public String getIPMIVersion() throws BMCCommandRequestException {
    try {
      return IpmiCommandInvoker.get()
          .withConfig(ipmiConfig)
          .withSessionHandler(sessionControllerHandler)
          .invoke(this::getIPMIVersionInternal);
    } catch (IPMIRuntimeException e) {
      throw ExceptionConverter.map(bmcConfig, e);
    }
  }

  private String getIPMIVersionInternal(IPMIInterface iface) {
    IPMIGlobalCommand cmd = ipmiCommandCreator.createCommand(IPMIGlobalCommand.class, iface);
    DeviceInfo device = cmd.getDevice();

    // A null device means the request failed. The message held by MessageCenter is raised, and
    // getIPMIVersion maps it.
    if (device == null) {
      String errorMessage = MessageCenter.getInstance().getMessage();
      throw new IPMIRuntimeException(errorMessage);
    }

    // Only a value exactly equal to 2 becomes "2.0". Any other value is returned as the hex of the
    // raw byte, for example byteToHex(0x51) for 0x51.
    return device.getIPMIVersion() == 2 ? "2.0" : ByteUtility.byteToHex(device.getIPMIVersion());
  }
}
