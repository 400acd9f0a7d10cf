/*
 * Carries one record of network, firmware-revision and status values as a plain mutable object
 * with thirty-five fields: twenty-one Strings, an int sequence number, five nullable Integers, two
 * Dates, five Short prefixes and one Boolean flag. Up to five address-and-prefix pairs are held in
 * numbered fields rather than a collection. Each field has a getter and setter that read or
 * overwrite it directly; the full constructor fills all of them in declaration order, and nothing
 * is parsed, validated or derived.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoIpmi implements Serializable {

  private String ipmiId;
  /**
   * Primitive int, so it is 0 rather than null on an object made by either short constructor.
   */
  private int seq;
  private Integer instanceId;
  private Integer hostObjectId;
  /**
   * This and the firmware build time below are both held by reference, so a caller that mutates a
   * Date it passed in or got back changes this record.
   */
  private Date lastCheck;
  /**
   * Address values, including the MAC and every IPv6 address, are kept as plain Strings; no format
   * is checked, so any text, empty or null, is accepted.
   */
  private String ipmiIp;
  private String ipmiMacAddress;
  private String ipmiRevision;
  private String firmwareType;
  private Date firmwareBuildTime;
  /**
   * The four firmware revision strings are independent fields; the class neither orders nor
   * compares them.
   */
  private String firmwareRevision;
  private String firmwareBackupRevision;
  private String firmwareGoldenRevision;
  private String firmwareStagingRevision;
  private String nmRevision;
  private String meFWVersion;
  private String baseAddress;
  /**
   * These three status codes are nullable Integers with no range check or link between them;
   * unboxing an unset one into an int throws NullPointerException.
   */
  private Integer compState;
  private Integer health;
  private Integer healthRollup;
  private String redfishVersion;
  private String cpldVersion;
  private String guid;
  /**
   * Slot N is the address field with suffix N together with the prefix field of the same suffix;
   * nothing keeps a pair consistent, so setting an address without its prefix leaves that prefix
   * null or holding an older value.
   */
  private String ipv6Address1;
  /**
   * Short rather than int, and boxed, so a missing prefix reads null; no bounds are applied, so
   * any short value is stored.
   */
  private Short ipv6Prefix1;
  private String ipv6Address2;
  private Short ipv6Prefix2;
  private String ipv6Address3;
  private Short ipv6Prefix3;
  private String ipv6Address4;
  private Short ipv6Prefix4;
  private String ipv6Address5;
  private Short ipv6Prefix5;
  private String uffn;
  /**
   * Boxed Boolean, so it holds true, false, or null when never set.
   */
  private Boolean intelPsysEnabled;

  /**
   * Leaves every reference field null and seq at 0.
   */
  public SysteminfoIpmi() {
  }

  /**
   * Sets only the id; all other fields stay null and seq stays 0 until a setter runs.
   */
  public SysteminfoIpmi(String ipmiId) {
    this.ipmiId = ipmiId;
  }
  
  /**
   * Takes all thirty-five values in field declaration order, with each address directly followed
   * by its prefix, and assigns them unchecked; because many neighbouring parameters share a type,
   * a positional slip between, say, two revision strings compiles silently.
   */
  public SysteminfoIpmi(String ipmiId, int seq, Integer instanceId, Integer hostObjectId,
      Date lastCheck, String ipmiIp, String ipmiMacAddress, String ipmiRevision,
      String firmwareType, Date firmwareBuildTime, String firmwareRevision,
      String firmwareBackupRevision, String firmwareGoldenRevision,
      String firmwareStagingRevision, String nmRevision, String meFWVersion, String baseAddress,
      Integer compState, Integer health, Integer healthRollup, String redfishVersion,
      String cpldVersion, String guid, String ipv6Address1, Short ipv6Prefix1,
      String ipv6Address2, Short ipv6Prefix2, String ipv6Address3, Short ipv6Prefix3,
      String ipv6Address4, Short ipv6Prefix4, String ipv6Address5, Short ipv6Prefix5,
      String uffn, Boolean intelPsysEnabled) {
    this.ipmiId = ipmiId;
    this.seq = seq;
    this.instanceId = instanceId;
    this.hostObjectId = hostObjectId;
    this.lastCheck = lastCheck;
    this.ipmiIp = ipmiIp;
    this.ipmiMacAddress = ipmiMacAddress;
    this.ipmiRevision = ipmiRevision;
    this.firmwareType = firmwareType;
    this.firmwareBuildTime = firmwareBuildTime;
    this.firmwareRevision = firmwareRevision;
    this.firmwareBackupRevision = firmwareBackupRevision;
    this.firmwareGoldenRevision = firmwareGoldenRevision;
    this.firmwareStagingRevision = firmwareStagingRevision;
    this.nmRevision = nmRevision;
    this.meFWVersion = meFWVersion;
    this.baseAddress = baseAddress;
    this.compState = compState;
    this.health = health;
    this.healthRollup = healthRollup;
    this.redfishVersion = redfishVersion;
    this.cpldVersion = cpldVersion;
    this.guid = guid;
    this.ipv6Address1 = ipv6Address1;
    this.ipv6Prefix1 = ipv6Prefix1;
    this.ipv6Address2 = ipv6Address2;
    this.ipv6Prefix2 = ipv6Prefix2;
    this.ipv6Address3 = ipv6Address3;
    this.ipv6Prefix3 = ipv6Prefix3;
    this.ipv6Address4 = ipv6Address4;
    this.ipv6Prefix4 = ipv6Prefix4;
    this.ipv6Address5 = ipv6Address5;
    this.ipv6Prefix5 = ipv6Prefix5;
    this.uffn = uffn;
    this.intelPsysEnabled = intelPsysEnabled;
  }

  public String getIpmiId() {
    return this.ipmiId;
  }

  public void setIpmiId(String ipmiId) {
    this.ipmiId = ipmiId;
  }

  public int getSeq() {
    return this.seq;
  }

  public void setSeq(int seq) {
    this.seq = seq;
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

  public Date getLastCheck() {
    return this.lastCheck;
  }

  public void setLastCheck(Date lastCheck) {
    this.lastCheck = lastCheck;
  }

  public String getIpmiIp() {
    return this.ipmiIp;
  }

  public void setIpmiIp(String ipmiIp) {
    this.ipmiIp = ipmiIp;
  }

  public String getIpmiMacAddress() {
    return this.ipmiMacAddress;
  }

  public void setIpmiMacAddress(String ipmiMacAddress) {
    this.ipmiMacAddress = ipmiMacAddress;
  }

  public String getIpmiRevision() {
    return this.ipmiRevision;
  }

  public void setIpmiRevision(String ipmiRevision) {
    this.ipmiRevision = ipmiRevision;
  }

  public String getFirmwareType() {
    return this.firmwareType;
  }

  public void setFirmwareType(String firmwareType) {
    this.firmwareType = firmwareType;
  }

  /**
   * Returns the stored build-time Date itself, not a copy.
   */
  public Date getFirmwareBuildTime() {
    return this.firmwareBuildTime;
  }

  public void setFirmwareBuildTime(Date firmwareBuildTime) {
    this.firmwareBuildTime = firmwareBuildTime;
  }

  public String getFirmwareRevision() {
    return this.firmwareRevision;
  }

  public void setFirmwareRevision(String firmwareRevision) {
    this.firmwareRevision = firmwareRevision;
  }

  public String getFirmwareBackupRevision() {
    return this.firmwareBackupRevision;
  }

  public void setFirmwareBackupRevision(String firmwareBackupRevision) {
    this.firmwareBackupRevision = firmwareBackupRevision;
  }

  public String getFirmwareGoldenRevision() {
    return this.firmwareGoldenRevision;
  }

  public void setFirmwareGoldenRevision(String firmwareGoldenRevision) {
    this.firmwareGoldenRevision = firmwareGoldenRevision;
  }

  public String getFirmwareStagingRevision() {
    return this.firmwareStagingRevision;
  }

  public void setFirmwareStagingRevision(String firmwareStagingRevision) {
    this.firmwareStagingRevision = firmwareStagingRevision;
  }

  public String getNmRevision() {
    return this.nmRevision;
  }

  public void setNmRevision(String nmRevision) {
    this.nmRevision = nmRevision;
  }

  public String getMeFWVersion() {
    return this.meFWVersion;
  }

  public void setMeFWVersion(String meFWVersion) {
    this.meFWVersion = meFWVersion;
  }

  public String getBaseAddress() {
    return this.baseAddress;
  }

  public void setBaseAddress(String baseAddress) {
    this.baseAddress = baseAddress;
  }

  public Integer getCompState() {
    return this.compState;
  }

  public void setCompState(Integer compState) {
    this.compState = compState;
  }

  public Integer getHealth() {
    return this.health;
  }

  public void setHealth(Integer health) {
    this.health = health;
  }

  public Integer getHealthRollup() {
    return this.healthRollup;
  }

  public void setHealthRollup(Integer healthRollup) {
    this.healthRollup = healthRollup;
  }

  public String getRedfishVersion() {
    return this.redfishVersion;
  }

  public void setRedfishVersion(String redfishVersion) {
    this.redfishVersion = redfishVersion;
  }

  public String getCpldVersion() {
    return this.cpldVersion;
  }

  public void setCpldVersion(String cpldVersion) {
    this.cpldVersion = cpldVersion;
  }

  public String getGuid() {
    return this.guid;
  }

  public void setGuid(String guid) {
    this.guid = guid;
  }

  public String getIpv6Address1() {
    return this.ipv6Address1;
  }

  public void setIpv6Address1(String ipv6Address1) {
    this.ipv6Address1 = ipv6Address1;
  }

  /**
   * May return null when no prefix was given for slot 1; the same holds for slots 2 to 5.
   */
  public Short getIpv6Prefix1() {
    return this.ipv6Prefix1;
  }

  public void setIpv6Prefix1(Short ipv6Prefix1) {
    this.ipv6Prefix1 = ipv6Prefix1;
  }

  public String getIpv6Address2() {
    return this.ipv6Address2;
  }

  public void setIpv6Address2(String ipv6Address2) {
    this.ipv6Address2 = ipv6Address2;
  }

  public Short getIpv6Prefix2() {
    return this.ipv6Prefix2;
  }

  public void setIpv6Prefix2(Short ipv6Prefix2) {
    this.ipv6Prefix2 = ipv6Prefix2;
  }

  public String getIpv6Address3() {
    return this.ipv6Address3;
  }

  public void setIpv6Address3(String ipv6Address3) {
    this.ipv6Address3 = ipv6Address3;
  }

  public Short getIpv6Prefix3() {
    return this.ipv6Prefix3;
  }

  public void setIpv6Prefix3(Short ipv6Prefix3) {
    this.ipv6Prefix3 = ipv6Prefix3;
  }

  public String getIpv6Address4() {
    return this.ipv6Address4;
  }

  public void setIpv6Address4(String ipv6Address4) {
    this.ipv6Address4 = ipv6Address4;
  }

  public Short getIpv6Prefix4() {
    return this.ipv6Prefix4;
  }

  public void setIpv6Prefix4(Short ipv6Prefix4) {
    this.ipv6Prefix4 = ipv6Prefix4;
  }

  public String getIpv6Address5() {
    return this.ipv6Address5;
  }

  public void setIpv6Address5(String ipv6Address5) {
    this.ipv6Address5 = ipv6Address5;
  }

  public Short getIpv6Prefix5() {
    return this.ipv6Prefix5;
  }

  public void setIpv6Prefix5(Short ipv6Prefix5) {
    this.ipv6Prefix5 = ipv6Prefix5;
  }

  public String getUffn() {
    return this.uffn;
  }

  public void setUffn(String uffn) {
    this.uffn = uffn;
  }

  /**
   * Returns null when the flag was never set; using the result directly in an if condition unboxes
   * it and throws NullPointerException in that case, so check for null first.
   */
  public Boolean getIntelPsysEnabled() {
    return this.intelPsysEnabled;
  }

  public void setIntelPsysEnabled(Boolean intelPsysEnabled) {
    this.intelPsysEnabled = intelPsysEnabled;
  }

}
