/*
 * Writes management event log records to a CSV file. The output is a fixed eight-column header
 * followed by one line per MELRecord in list order. The whole text is built in memory and written
 * once through FileUtil.create, so an empty list yields a header-only file.
 */
package com.velvera.ssm.bmc.utilities;

import com.velvera.ssm.common.io.FileUtil;
import com.velvera.ssm.ipmi.MELRecord;

import java.io.IOException;
import java.nio.file.Path;
import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MelToFile {
  private static Logger logger = LoggerFactory.getLogger(MelToFile.class);
  private static final String COMMA = ",";
  private static final String SEVERITY = "Severity";
  private static final String DATE_TIME = "Date/Time";
  private static final String INTERFACE = "Interface";
  private static final String USER = "User";
  private static final String SOURCE = "Source";
  private static final String MESSAGE = "Message";
  private static final String CATEGORY = "Category";
  private static final String MESSAGE_ID = "MessageId";

  public void execute(List<MELRecord> selList, Path attachedLogPath) throws IOException {

    StringBuilder header = new StringBuilder();
    // The header's column order must match the order in which each record's fields are appended
    // below.
    header.append(SEVERITY).append(COMMA).append(DATE_TIME).append(COMMA).append(INTERFACE)
        .append(COMMA).append(USER).append(COMMA).append(SOURCE).append(COMMA).append(MESSAGE)
        .append(COMMA).append(CATEGORY).append(COMMA).append(MESSAGE_ID)
        .append(System.lineSeparator());

    StringBuilder sb = new StringBuilder();
    sb.append(header);

    selList.stream().forEach(bean -> {
      String displayTimestamp =
          DateUtil.displayTimestampToUTCFormat(bean.getTimeStamp(), bean.getNtpSetting());

      sb.append(bean.getServerity()).append(COMMA);
      // A null timestamp leaves the column empty. A non-null timestamp paired with a null NTP
      // setting throws inside displayTimestampToUTCFormat.
      sb.append(displayTimestamp == null ? "" : displayTimestamp).append(COMMA);
      sb.append(bean.getInterfaceStr()).append(COMMA);
      sb.append(bean.getUser()).append(COMMA);
      sb.append(bean.getSource()).append(COMMA);
      sb.append("\"");
      // Only the message column is quoted, with embedded double quotes doubled as CSV requires.
      // String.valueOf turns a null message into the text "null".
      sb.append(String.valueOf(bean.getMessage()).replace("\"", "\"\""));
      sb.append("\"").append(COMMA);
      // A null category or message ID is written as "N/A" so the row keeps all eight columns.
      sb.append(bean.getCategory() == null ? "N/A" : bean.getCategory()).append(COMMA);
      sb.append(bean.getMessageId() == null ? "N/A" : bean.getMessageId());
      sb.append(System.lineSeparator());
    });

    logger.debug("filePath={}", attachedLogPath);
    // The path is resolved to an absolute path before it is handed to FileUtil.create.
    FileUtil.create(sb.toString(), attachedLogPath.toFile().getAbsolutePath());
  }
}
