/*
 * A mutable holder for one timezone record with seven private fields. Values go in through one of
 * three constructors or through the setters, and come back out through matching getters. Nothing
 * is computed or validated, so any mix of values is accepted, including null in every object
 * field. Every field type is itself serializable, so instances can go through standard Java
 * serialization.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoTimezone implements Serializable {
  private String timezoneId;
  /**
   * seq is a primitive int, so it can never be null and reads 0 until a constructor or setSeq
   * assigns it.
   */
  private int seq;
  /**
   * Only the Date reference is stored, and getLastCheck returns that same object, so changing the
   * Date elsewhere also changes this record.
   */
  private Date lastCheck;
  private String standardName;
  private String description;
  private Integer instanceId;
  private Integer hostObjectId;

  /**
   * Leaves every object field null and seq at 0, so callers must fill the record through the
   * setters.
   */
  public SysteminfoTimezone() {
  }

  /**
   * Sets only timezoneId, seq and lastCheck; standardName, description, instanceId and
   * hostObjectId stay null until their setters are called.
   */
  public SysteminfoTimezone(String timezoneId, int seq, Date lastCheck) {
    this.timezoneId = timezoneId;
    this.seq = seq;
    this.lastCheck = lastCheck;
  }

  public SysteminfoTimezone(String timezoneId, int seq, Date lastCheck, String standardName,
                            String description, Integer instanceId, Integer hostObjectId) {
    this.timezoneId = timezoneId;
    this.seq = seq;
    this.lastCheck = lastCheck;
    this.standardName = standardName;
    this.description = description;
    this.instanceId = instanceId;
    this.hostObjectId = hostObjectId;
  }

  public String getTimezoneId() {
    return this.timezoneId;
  }

  public void setTimezoneId(String timezoneId) {
    this.timezoneId = timezoneId;
  }

  public int getSeq() {
    return this.seq;
  }

  public void setSeq(int seq) {
    this.seq = seq;
  }

  public Date getLastCheck() {
    return this.lastCheck;
  }

  public void setLastCheck(Date lastCheck) {
    this.lastCheck = lastCheck;
  }

  public String getStandardName() {
    return this.standardName;
  }

  public void setStandardName(String standardName) {
    this.standardName = standardName;
  }

  public String getDescription() {
    return this.description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public Integer getInstanceId() {
    return this.instanceId;
  }

  public void setInstanceId(Integer instanceId) {
    this.instanceId = instanceId;
  }

  public Integer getHostObjectId() {
    return this.hostObjectId;
  }

  public void setHostObjectId(Integer hostObjectId) {
    this.hostObjectId = hostObjectId;
  }
}
