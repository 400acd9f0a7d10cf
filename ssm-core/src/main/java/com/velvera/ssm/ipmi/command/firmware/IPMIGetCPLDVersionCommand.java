/*
 * Reads the CPLD version through a three-step fallback inside one IPMI session opened by
 * IpmiCommandInvoker. The Tatlow value is used if it is present and not "00.00.00". Otherwise a
 * non-null RoT value is used. Otherwise three bytes are read one at a time over I2C master
 * write-read and formatted as dotted hex. IPMIRuntimeException from any step is mapped to
 * BMCCommandRequestException.
 */
package com.velvera.ssm.ipmi.command.firmware;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ipmi.IPMII2CPMBusCommand;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ipmi.IPMIOEMCommand;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.firmware.GetCPLDVersionCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

@Order(3)
public class IPMIGetCPLDVersionCommand extends AbstractIPMICommand
    implements GetCPLDVersionCommand {

  /**
   * A Tatlow result equal to this string is treated as absent. The RoT result gets no such check.
   */
  private static final String EMPTY_CPLD = "00.00.00";

  @Override
  public String getCPLDVersion() throws BMCCommandRequestException {
    try {
      // The invoker supplies the IPMIInterface that getCpldInternal and its helpers use to build
      // each command.
      return IpmiCommandInvoker.get()
          .withConfig(ipmiConfig)
          .withSessionHandler(sessionControllerHandler)
          .invoke(this::getCpldInternal);
    } catch (IPMIRuntimeException e) {
      throw ExceptionConverter.map(bmcConfig, e);
    }
  }

  private String getCpldInternal(IPMIInterface iface) {
    // Prefer the Tatlow CPLD version when it is present and not empty
    String cpldVersion = getTatlowCpld(iface);
    if (cpldVersion != null && !cpldVersion.equals(EMPTY_CPLD)) {
      return cpldVersion;
    }

    // Fall back to the RoT CPLD version
    cpldVersion = getRotCpld(iface);
    if (cpldVersion != null) {
      return cpldVersion;
    }

    // Otherwise read the three version bytes over I2C
    byte[] cpld = new byte[3];
    byte[] data = new byte[1];
    for (int i = 0; i < 3; i++) {
      // Writes register indexes 0x05, 0x06 and 0x07 in turn and keeps only the first byte of each
      // reply. An empty reply throws ArrayIndexOutOfBoundsException.
      data[0] = (byte) (i + 0x05);
      byte[] result = getCpld(iface, data);
      cpld[i] = result[0];
    }

    // Printed in reverse read order. Bytes 0x10, 0x20 and 0x30 read from 0x05, 0x06 and 0x07 give
    // byteToHex(0x30) "." byteToHex(0x20) "." byteToHex(0x10).
    cpldVersion = ByteUtility.byteToHex(cpld[2])
        + "."
        + ByteUtility.byteToHex(cpld[1])
        + "."
        + ByteUtility.byteToHex(cpld[0]);

    return cpldVersion;
  }

  private byte[] getCpld(IPMIInterface iface, byte[] dataToWrite) {

    IPMIMessage resMessage = null;

    IPMIMessagingCommand ipmiCmd = ipmiCommandCreator.createCommand(IPMIMessagingCommand.class, iface);
    resMessage = ipmiCmd.masterWriteReadCommand(
        (byte) 0x03,
        (byte) 0x70,
        (byte) 0x01,
        dataToWrite);

    // A nonzero completion code throws an exception built from that code, and a null response
    // throws a generic one. Either one ends the whole lookup.
    if (resMessage != null) {
      if (resMessage.completionCode == 0) {
        return resMessage.data;
      }

      throw IPMIRuntimeException.as(resMessage.completionCode);
    }

    throw new IPMIRuntimeException("Failed to get CPLD version.");
  }

  private String getRotCpld(IPMIInterface iface) {
    IPMIOEMCommand cmd = ipmiCommandCreator.createCommand(IPMIOEMCommand.class, iface);
    return cmd.getRotCPLDversion();
  }

  private String getTatlowCpld(IPMIInterface iface) {
    IPMII2CPMBusCommand cmd = ipmiCommandCreator.createCommand(IPMII2CPMBusCommand.class, iface);
    return cmd.getTatlowCPLDVersion();
  }
}
