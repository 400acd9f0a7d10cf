/*
 * Carries one record of values as a plain mutable object: a String id, an int sequence number, a
 * check timestamp, three further strings and two nullable Integer ids. Each of the eight fields
 * has a getter and setter that store or return the value as given, with no validation, copying or
 * derived state.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoFloppy implements Serializable {

  private String floppyId;
  private int seq;
  private Date lastCheck;
  private String name;
  private String description;
  private String manufacturer;
  private Integer instanceId;
  private Integer hostObjectId;

  /**
   * Leaves every reference field null and seq at 0, so callers fill the record through the
   * setters.
   */
  public SysteminfoFloppy() {
  }

  /**
   * Sets only the id, sequence number and timestamp; the three strings and both Integer ids stay
   * null until set.
   */
  public SysteminfoFloppy(String floppyId, int seq, Date lastCheck) {
    this.floppyId = floppyId;
    this.seq = seq;
    this.lastCheck = lastCheck;
  }
  
  public SysteminfoFloppy(String floppyId, int seq, Date lastCheck, String name, String description,
      String manufacturer, Integer instanceId, Integer hostObjectId) {
    this.floppyId = floppyId;
    this.seq = seq;
    this.lastCheck = lastCheck;
    this.name = name;
    this.description = description;
    this.manufacturer = manufacturer;
    this.instanceId = instanceId;
    this.hostObjectId = hostObjectId;
  }

  public String getFloppyId() {
    return this.floppyId;
  }

  public void setFloppyId(String floppyId) {
    this.floppyId = floppyId;
  }

  public int getSeq() {
    return this.seq;
  }

  public void setSeq(int seq) {
    this.seq = seq;
  }

  /**
   * Returns the stored Date itself, not a copy, so changing it through the returned reference also
   * changes this record.
   */
  public Date getLastCheck() {
    return this.lastCheck;
  }

  public void setLastCheck(Date lastCheck) {
    this.lastCheck = lastCheck;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getDescription() {
    return this.description;
  }

  public void setDescription(String description) {
    this.description = description;
  }

  public String getManufacturer() {
    return this.manufacturer;
  }

  public void setManufacturer(String manufacturer) {
    this.manufacturer = manufacturer;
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
