/*
 * Carries one record of identification, version and status values as a plain mutable object with
 * twenty-five instance fields: seventeen Strings, seven nullable Integers and one check timestamp.
 * Each instance field has a getter and setter that read or overwrite it directly, and the full
 * constructor fills them all at once; nothing is validated or derived. Unlike the other records in
 * this package, seq here is a boxed Integer, so it can be null and needs a check before unboxing.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoGpu implements Serializable {

  /**
   * Fixes the serialization class identifier so it does not depend on a computed default; changing
   * it makes previously serialized instances fail to deserialize with InvalidClassException.
   */
  private static final long serialVersionUID = 1L;

  private String gpuId;
  private Integer instanceId;
  private Integer hostObjectId;
  private Integer seq;
  private Date lastCheck;
  private String type;
  private String name;
  private String model;
  private String serialNumber;
  private String partNumber;
  private String fwVersion;
  private Integer gpuSlotId;
  private String boardPartNumber;
  private String memoryVendor;
  private String memoryPartNumber;
  private String eccStatistic;
  private String gpuGuid;
  private String infoRomVersion;
  private String vendor;
  /**
   * The three capacity values are separate String fields numbered 0 to 2 with no array behind
   * them, so a fourth value would need its own field, constructor parameter and accessor pair.
   */
  private String gpuCapacity0;
  private String gpuCapacity1;
  private String gpuCapacity2;
  /**
   * The three status values are nullable Integers stored as given; the class defines no allowed
   * range or meaning for their numbers and does not relate health to healthRollup.
   */
  private Integer compState;
  private Integer health;
  private Integer healthRollup;

  /**
   * Leaves every instance field null, including seq.
   */
  public SysteminfoGpu() {
  }

  /**
   * Takes name before type, the reverse of the field declaration order, so a positional caller
   * following the field list would swap the two; both are Strings, so the compiler cannot catch
   * the mix-up. Every other argument goes unchecked to the field of the same name.
   */
  public SysteminfoGpu(String gpuId, Integer instanceId, Integer hostObjectId, Integer seq,
      Date lastCheck, String name, String type, String model, String serialNumber,
      String partNumber, String fwVersion, Integer gpuSlotId, String boardPartNumber,
      String memoryVendor, String memoryPartNumber, String eccStatistic, String gpuGuid,
      String infoRomVersion, String vendor, String gpuCapacity0, String gpuCapacity1,
      String gpuCapacity2, Integer compState, Integer health, Integer healthRollup) {
    this.gpuId = gpuId;
    this.instanceId = instanceId;
    this.hostObjectId = hostObjectId;
    this.seq = seq;
    this.lastCheck = lastCheck;
    this.name = name;
    this.type = type;
    this.model = model;
    this.serialNumber = serialNumber;
    this.partNumber = partNumber;
    this.fwVersion = fwVersion;
    this.gpuSlotId = gpuSlotId;
    this.boardPartNumber = boardPartNumber;
    this.memoryVendor = memoryVendor;
    this.memoryPartNumber = memoryPartNumber;
    this.eccStatistic = eccStatistic;
    this.gpuGuid = gpuGuid;
    this.infoRomVersion = infoRomVersion;
    this.vendor = vendor;
    this.gpuCapacity0 = gpuCapacity0;
    this.gpuCapacity1 = gpuCapacity1;
    this.gpuCapacity2 = gpuCapacity2;
    this.compState = compState;
    this.health = health;
    this.healthRollup = healthRollup;
  }

  public String getGpuId() {
    return this.gpuId;
  }

  public void setGpuId(String gpuId) {
    this.gpuId = gpuId;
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

  /**
   * Returns null when seq was never set; unboxing it into an int, as in int s = getSeq(), then
   * throws NullPointerException.
   */
  public Integer getSeq() {
    return this.seq;
  }

  public void setSeq(Integer seq) {
    this.seq = seq;
  }

  /**
   * Returns the stored Date object itself, so changing it alters this record.
   */
  public Date getLastCheck() {
    return this.lastCheck;
  }

  /**
   * Stores the caller's Date reference, not a copy.
   */
  public void setLastCheck(Date lastCheck) {
    this.lastCheck = lastCheck;
  }

  public String getName() {
    return this.name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public String getType() {
    return this.type;
  }

  public void setType(String type) {
    this.type = type;
  }

  public String getModel() {
    return this.model;
  }

  public void setModel(String model) {
    this.model = model;
  }

  public String getSerialNumber() {
    return this.serialNumber;
  }

  public void setSerialNumber(String serialNumber) {
    this.serialNumber = serialNumber;
  }

  public String getPartNumber() {
    return this.partNumber;
  }

  public void setPartNumber(String partNumber) {
    this.partNumber = partNumber;
  }

  public String getFwVersion() {
    return this.fwVersion;
  }

  public void setFwVersion(String fwVersion) {
    this.fwVersion = fwVersion;
  }

  /**
   * The slot id is an Integer rather than a String like the other identifiers, and may be null.
   */
  public Integer getGpuSlotId() {
    return this.gpuSlotId;
  }

  public void setGpuSlotId(Integer gpuSlotId) {
    this.gpuSlotId = gpuSlotId;
  }

  public String getBoardPartNumber() {
    return this.boardPartNumber;
  }

  public void setBoardPartNumber(String boardPartNumber) {
    this.boardPartNumber = boardPartNumber;
  }

  public String getMemoryVendor() {
    return this.memoryVendor;
  }

  public void setMemoryVendor(String memoryVendor) {
    this.memoryVendor = memoryVendor;
  }

  public String getMemoryPartNumber() {
    return this.memoryPartNumber;
  }

  public void setMemoryPartNumber(String memoryPartNumber) {
    this.memoryPartNumber = memoryPartNumber;
  }

  public String getEccStatistic() {
    return this.eccStatistic;
  }

  public void setEccStatistic(String eccStatistic) {
    this.eccStatistic = eccStatistic;
  }

  public String getGpuGuid() {
    return this.gpuGuid;
  }

  public void setGpuGuid(String gpuGuid) {
    this.gpuGuid = gpuGuid;
  }

  public String getInfoRomVersion() {
    return this.infoRomVersion;
  }

  public void setInfoRomVersion(String infoRomVersion) {
    this.infoRomVersion = infoRomVersion;
  }

  public String getVendor() {
    return this.vendor;
  }

  public void setVendor(String vendor) {
    this.vendor = vendor;
  }

  public String getGpuCapacity0() {
    return this.gpuCapacity0;
  }

  public void setGpuCapacity0(String gpuCapacity0) {
    this.gpuCapacity0 = gpuCapacity0;
  }

  public String getGpuCapacity1() {
    return this.gpuCapacity1;
  }

  public void setGpuCapacity1(String gpuCapacity1) {
    this.gpuCapacity1 = gpuCapacity1;
  }

  public String getGpuCapacity2() {
    return this.gpuCapacity2;
  }

  public void setGpuCapacity2(String gpuCapacity2) {
    this.gpuCapacity2 = gpuCapacity2;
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

}
