/*
 * A mutable holder for one video controller record. It has twenty-one private fields, each reached
 * through its own getter and setter, and it is filled either field by field after the empty
 * constructor, or in one step by the short or full constructor. Each setter stores its argument
 * unchanged, and no method checks ranges, relations between fields or null. Because it implements
 * Serializable and every field type is serializable, instances can be passed through standard Java
 * serialization. The instanceId and hostObjectId pair also appears, with the same Integer types,
 * in the timezone and virtual drive holders.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoVideocontroller implements Serializable {
  private String videocontrollerId;
  /**
   * Primitive int, so a record built with the empty constructor reports seq 0 rather than null.
   */
  private int seq;
  /**
   * lastCheck and driverDate hold the caller's Date objects by reference, so their getters return
   * those same objects. A caller who changes a returned Date also changes this record.
   */
  private Date lastCheck;
  private String name;
  private String description;
  private String adapterDacType;
  private String videoProcessor;
  private String installedDisplayDrivers;
  private Date driverDate;
  private String driverVersion;
  private String infFilename;
  private String infSection;
  /**
   * The numeric fields use Integer rather than int, so null, meaning never set, stays distinct
   * from a real 0. Code that unboxes them into int throws NullPointerException when they are null.
   */
  private Integer adapterRam;
  private Integer currentBitsPerPixel;
  private Integer currentRefreshRate;
  /**
   * The maximum and minimum refresh rates are not checked against each other or against
   * currentRefreshRate. A record with max 60, min 75 and current 144 is stored as given.
   */
  private Integer maxRefreshRate;
  private Integer minRefreshRate;
  /**
   * Kept as a String, not a boolean, so whatever text the caller passes is stored without
   * conversion or normalisation.
   */
  private String monochrome;
  private String videoModeDescription;
  private Integer instanceId;
  private Integer hostObjectId;

  /**
   * Needed to create an empty record before the setters fill it. Every object field starts null
   * and seq starts 0.
   */
  public SysteminfoVideocontroller() {
  }

  /**
   * Sets only the id, seq and lastCheck. The other eighteen fields stay null until their setters
   * are called.
   */
  public SysteminfoVideocontroller(String videocontrollerId, int seq, Date lastCheck) {
    this.videocontrollerId = videocontrollerId;
    this.seq = seq;
    this.lastCheck = lastCheck;
  }

  /**
   * Takes all twenty-one fields by position, in the order they are declared. Many neighbouring
   * parameters share the String or Integer type, so passing two of them in swapped order still
   * compiles and puts the values in the wrong fields. Check the order against the declarations
   * when calling or changing this constructor.
   */
  public SysteminfoVideocontroller(String videocontrollerId, int seq, Date lastCheck, String name,
                                   String description, String adapterDacType, String videoProcessor, String installedDisplayDrivers, Date driverDate,
                                   String driverVersion, String infFilename, String infSection, Integer adapterRam, Integer currentBitsPerPixel,
                                   Integer currentRefreshRate, Integer maxRefreshRate, Integer minRefreshRate, String monochrome, String videoModeDescription,
                                   Integer instanceId, Integer hostObjectId) {
    this.videocontrollerId = videocontrollerId;
    this.seq = seq;
    this.lastCheck = lastCheck;
    this.name = name;
    this.description = description;
    this.adapterDacType = adapterDacType;
    this.videoProcessor = videoProcessor;
    this.installedDisplayDrivers = installedDisplayDrivers;
    this.driverDate = driverDate;
    this.driverVersion = driverVersion;
    this.infFilename = infFilename;
    this.infSection = infSection;
    this.adapterRam = adapterRam;
    this.currentBitsPerPixel = currentBitsPerPixel;
    this.currentRefreshRate = currentRefreshRate;
    this.maxRefreshRate = maxRefreshRate;
    this.minRefreshRate = minRefreshRate;
    this.monochrome = monochrome;
    this.videoModeDescription = videoModeDescription;
    this.instanceId = instanceId;
    this.hostObjectId = hostObjectId;
  }

  public String getVideocontrollerId() {
    return this.videocontrollerId;
  }

  public void setVideocontrollerId(String videocontrollerId) {
    this.videocontrollerId = videocontrollerId;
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

  public String getAdapterDacType() {
    return this.adapterDacType;
  }

  public void setAdapterDacType(String adapterDacType) {
    this.adapterDacType = adapterDacType;
  }

  public String getVideoProcessor() {
    return this.videoProcessor;
  }

  public void setVideoProcessor(String videoProcessor) {
    this.videoProcessor = videoProcessor;
  }

  public String getInstalledDisplayDrivers() {
    return this.installedDisplayDrivers;
  }

  public void setInstalledDisplayDrivers(String installedDisplayDrivers) {
    this.installedDisplayDrivers = installedDisplayDrivers;
  }

  /**
   * Returns the stored driverDate reference itself, not a copy. It is null unless a constructor or
   * setDriverDate supplied a value.
   */
  public Date getDriverDate() {
    return this.driverDate;
  }

  public void setDriverDate(Date driverDate) {
    this.driverDate = driverDate;
  }

  public String getDriverVersion() {
    return this.driverVersion;
  }

  public void setDriverVersion(String driverVersion) {
    this.driverVersion = driverVersion;
  }

  public String getInfFilename() {
    return this.infFilename;
  }

  public void setInfFilename(String infFilename) {
    this.infFilename = infFilename;
  }

  public String getInfSection() {
    return this.infSection;
  }

  public void setInfSection(String infSection) {
    this.infSection = infSection;
  }

  public Integer getAdapterRam() {
    return this.adapterRam;
  }

  public void setAdapterRam(Integer adapterRam) {
    this.adapterRam = adapterRam;
  }

  public Integer getCurrentBitsPerPixel() {
    return this.currentBitsPerPixel;
  }

  public void setCurrentBitsPerPixel(Integer currentBitsPerPixel) {
    this.currentBitsPerPixel = currentBitsPerPixel;
  }

  public Integer getCurrentRefreshRate() {
    return this.currentRefreshRate;
  }

  public void setCurrentRefreshRate(Integer currentRefreshRate) {
    this.currentRefreshRate = currentRefreshRate;
  }

  public Integer getMaxRefreshRate() {
    return this.maxRefreshRate;
  }

  public void setMaxRefreshRate(Integer maxRefreshRate) {
    this.maxRefreshRate = maxRefreshRate;
  }

  public Integer getMinRefreshRate() {
    return this.minRefreshRate;
  }

  public void setMinRefreshRate(Integer minRefreshRate) {
    this.minRefreshRate = minRefreshRate;
  }

  public String getMonochrome() {
    return this.monochrome;
  }

  public void setMonochrome(String monochrome) {
    this.monochrome = monochrome;
  }

  public String getVideoModeDescription() {
    return this.videoModeDescription;
  }

  public void setVideoModeDescription(String videoModeDescription) {
    this.videoModeDescription = videoModeDescription;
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
