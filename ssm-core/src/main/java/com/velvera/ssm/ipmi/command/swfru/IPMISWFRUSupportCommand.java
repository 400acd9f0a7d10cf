/*
 * Decides whether a BMC supports SW FRU in two stages inside one IPMI session. First it fetches
 * the GUID through a separate IPMIGetGUIDCommand configured with the same BMC settings, and it
 * returns false for any GUID matching one of the listed firmware families. Otherwise it probes FRU
 * index 0: a one-byte read whose failure is only logged, then a write of the single byte 0xff.
 * Only a reply whose first data byte is 0x01 means supported. IPMI failures from the write surface
 * as IPMIRuntimeException and are mapped by isSWFRUSupported.
 */
package com.velvera.ssm.ipmi.command.swfru;

import com.velvera.ipmi.IPMIException;
import com.velvera.ipmi.IPMIInterface;
import com.velvera.ipmi.IPMIMessage;
import com.velvera.ipmi.IPMIMessagingCommand;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.swfru.SWFRUSupportCommand;
import com.velvera.ssm.common.ByteUtil;
import com.velvera.ssm.exception.Errors;
import com.velvera.ssm.ipmi.IpmiCommandInvoker;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.SWFRUCommand;
import com.velvera.ssm.ipmi.command.chassis.IPMIGetGUIDCommand;
import com.velvera.ssm.ipmi.command.exceptions.ExceptionConverter;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(3)
public class IPMISWFRUSupportCommand extends AbstractIPMICommand implements SWFRUSupportCommand {

  private static Logger logger = LoggerFactory.getLogger(IPMISWFRUSupportCommand.class);

  @Override
  public boolean isSWFRUSupported() throws BMCCommandRequestException {
    try {
      return IpmiCommandInvoker.get()
          .withConfig(ipmiConfig)
          .withSessionHandler(sessionControllerHandler)
          .invoke(this::isSWFRUSupportedInternal);
    } catch (IPMIRuntimeException e) {
      throw ExceptionConverter.map(bmcConfig, e);
    } catch (Exception e) {
      throw Errors.asExpectRootCauseException(e, BMCCommandRequestException.class);
    }
  }

  private void printMessage(IPMIMessage msg, String index) {
    logger.debug("Read a byte from SWFRU {}", index);
    logger.debug("completionCode: {}", msg.completionCode);
    logger.debug("netFun: {}", msg.netFnLun);
    logger.debug("cmd: {}", msg.cmd);
    logger.debug("data: {}", ByteUtil.getHexString(msg.data));
    logger.debug("data length: {}", msg.data.length);
  }

  /**
   * Builds a new GUID command on each call and gives it only the BMC config, not the interface of
   * the current session.
   */
  IPMIGetGUIDCommand getGuidCommand() {
    IPMIGetGUIDCommand guidCmd = new IPMIGetGUIDCommand();
    guidCmd.setBMCInterfaceConfig(bmcConfig);
    return guidCmd;
  }

  private boolean isSWFRUSupportedInternal(IPMIInterface iface)
      throws BMCCommandRequestException {

    IPMIGetGUIDCommand guidCmd = getGuidCommand();
    // The GUID is fetched before any SW FRU traffic, so firmware that matches the exclusion list
    // never receives the probe write.
    byte[] guid = guidCmd.getGUID();
    logger.debug("({}) GUID[{}]", bmcConfig.getIp(), guid);

    // These firmware types have no SW product key support
    if (IPMIMessagingCommand.isAMIAddOnGUID(guid)
        || IPMIMessagingCommand.isAMIAspeedGUID(guid)
        || IPMIMessagingCommand.isAMIGUID(guid)
        || IPMIMessagingCommand.isAMIOnBoardGUID(guid)
        || IPMIMessagingCommand.isAMISIMBLGUID(guid)
        || IPMIMessagingCommand.isAMIX9GUID(guid)
        || IPMIMessagingCommand.isCMMGUID(guid)
        || IPMIMessagingCommand.isNormalBladeCMMGUID(guid)
        || IPMIMessagingCommand.isOfficeBladeCMMGUID(guid)
        || IPMIMessagingCommand.isOSAGUID(guid)
        || IPMIMessagingCommand.isPepperconGUID(guid)
        || IPMIMessagingCommand.isPepperconNoneKVMGUID(guid)
        || IPMIMessagingCommand.isRenesasAddOnATENGUID(guid)
        || IPMIMessagingCommand.isRenesasATENGUID(guid)
        || IPMIMessagingCommand.isSIMBL(guid)
        || IPMIMessagingCommand.isTwinBladeCMMGUID(guid)
        || IPMIMessagingCommand.isATENGUID(guid)
    ) {
      logger.debug("({}) GUID[{}] does not have SW product key support!"
          , bmcConfig.getIp(), ByteUtil.getHexStrWithNo0x(' ', guid));
      return false;
    }

    // Use write command to detect whether SWFRU is supported.
    SWFRUCommand swfruCmd = ipmiCommandCreator.createCommand(SWFRUCommand.class, iface);

    // read once before the write; a failure here is only logged
    try {
      // Reads FRU 0 at offset 0 with length 1; the reply is discarded.
      swfruCmd.read((byte) 0x0, (byte) 0x0, (byte) 0x1);
    } catch (IPMIException ex) {
      logger.info("Check SWFRU initialized: {}", ex.getMessage());
    }
    try {
      IPMIMessage msg = swfruCmd.write((byte) 0x0, new byte[] {(byte) 0xff});
      // A null data array, an empty one, or a first byte other than 0x01 all count as unsupported.
      // For example, data {0x00} returns false while {0x01, ...} returns true.
      if (msg.data == null || msg.data.length == 0 || msg.data[0] != (byte) 0x01) {
        logger.debug(String.format("(%s) SW product key is not supported. GUID[%s]", bmcConfig.getIp(),
            ByteUtil.getHexString(guid)));
        return false;
      }
      return true;
    } catch (IPMIException ex) {
      // Unlike the preceding read, a failed write is not swallowed but propagates.
      throw IPMIRuntimeException.as(ex);
    }
  }
}
