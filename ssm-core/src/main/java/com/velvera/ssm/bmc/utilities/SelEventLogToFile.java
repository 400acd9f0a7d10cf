/*
 * Writes SEL records as header-less comma-separated lines. Each line holds the record ID, a
 * timestamp, the sensor number in hex, the sensor text and a quoted message. The message is tagged
 * with the event direction when it is a recognised value. The text is built in memory and written
 * once.
 */
package com.velvera.ssm.bmc.utilities;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.SELRecordBean;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SelEventLogToFile {
  private static Logger logger = LoggerFactory.getLogger(SelEventLogToFile.class);
  private static final String COMMA = ",";
  
  
  public void execute(List<SELRecordBean> selList, Path attachedLogPath) throws IOException {

    StringBuilder sb = new StringBuilder();
    
    selList.stream().forEach(bean -> {
      // byteToHex renders the sensor number, and the line below prefixes it with "#0x".
      String sensorName = ByteUtility.byteToHex(bean.getSensorNumber());
      sb.append(bean.getRecordID()).append(COMMA);
      sb.append(getUTCTime(bean)).append(COMMA);
      sb.append("#0x").append(sensorName).append(COMMA);
      sb.append(bean.getSensorStr()).append(COMMA);
      sb.append("\"");
      // The message is placed between the quotes as-is; embedded quotes are not doubled here.
      sb.append(bean.getMessage());
      // A direction of 0x0 adds " - Assertion" and (byte) 0x80 adds " - De-assertion"; any other
      // value adds no suffix.
      if (bean.getEventDir() == 0x0) {
        sb.append(" - Assertion");
      }
      if (bean.getEventDir() == (byte) 0x80) {
        sb.append(" - De-assertion");
      }
      sb.append("\"");
      sb.append(System.lineSeparator());
    });
    
    logger.debug("filePath={}", attachedLogPath);
    FileUtil.create(sb.toString(), attachedLogPath.toFile().getAbsolutePath());
  }
  
  
  private static String getUTCTime(SELRecordBean selRecord) {
    OEM0x68SetsCommand.NTPSetting ntpSetting = selRecord.getNTPSetting();
    byte[] displayTimestamp = selRecord.getDisplayTimestamp();
    
    // The NTP-aware display timestamp is used only when it and the setting both exist and NTP is
    // enabled. Otherwise the raw timestamp is formatted without a zone suffix.
    if (displayTimestamp != null && ntpSetting != null && ntpSetting.isEnable()) {
      return DateUtil.displayTimestampToUTCFormat(displayTimestamp, ntpSetting);  
    }
    
    return ByteUtility.fourByteToDateFormat2(selRecord.getTimeStamp());
  }
}
