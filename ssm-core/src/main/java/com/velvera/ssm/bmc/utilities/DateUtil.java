/*
 * Converts BMC four-byte timestamps to display text and converts date-times back into four
 * epoch-second bytes. In both directions the NTP time-zone setting is applied only when NTP is
 * enabled. The class is static-only because its constructor throws.
 */
package com.velvera.ssm.bmc.utilities;

import com.velvera.ipmi.ByteUtility;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;

import java.time.OffsetDateTime;

public class DateUtil {

  public static final String DEFUALT_ZERO_TIMEZONE = "00:00";

  /*
   * Utility class does not allow to build an instance of it
   */
  private DateUtil() {
    throw new IllegalStateException("Utility class");
  }


  public static String displayTimestampToUTCFormat(byte[] displayTimestamp, OEM0x68SetsCommand.NTPSetting ntpSetting) {

    if (displayTimestamp == null) {
      return null;
    }

    StringBuilder displayTimestampFormat = new StringBuilder();
    displayTimestampFormat.append(ByteUtility.fourByteToDateFormat2(displayTimestamp));

    // ntpSetting must not be null, and it is read only after the null-timestamp check. With NTP on
    // and zone "00:00" the suffix is " UTC+00:00", any other zone string is appended verbatim
    // after " UTC", and with NTP off no suffix is added.
    if (ntpSetting.isEnable()) {
      displayTimestampFormat.append(" UTC").append(
          ntpSetting.getTimezone().equals("00:00") ? "+00:00" : ntpSetting.getTimezone());
    }

    return displayTimestampFormat.toString();
  }

  public static byte[] convertTimestamp(OffsetDateTime dateTime, OEM0x68SetsCommand.NTPSetting ntpSetting) {
    byte[] timestampBytes = new byte[4];

    boolean isEnableNtpSetting = ntpSetting.isEnable();
    String timezone = ntpSetting.getTimezone();

    // This test uses contains rather than the equals test above, so a zone such as "+00:00" also
    // skips the shift. Both branches write epoch seconds into the same four-byte buffer and differ
    // only in whether dateTime was shifted first.
    if (isEnableNtpSetting && !timezone.contains("00:00")) {
      dateTime = com.velvera.ssm.common.DateUtil.calculateOffsetDateTimeWithTimeZone(dateTime, timezone);
      ByteUtility.longTo4Bytes(timestampBytes, 0, dateTime.toEpochSecond());
      return timestampBytes;
    }

    ByteUtility.longTo4Bytes(timestampBytes, 0, dateTime.toEpochSecond());
    return timestampBytes;
  }
}
