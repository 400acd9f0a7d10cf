/*
 * Recovery listener that adds a SMART-check-recovery record for the given device number to the
 * IPMI system event log. It logs the SEL record count before and after. Any IPMI exception goes to
 * the caller, which logs it.
 */
package com.velvera.ssm.agent.plugin.smarthd;

import com.velvera.ssm.ipmi.IpmiUtil;

import java.util.ArrayList;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogRecoveryToBMCListener implements ILogListener {
  private static Logger logger =
      LoggerFactory.getLogger(LogRecoveryToBMCListener.class);
  
  @Override
  public void log(int deviceNumber) throws Exception {
    // Reads the full SEL only to log its size, so each recovery costs an extra IPMI read before
    // the write.
    logger.info("Total number of bmc logs is {}", IpmiUtil.getSelRecords().size());
    ArrayList<?> selRecords =
        IpmiUtil.addSMARTCheckRecoveryToSelRecord(deviceNumber);
    logger.info("Total number of bmc logs is {}", selRecords.size());
  }
}
