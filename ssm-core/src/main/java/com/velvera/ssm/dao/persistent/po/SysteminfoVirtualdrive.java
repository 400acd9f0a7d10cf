/*
 * A mutable holder for one virtual drive record. It has thirty-three private fields, each reached
 * through its own getter and setter. Records are built with the empty constructor, with the
 * two-argument constructor that takes the index and adapter id, or with the long positional
 * constructor. The long constructor leaves compState, health and healthRollup unset, so those
 * three can only be filled through their setters. No method computes, converts or validates a
 * value, and every field type here is serializable, so instances can be passed through standard
 * Java serialization.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoVirtualdrive implements Serializable {
  /**
   * The index is kept as a String, so it is stored as text with no numeric check. Callers that
   * need a number must parse it themselves.
   */
  private String virtualdriveIndex;
  /**
   * seq and adapterId are the only primitive int fields. They read 0 until assigned, so a record
   * whose value was never set looks the same as one whose value really is 0.
   */
  private int seq;
  private Integer instanceId;
  private Integer hostObjectId;
  /**
   * Stores the caller's Date reference, and getLastCheck returns that same object, so changes to
   * it outside this class show up in the record.
   */
  private Date lastCheck;
  private String currentPowerSavingsPolicy;
  private int adapterId;
  /**
   * mirrorData and the other yes/no-looking fields, such as badBlocksExist, canSpinUp,
   * ldSupportsMaxPower and isVdCached, are plain Strings. Whatever text the caller passes is
   * stored without conversion.
   */
  private String mirrorData;
  private String encryptionType;
  private String raidLevel;
  /**
   * spanDepth, diskGroupId, numberOfDrives, vdId and targetId are Integer, so null stays distinct
   * from 0. Unboxing one of them into an int throws NullPointerException while it is still null.
   */
  private Integer spanDepth;
  private Integer diskGroupId;
  private String vdName;
  /**
   * stripSize and vdSize are Strings, not numbers, so any unit or format in the text is kept as
   * given and is never parsed or compared here.
   */
  private String stripSize;
  private String defaultPowerSavingsPolicy;
  private String ldT10Power;
  private String currentCachePolicy;
  private Integer numberOfDrives;
  private String currentAccessPolicy;
  private String diskCachePolicy;
  private Integer vdId;
  private String badBlocksExist;
  private String defaultAccessPolicy;
  private String canSpinUp;
  private String ldSupportsMaxPower;
  private String isVdCached;
  private String defaultCachePolicy;
  private String vdSize;
  private String state;
  private Integer targetId;
  /**
   * compState, health and healthRollup are outside every constructor. They remain null until
   * setCompState, setHealth or setHealthRollup is called, even when the full constructor was used.
   */
  private Integer compState;
  private Integer health;
  private Integer healthRollup;

  /**
   * Creates a blank record. Every object field is null and both int fields are 0 until the setters
   * fill them.
   */
  public SysteminfoVirtualdrive() {
  }

  /**
   * Unlike the other holders' short constructors, this one takes the index and adapterId rather
   * than seq and lastCheck. As a result seq stays 0 and lastCheck stays null.
   */
  public SysteminfoVirtualdrive(String virtualdriveIndex, int adapterId) {
    this.virtualdriveIndex = virtualdriveIndex;
    this.adapterId = adapterId;
  }

  /**
   * Takes thirty values by position, in declaration order from virtualdriveIndex through targetId.
   * Most of the parameters are Strings, so passing two neighbouring ones in swapped order still
   * compiles and stores them in the wrong fields. Compare the argument order with the field
   * declarations when calling or changing this constructor.
   */
  public SysteminfoVirtualdrive(String virtualdriveIndex, int seq, Integer instanceId,
                                Integer hostObjectId, Date lastCheck, String currentPowerSavingsPolicy, int adapterId, String mirrorData, String encryptionType,
                                String raidLevel, Integer spanDepth, Integer diskGroupId, String vdName, String stripSize, String defaultPowerSavingsPolicy,
                                String ldT10Power, String currentCachePolicy, Integer numberOfDrives, String currentAccessPolicy,
                                String diskCachePolicy, Integer vdId, String badBlocksExist, String defaultAccessPolicy, String canSpinUp, String ldSupportsMaxPower,
                                String isVdCached, String defaultCachePolicy, String vdSize, String state, Integer targetId) {
    this.virtualdriveIndex = virtualdriveIndex;
    this.seq = seq;
    this.instanceId = instanceId;
    this.hostObjectId = hostObjectId;
    this.lastCheck = lastCheck;
    this.currentPowerSavingsPolicy = currentPowerSavingsPolicy;
    this.adapterId = adapterId;
    this.mirrorData = mirrorData;
    this.encryptionType = encryptionType;
    this.raidLevel = raidLevel;
    this.spanDepth = spanDepth;
    this.diskGroupId = diskGroupId;
    this.vdName = vdName;
    this.stripSize = stripSize;
    this.defaultPowerSavingsPolicy = defaultPowerSavingsPolicy;
    this.ldT10Power = ldT10Power;
    this.currentCachePolicy = currentCachePolicy;
    this.numberOfDrives = numberOfDrives;
    this.currentAccessPolicy = currentAccessPolicy;
    this.diskCachePolicy = diskCachePolicy;
    this.vdId = vdId;
    this.badBlocksExist = badBlocksExist;
    this.defaultAccessPolicy = defaultAccessPolicy;
    this.canSpinUp = canSpinUp;
    this.ldSupportsMaxPower = ldSupportsMaxPower;
    this.isVdCached = isVdCached;
    this.defaultCachePolicy = defaultCachePolicy;
    this.vdSize = vdSize;
    this.state = state;
    this.targetId = targetId;
  }

  public String getVirtualdriveIndex() {
    return this.virtualdriveIndex;
  }

  public void setVirtualdriveIndex(String virtualdriveIndex) {
    this.virtualdriveIndex = virtualdriveIndex;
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

  /**
   * Returns the stored Date object itself, so callers share it with this record. The result is
   * null unless a constructor or setLastCheck assigned one.
   */
  public Date getLastCheck() {
    return this.lastCheck;
  }

  public void setLastCheck(Date lastCheck) {
    this.lastCheck = lastCheck;
  }

  public String getCurrentPowerSavingsPolicy() {
    return this.currentPowerSavingsPolicy;
  }

  public void setCurrentPowerSavingsPolicy(String currentPowerSavingsPolicy) {
    this.currentPowerSavingsPolicy = currentPowerSavingsPolicy;
  }

  /**
   * Returns 0 for a record built with the empty constructor, because the field is a primitive int
   * with no null state.
   */
  public int getAdapterId() {
    return this.adapterId;
  }

  public void setAdapterId(int adapterId) {
    this.adapterId = adapterId;
  }

  public String getMirrorData() {
    return this.mirrorData;
  }

  public void setMirrorData(String mirrorData) {
    this.mirrorData = mirrorData;
  }

  public String getEncryptionType() {
    return this.encryptionType;
  }

  public void setEncryptionType(String encryptionType) {
    this.encryptionType = encryptionType;
  }

  public String getRaidLevel() {
    return this.raidLevel;
  }

  public void setRaidLevel(String raidLevel) {
    this.raidLevel = raidLevel;
  }

  public Integer getSpanDepth() {
    return this.spanDepth;
  }

  public void setSpanDepth(Integer spanDepth) {
    this.spanDepth = spanDepth;
  }

  public Integer getDiskGroupId() {
    return this.diskGroupId;
  }

  public void setDiskGroupId(Integer diskGroupId) {
    this.diskGroupId = diskGroupId;
  }

  public String getVdName() {
    return this.vdName;
  }

  public void setVdName(String vdName) {
    this.vdName = vdName;
  }

  public String getStripSize() {
    return this.stripSize;
  }

  public void setStripSize(String stripSize) {
    this.stripSize = stripSize;
  }

  public String getDefaultPowerSavingsPolicy() {
    return this.defaultPowerSavingsPolicy;
  }

  public void setDefaultPowerSavingsPolicy(String defaultPowerSavingsPolicy) {
    this.defaultPowerSavingsPolicy = defaultPowerSavingsPolicy;
  }

  public String getLdT10Power() {
    return this.ldT10Power;
  }

  public void setLdT10Power(String ldT10Power) {
    this.ldT10Power = ldT10Power;
  }

  public String getCurrentCachePolicy() {
    return this.currentCachePolicy;
  }

  public void setCurrentCachePolicy(String currentCachePolicy) {
    this.currentCachePolicy = currentCachePolicy;
  }

  public Integer getNumberOfDrives() {
    return this.numberOfDrives;
  }

  public void setNumberOfDrives(Integer numberOfDrives) {
    this.numberOfDrives = numberOfDrives;
  }

  public String getCurrentAccessPolicy() {
    return this.currentAccessPolicy;
  }

  public void setCurrentAccessPolicy(String currentAccessPolicy) {
    this.currentAccessPolicy = currentAccessPolicy;
  }

  public String getDiskCachePolicy() {
    return this.diskCachePolicy;
  }

  public void setDiskCachePolicy(String diskCachePolicy) {
    this.diskCachePolicy = diskCachePolicy;
  }

  public Integer getVdId() {
    return this.vdId;
  }

  public void setVdId(Integer vdId) {
    this.vdId = vdId;
  }

  public String getBadBlocksExist() {
    return this.badBlocksExist;
  }

  public void setBadBlocksExist(String badBlocksExist) {
    this.badBlocksExist = badBlocksExist;
  }

  public String getDefaultAccessPolicy() {
    return this.defaultAccessPolicy;
  }

  public void setDefaultAccessPolicy(String defaultAccessPolicy) {
    this.defaultAccessPolicy = defaultAccessPolicy;
  }

  public String getCanSpinUp() {
    return this.canSpinUp;
  }

  public void setCanSpinUp(String canSpinUp) {
    this.canSpinUp = canSpinUp;
  }

  public String getLdSupportsMaxPower() {
    return this.ldSupportsMaxPower;
  }

  public void setLdSupportsMaxPower(String ldSupportsMaxPower) {
    this.ldSupportsMaxPower = ldSupportsMaxPower;
  }

  /**
   * Under JavaBeans naming, this getter and setIsVdCached expose a String property called
   * isVdCached, not a boolean property called vdCached. Tools that find properties by reflection
   * will see that name.
   */
  public String getIsVdCached() {
    return this.isVdCached;
  }

  public void setIsVdCached(String isVdCached) {
    this.isVdCached = isVdCached;
  }

  public String getDefaultCachePolicy() {
    return this.defaultCachePolicy;
  }

  public void setDefaultCachePolicy(String defaultCachePolicy) {
    this.defaultCachePolicy = defaultCachePolicy;
  }

  public String getVdSize() {
    return this.vdSize;
  }

  public void setVdSize(String vdSize) {
    this.vdSize = vdSize;
  }

  public String getState() {
    return this.state;
  }

  public void setState(String state) {
    this.state = state;
  }

  public Integer getTargetId() {
    return this.targetId;
  }

  public void setTargetId(Integer targetId) {
    this.targetId = targetId;
  }

  /**
   * Returns null unless setCompState has been called, since neither constructor assigns this
   * field.
   */
  public Integer getCompState() {
    return compState;
  }

  public void setCompState(Integer compState) {
    this.compState = compState;
  }

  /**
   * Like compState, health is only ever assigned by its setter, so it reads null for any record
   * built by a constructor alone.
   */
  public Integer getHealth() {
    return health;
  }

  public void setHealth(Integer health) {
    this.health = health;
  }

  /**
   * healthRollup is kept apart from health, and nothing here derives one from the other. Each
   * holds exactly what its own setter was last given.
   */
  public Integer getHealthRollup() {
    return healthRollup;
  }

  public void setHealthRollup(Integer healthRollup) {
    this.healthRollup = healthRollup;
  }
}
