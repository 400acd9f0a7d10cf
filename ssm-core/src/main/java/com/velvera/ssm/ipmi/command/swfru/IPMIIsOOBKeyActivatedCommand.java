/*
 * Reports whether an OOB product key is active by running two OEM queries in one IPMI session. The
 * activation query is sent only when the BMC first reports BIOS update support; otherwise the
 * answer is false without a second request. Low-level IPMIException failures are rewrapped as
 * IPMIRuntimeException, keeping only the message, so isActivated can map them through
 * ExceptionConverter.
 */
package com.velvera.ssm.ipmi.command.swfru;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIX9BIOSOEMCommand;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.swfru.CheckOOBKeyActivatedCommand;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMIIsOOBKeyActivatedCommand extends AbstractIPMICommand
    implements CheckOOBKeyActivatedCommand {

  private static Logger logger = LoggerFactory.getLogger(IPMIIsOOBKeyActivatedCommand.class);

  @Override
  public boolean isActivated() throws BMCCommandRequestException {
    try {
      return IpmiCommandInvoker.get()
          .withConfig(ipmiConfig)
          .withSessionHandler(sessionControllerHandler)
          .invoke(this::isActivatedInternal);
    } catch (IPMIRuntimeException e) {
      throw ExceptionConverter.map(bmcConfig, e);
    }
  }

  private boolean isActivatedInternal(IPMIInterface iface) {
    // A fresh OEM command object is built for each call, bound to the interface of the current
    // session.
    IPMIX9BIOSOEMCommand command = new IPMIX9BIOSOEMCommand(iface);
    try {
      boolean isSupportBIOSUpdate = command.checkIfSupportBIOSUpdate();
      logger.debug("checkIfSupportBIOSUpdate = {}", isSupportBIOSUpdate);
      // Short-circuits to false, so the activation query is never sent to a BMC without BIOS
      // update support.
      if (!isSupportBIOSUpdate) {
        return false;
      }
      return command.checkIfOOBProductActivated();
    } catch (IPMIException e) {
      throw new IPMIRuntimeException(e.getMessage());
    }
  }
}
