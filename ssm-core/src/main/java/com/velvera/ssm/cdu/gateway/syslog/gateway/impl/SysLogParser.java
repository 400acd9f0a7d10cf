/*
 * Reads the downloaded system log CSV, taking column names from the first line and values from the
 * last line only. Each column that getCduFieldBySyslogName recognises becomes a SensorReading when
 * Converter.isNumber accepts its value and a DeviceReading otherwise. The "Date Time" and "State"
 * columns are read by name, and all of these together form one CduReading.
 */
package com.velvera.ssm.cdu.gateway.syslog.gateway.impl;

import com.google.common.base.Preconditions;
import com.velvera.ssm.cdu.domain.CduComponentName;
import com.velvera.ssm.cdu.gateway.syslog.gateway.GetCduHealthFailedException;
import com.velvera.ssm.cdu.gateway.syslog.po.CduReading;
import com.velvera.ssm.cdu.gateway.syslog.po.DeviceReading;
import com.velvera.ssm.cdu.gateway.syslog.po.SensorReading;
import com.velvera.ssm.common.Converter;
import com.velvera.ssm.common.DateUtil;
import com.velvera.ssm.common.io.FileUtil;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

class SysLogParser {

  private static final int RECORD_MIN_SIZE = 2;

  private static final String SPLIT_SYMBOL = ",";

  private static final int SYSLOG_PARSE_LINE = 2;
  
  private static final String TIMESTAMP_COLUMN_NAME = "Date Time";

  private static final String CDU_STATUS_COLUMN_NAME = "State";

  /**
   * Fewer than two lines means a header with no record beneath it, so the result is empty. An
   * IOException propagates unchanged. Any other failure, such as a missing column or a row shorter
   * than the header, becomes GetCduHealthFailedException.
   */
  public Optional<CduReading> parse(Path cduStatusFilePath)
      throws IOException, GetCduHealthFailedException {
    try {
      List<String> csvs = FileUtil.getContent(cduStatusFilePath.toFile(),
          RECORD_MIN_SIZE);
      if (csvs.size() < RECORD_MIN_SIZE) {
        return Optional.empty();
      }
      // The header is split without a limit, so trailing empty column names are dropped while the
      // row below keeps its trailing fields.
      List<String> headers =
          Arrays.asList(csvs.get(0).split(SPLIT_SYMBOL)).stream().map(String::trim)
              .collect(Collectors.toList());
      
      csvs = FileUtil.getContentWithReversedLines(cduStatusFilePath.toFile(), 1);

      // A negative split limit keeps trailing empty fields, so a row ending in empty columns keeps
      // the header width.
      List<String> lastRecordRow =
          Arrays.asList(csvs.get(0).split(SPLIT_SYMBOL, -1)).stream().map(String::trim)
              .collect(Collectors.toList());
      return genCduReading(headers, lastRecordRow);
    } catch (IOException e) {
      throw e;
    } catch (Exception e) {
      throw new GetCduHealthFailedException(e);
    }
  }

  private static Optional<CduReading> genCduReading(List<String> headers,
      List<String> lastRecordColumns) {
    Date timestampDate = getTimestamp(headers, lastRecordColumns);
    String rawStatus = getCduRawStatus(headers, lastRecordColumns);
    List<DeviceReading> deviceReadings = getDeviceReading(headers, lastRecordColumns);
    List<SensorReading> sensorReadings = getSensorReading(headers, lastRecordColumns);
    CduReading cduReading =
        new CduReading(rawStatus, timestampDate, deviceReadings, sensorReadings);
    return Optional.of(cduReading);
  }

  /**
   * A missing "Date Time" column gives index -1 and get throws. If parseStringToDate yields null,
   * checkNotNull throws a NullPointerException naming the offending text; parse wraps either
   * failure.
   */
  private static Date getTimestamp(List<String> headers, List<String> lastRecordColumns) {
    int index = headers.indexOf(TIMESTAMP_COLUMN_NAME);
    String timestampString = lastRecordColumns.get(index);
    Date timestampDate =
        DateUtil.parseStringToDate(timestampString, "yyyy/MM/dd HH:mm:ss");
    Preconditions.checkNotNull(timestampDate, "Timestamp format is invalid: " + timestampString);
    return timestampDate;
  }

  /**
   * A missing "State" column gives index -1, and the resulting exception is wrapped by parse.
   */
  private static String getCduRawStatus(List<String> headers, List<String> lastRecordColumns) {
    int index = headers.indexOf(CDU_STATUS_COLUMN_NAME);
    return lastRecordColumns.get(index);
  }
  
  /**
   * indexOf returns the first position, so a repeated header reads the first column's value for
   * every copy. A recognised column whose value Converter.isNumber rejects, such as a word like
   * Running, lands here, while a value like 23.5 goes to getSensorReading.
   */
  private static List<DeviceReading> getDeviceReading(List<String> headers,
      List<String> lastRecordColumns) {
    List<DeviceReading> deviceReadings = new ArrayList<>();
    for (String header : headers) {
      int index = headers.indexOf(header);
      String value = lastRecordColumns.get(index);
      final CduComponentName componentName =
          CduComponentName.getCduFieldBySyslogName(header);
      if (componentName != null && !Converter.isNumber(value)) {
        final String displayName = componentName.getDisplayName();
        deviceReadings.add(new DeviceReading(displayName, value));
      }
    }
    return deviceReadings;
  }

  /**
   * Mirrors getDeviceReading with the numeric test inverted, so each recognised column lands in
   * exactly one of the two lists.
   */
  private static List<SensorReading> getSensorReading(List<String> headers,
      List<String> lastRecordColumns) {
    List<SensorReading> sensorReadings = new ArrayList<>();
    for (String header : headers) {
      int index = headers.indexOf(header);
      String value = lastRecordColumns.get(index);
      final CduComponentName componentName =
          CduComponentName.getCduFieldBySyslogName(header);
      if (componentName != null && Converter.isNumber(value)) {
        final String displayName = componentName.getDisplayName();
        sensorReadings.add(new SensorReading(displayName, value));
      }
    }
    return sensorReadings;
  }
}
