/*
 * Carries one record of identification and descriptive values as a plain mutable object: a String
 * id, an int sequence number, two nullable Integer ids, a check timestamp and fifteen further
 * String fields, all kept exactly as assigned. Nothing is parsed, checked or derived. Each of the
 * twenty fields has one getter and one setter that read or overwrite it directly, so no rule links
 * one field to another and the record can be filled in any order.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoFru implements Serializable {

  private String fruId;
  /**
   * Primitive int, so it can never be null and reads 0 on an object made by either short
   * constructor, whereas the two Integer ids below can be null.
   */
  private int seq;
  private Integer instanceId;
  private Integer hostObjectId;
  private Date lastCheck;
  private String firmwareVersion;
  private String manufacturerName;
  private String productName;
  private String productModelNumber;
  private String productVersion;
  private String productSerialNumber;
  private String assetTag;
  private String fruFileId;
  /**
   * The power, output and load values and the four record fields are opaque Strings: the class
   * neither splits nor interprets them, so any structure inside them is for the caller to parse.
   */
  private String powerSupplyInformation;
  private String dcOutput;
  private String dcLoad;
  private String managementAccessRecord;
  private String baseCompatibilityRecord;
  private String extendedCompatibilityRecord;
  private String oemRecord;

  /**
   * Leaves every reference field null and seq at 0.
   */
  public SysteminfoFru() {
  }

  /**
   * Sets only the id; the Integer ids, timestamp and all fifteen other String values stay null and
   * seq stays 0 until a setter runs.
   */
  public SysteminfoFru(String fruId) {
    this.fruId = fruId;
  }
  
  /**
   * Takes all twenty values in field declaration order and assigns each one to the field of the
   * same name, with no null checks, so a null argument simply leaves that field null.
   */
  public SysteminfoFru(String fruId, int seq, Integer instanceId, Integer hostObjectId,
      Date lastCheck, String firmwareVersion, String manufacturerName, String productName,
      String productModelNumber, String productVersion, String productSerialNumber,
      String assetTag, String fruFileId, String powerSupplyInformation, String dcOutput,
      String dcLoad, String managementAccessRecord, String baseCompatibilityRecord,
      String extendedCompatibilityRecord, String oemRecord) {
    this.fruId = fruId;
    this.seq = seq;
    this.instanceId = instanceId;
    this.hostObjectId = hostObjectId;
    this.lastCheck = lastCheck;
    this.firmwareVersion = firmwareVersion;
    this.manufacturerName = manufacturerName;
    this.productName = productName;
    this.productModelNumber = productModelNumber;
    this.productVersion = productVersion;
    this.productSerialNumber = productSerialNumber;
    this.assetTag = assetTag;
    this.fruFileId = fruFileId;
    this.powerSupplyInformation = powerSupplyInformation;
    this.dcOutput = dcOutput;
    this.dcLoad = dcLoad;
    this.managementAccessRecord = managementAccessRecord;
    this.baseCompatibilityRecord = baseCompatibilityRecord;
    this.extendedCompatibilityRecord = extendedCompatibilityRecord;
    this.oemRecord = oemRecord;
  }

  public String getFruId() {
    return this.fruId;
  }

  public void setFruId(String fruId) {
    this.fruId = fruId;
  }

  public int getSeq() {
    return this.seq;
  }

  public void setSeq(int seq) {
    this.seq = seq;
  }

  /**
   * May return null, since the field is boxed; unboxing the result into an int throws
   * NullPointerException when the id was never set.
   */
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

  /**
   * Returns the same Date object that was stored, so mutating the result changes this record as
   * well.
   */
  public Date getLastCheck() {
    return this.lastCheck;
  }

  /**
   * Keeps the caller's Date reference rather than a copy; later changes the caller makes to that
   * Date show up here.
   */
  public void setLastCheck(Date lastCheck) {
    this.lastCheck = lastCheck;
  }

  public String getFirmwareVersion() {
    return this.firmwareVersion;
  }

  public void setFirmwareVersion(String firmwareVersion) {
    this.firmwareVersion = firmwareVersion;
  }

  public String getManufacturerName() {
    return this.manufacturerName;
  }

  public void setManufacturerName(String manufacturerName) {
    this.manufacturerName = manufacturerName;
  }

  public String getProductName() {
    return this.productName;
  }

  public void setProductName(String productName) {
    this.productName = productName;
  }

  public String getProductModelNumber() {
    return this.productModelNumber;
  }

  public void setProductModelNumber(String productModelNumber) {
    this.productModelNumber = productModelNumber;
  }

  public String getProductVersion() {
    return this.productVersion;
  }

  public void setProductVersion(String productVersion) {
    this.productVersion = productVersion;
  }

  public String getProductSerialNumber() {
    return this.productSerialNumber;
  }

  public void setProductSerialNumber(String productSerialNumber) {
    this.productSerialNumber = productSerialNumber;
  }

  public String getAssetTag() {
    return this.assetTag;
  }

  public void setAssetTag(String assetTag) {
    this.assetTag = assetTag;
  }

  public String getFruFileId() {
    return this.fruFileId;
  }

  public void setFruFileId(String fruFileId) {
    this.fruFileId = fruFileId;
  }

  public String getPowerSupplyInformation() {
    return this.powerSupplyInformation;
  }

  public void setPowerSupplyInformation(String powerSupplyInformation) {
    this.powerSupplyInformation = powerSupplyInformation;
  }

  public String getDcOutput() {
    return this.dcOutput;
  }

  public void setDcOutput(String dcOutput) {
    this.dcOutput = dcOutput;
  }

  public String getDcLoad() {
    return this.dcLoad;
  }

  public void setDcLoad(String dcLoad) {
    this.dcLoad = dcLoad;
  }

  public String getManagementAccessRecord() {
    return this.managementAccessRecord;
  }

  public void setManagementAccessRecord(String managementAccessRecord) {
    this.managementAccessRecord = managementAccessRecord;
  }

  public String getBaseCompatibilityRecord() {
    return this.baseCompatibilityRecord;
  }

  public void setBaseCompatibilityRecord(String baseCompatibilityRecord) {
    this.baseCompatibilityRecord = baseCompatibilityRecord;
  }

  public String getExtendedCompatibilityRecord() {
    return this.extendedCompatibilityRecord;
  }

  public void setExtendedCompatibilityRecord(String extendedCompatibilityRecord) {
    this.extendedCompatibilityRecord = extendedCompatibilityRecord;
  }

  public String getOemRecord() {
    return this.oemRecord;
  }

  public void setOemRecord(String oemRecord) {
    this.oemRecord = oemRecord;
  }

}
