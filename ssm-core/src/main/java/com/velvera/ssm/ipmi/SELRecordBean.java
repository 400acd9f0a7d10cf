/*
 * Extends a raw SEL record with what is needed to show it: sensor name and type text, message,
 * severity, mapping keys, an NTP setting, a display timestamp, an acknowledgement state and a
 * problem flag. The copying constructor takes over every base field from an existing record, while
 * the no-argument constructor leaves those fields and the NTP setting unset.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ipmi.SELRecord;
import com.velvera.ssm.bmc.sel.SeverityEnum;
import com.velvera.ssm.bmc.sel.ack.AckedEnum;
import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;

import java.io.Serializable;

public class SELRecordBean extends SELRecord implements Serializable {

  /**
   * Fixed serialization version; changing it makes records serialized earlier unreadable.
   */
  private static final long serialVersionUID = 1L;

  private String sensorName;

  private String sensorTypeStr;

  private String message;

  private String sensorTypeKey;

  /**
   * Holds the UNKNOWN severity's name until a real severity is set.
   */
  private String severity = SeverityEnum.UNKNOWN.getName();

  private OEM0x68SetsCommand.NTPSetting ntpSetting;

  private boolean isProblematic = false; // whether the SEL has a problem

  private String sensorEventKey;

  /** Event ID of the SEL configuration entry this record was made from. */
  private String eventID;

  /**
   * Kept apart from the base time stamp; setDisplayTimestamp stores the given array itself, not a
   * copy.
   */
  private byte[] displayTimestamp;

  /**
   * New records start unacknowledged.
   */
  private AckedEnum ack = AckedEnum.UNACKED;

  public SELRecordBean() {
  }

  public SELRecordBean(SELRecord record) {
    this.setEventData1(record.getEventData1());
    this.setEventData2(record.getEventData2());
    this.setEventData3(record.getEventData3());
    this.setEventDir(record.getEventDir());
    this.setEventType(record.getEventType());
    this.setSensorType(record.getSensorType());
    this.setEvMRev(record.getEvMRev());
    this.setGeneratorID(record.getGeneratorID());
    this.setRaw(record.getRaw());
    this.setRecordID(record.getRecordID());
    this.setRecordType(record.getRecordType());
    this.setSensorNumber(record.getSensorNumber());
    this.setTimeStamp(record.getTimeStamp());

    // A record built from another starts with NTP switched off, so getNTPSetting is not null for
    // it.
    this.ntpSetting =  new OEM0x68SetsCommand.NTPSetting();
    this.ntpSetting.setEnable(false);
  }

  public String getSensorName() {
    return sensorName;
  }

  public void setSensorName(String sensorName) {
    this.sensorName = sensorName;
  }

  public void setNTPSetting(OEM0x68SetsCommand.NTPSetting setting) {
    this.ntpSetting = setting;
  }

  public OEM0x68SetsCommand.NTPSetting getNTPSetting() {
    return ntpSetting;
  }

  public void setSensorStr(String sensor) {
    sensorTypeStr = sensor;
  }

  public String getSensorStr() {
    return sensorTypeStr;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getMessage() {
    return message;
  }

  public void setSensorTypeKey(String sensorTypeKey) {
    this.sensorTypeKey = sensorTypeKey;
  }

  public String getSensorTypeKey() {
    return sensorTypeKey;
  }

  public String getSeverity() {
    return severity;
  }

  public void setSeverity(String severity) {
    this.severity = severity;
  }

  public boolean isProblematic() {
    return isProblematic;
  }

  /**
   * One-way flag: nothing in this class clears it once set.
   */
  public void makrAsProblem() {
    this.isProblematic = true;
  }

  public String getSensorEventKey() {
    return sensorEventKey;
  }

  public void setSensorEventKey(String sensorEventKey) {
    this.sensorEventKey = sensorEventKey;
  }

  public byte[] getDisplayTimestamp() {
    return displayTimestamp;
  }

  public void setDisplayTimestamp(byte[] displayTimestamp) {
    this.displayTimestamp = displayTimestamp;
  }

  public String toString() {
    // Adds the display fields as extra lines after the base record's text; sensor name, keys, ack,
    // NTP setting, event ID and display timestamp are left out.
    StringBuilder sb = new StringBuilder(super.toString());
    sb.append("SensorType    = ").append(getSensorStr()).append("\n");
    sb.append("Message       = ").append(getMessage()).append("\n");
    sb.append("Severity      = ").append(getSeverity()).append("\n");
    sb.append("IsProblematic = ").append(isProblematic()).append("\n");

    return sb.toString();
  }

  public AckedEnum getAck() {
    return ack;
  }

  public void setAck(AckedEnum ack) {
    this.ack = ack;
  }

  public String getEventID() {
    return eventID;
  }

  public void setEventID(String eventID) {
    this.eventID = eventID;
  }
}
