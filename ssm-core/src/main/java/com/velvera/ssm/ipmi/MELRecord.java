/*
 * Holds one log entry as a mutable JavaBean. No constructor sets anything, so every field starts
 * null, and each field is read and written only through its plain getter and setter, with no
 * validation. Serializable lets a whole record be stored or sent as one object.
 */
package com.velvera.ssm.ipmi;

import com.velvera.ssm.ipmi.command.OEM0x68SetsCommand;

import java.io.Serializable;

/**
 * One entry of the BMC's maintenance event log: who did what through which interface, with the
 * BMC timestamp (seconds since 1970, LS byte first) and the NTP setting needed to show it.
 */
public class MELRecord implements Serializable {

  /**
   * An explicit ID, so serialization does not derive one from the class shape; changing it makes
   * records serialized earlier unreadable.
   */
  private static final long serialVersionUID = 1L;

  private String serverity;
  private byte[] timeStamp;
  private OEM0x68SetsCommand.NTPSetting ntpSetting;
  private String interfaceStr;
  private String user;
  private String source;
  private String message;
  private String category;
  private String messageId;

  public String getServerity() {
    return serverity;
  }

  public void setServerity(String serverity) {
    this.serverity = serverity;
  }

  public byte[] getTimeStamp() {
    return timeStamp;
  }

  /**
   * The array is kept by reference, not copied, so later changes by the caller, or by anyone
   * holding getTimeStamp's result, alter this record. Null and any length are accepted.
   */
  public void setTimeStamp(byte[] timeStamp) {
    this.timeStamp = timeStamp;
  }

  public OEM0x68SetsCommand.NTPSetting getNtpSetting() {
    return ntpSetting;
  }

  public void setNtpSetting(OEM0x68SetsCommand.NTPSetting ntpSetting) {
    this.ntpSetting = ntpSetting;
  }

  public String getInterfaceStr() {
    return interfaceStr;
  }

  public void setInterfaceStr(String interfaceStr) {
    this.interfaceStr = interfaceStr;
  }

  public String getUser() {
    return user;
  }

  public void setUser(String user) {
    this.user = user;
  }

  public String getSource() {
    return source;
  }

  public void setSource(String source) {
    this.source = source;
  }

  public String getMessage() {
    return message;
  }

  public void setMessage(String message) {
    this.message = message;
  }

  public String getCategory() {
    return category;
  }

  public void setCategory(String category) {
    this.category = category;
  }

  public String getMessageId() {
    return messageId;
  }

  public void setMessageId(String messageId) {
    this.messageId = messageId;
  }
}
