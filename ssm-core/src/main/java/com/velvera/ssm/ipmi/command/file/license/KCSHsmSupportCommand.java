/*
 * Checks whether the BMC supports HSM by opening a license-file transfer session and finishing its
 * prepare step without downloading anything. The answer depends on how that attempt ends: success
 * means supported, and some failure causes mean not supported. A session that was opened is always
 * closed in the finally block.
 */
package com.velvera.ssm.ipmi.command.file.license;

import com.velvera.ipmi.IPMIException;
import com.velvera.ssm.annotation.Order;
import com.velvera.ssm.bmc.BMCCommandProvider;
import com.velvera.ssm.bmc.exception.BMCCommandRequestException;
import com.velvera.ssm.bmc.file.BMCFileCommand;
import com.velvera.ssm.bmc.file.FileTypeEnum;
import com.velvera.ssm.bmc.license.CheckHsmSupportCommand;
import com.velvera.ssm.ipmi.command.AbstractIPMICommand;
import com.velvera.ssm.ipmi.command.exceptions.IPMIRuntimeException;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Order(2)
public class KCSHsmSupportCommand extends AbstractIPMICommand
    implements CheckHsmSupportCommand {

  private static Logger logger = LoggerFactory.getLogger(KCSHsmSupportCommand.class);
  /**
   * Static field, so calling setBMCCommandProvider on any instance replaces the provider used by
   * every instance.
   */
  private static BMCCommandProvider cmdProvider = BMCCommandProvider.get();
  // 0xC5, file type not supported
  private static final byte FILE_TYPE_NOT_SUPPORT = (byte) 0xC5;

  /**
   * Determine if BMC supports HSM by preparing a license file transfer.
   *
   * @throws BMCCommandRequestException prepare to send ipmi command failed
   */
  @Override
  public boolean isHsmSupported() throws BMCCommandRequestException {
    // Starts as true, so a failure whose cause is neither checked exception type still reports HSM
    // as supported.
    boolean isSupport = true;

    BMCFileCommand fileCmd = cmdProvider.createCommand(bmcConfig, BMCFileCommand.class);
    BMCFileCommand.SessionId sessionId = null;
    try {
      // Only prepare and prepareDone are run. No download follows, so the path is never written.
      sessionId = fileCmd.prepare(".", FileTypeEnum.LICENSES);
      fileCmd.prepareDone(sessionId);
    } catch (BMCCommandRequestException ex) {
      logger.error("check BMC is support hsm failed", ex);
      // An IPMI-level failure returns false only for completion code 0xC5. Any other completion
      // code returns true.
      if (ex.getCause() instanceof IPMIException) {
        IPMIException ipmiException = (IPMIException) ex.getCause();
        if (ipmiException.getIPMIMessage().completionCode == FILE_TYPE_NOT_SUPPORT) {
          isSupport = false;
        }
        return isSupport;
      }

      // Any IPMIRuntimeException cause counts as no support.
      if (ex.getCause() instanceof IPMIRuntimeException) {
        isSupport = false;
      }

      return isSupport;
    } finally {
      // sessionId is set only if prepare returned. This closes the session even when prepareDone
      // threw, and it runs after the returns in the catch block.
      if (sessionId != null) {
        fileCmd.downloadDone(sessionId);
      }
    }

    return isSupport;
  }

  public void setBMCCommandProvider(BMCCommandProvider provider) {
    cmdProvider = provider;
  }
}
