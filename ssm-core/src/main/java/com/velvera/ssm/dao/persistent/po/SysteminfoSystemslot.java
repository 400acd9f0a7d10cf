/*
 * Holds one record as a plain mutable bean of nineteen private fields, each read and written
 * through a matching getter and setter that stores or returns the value as given, with no parsing
 * or checks. Four constructors fill none, three, seventeen or all nineteen fields; any field not
 * passed stays null, and seq stays 0. The seventeen-field constructor and the nineteen-field one
 * take the same leading arguments, differing only in soltType and dataBusWidth at the end. It
 * implements Serializable, so instances can go through Java serialization.
 */
package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

public class SysteminfoSystemslot  implements Serializable {


     private String systemslotId;
     /**
      * seq is a primitive int, so it is never null and reads 0 until set.
      */
     private int seq;
     private Date lastCheck;
     private String tag;
     private String slotDesignation;
     private String caption;
     /**
      * maxDataWidth is held as a String rather than a number, so nothing here checks its range or
      * format; dataBusWidth below is the same.
      */
     private String maxDataWidth;
     private String model;
     /**
      * cnNumber is a boxed Short: it may be null, and when set it only holds values from -32768 to
      * 32767.
      */
     private Short cnNumber;
     private String partNumber;
     private String pmeSignal;
     private String purposeDescription;
     private String serialNumber;
     private String shared;
     private String ver;
     /**
      * instanceId and hostObjectId are boxed Integers, so unlike seq they can be null.
      */
     private Integer instanceId;
     private Integer hostObjectId;
     /**
      * soltType and dataBusWidth are filled only by the nineteen-argument constructor or their own
      * setters; every other constructor leaves them null.
      */
     private String soltType;
     private String dataBusWidth;
    

    /**
     * Leaves every reference field null and seq at 0, for callers that fill the object through
     * setters.
     */
    public SysteminfoSystemslot() {
    }

	
    /**
     * Sets only these three fields; tag through dataBusWidth stay null.
     */
    public SysteminfoSystemslot(String systemslotId, int seq, Date lastCheck) {
        this.systemslotId = systemslotId;
        this.seq = seq;
        this.lastCheck = lastCheck;
    }
    /**
     * Arguments follow the field declaration order, with soltType and dataBusWidth last, and each
     * is copied as given, nulls included.
     */
    public SysteminfoSystemslot(String systemslotId, int seq, Date lastCheck, String tag, String slotDesignation, String caption, String maxDataWidth, String model, Short cnNumber, String partNumber, String pmeSignal, String purposeDescription, String serialNumber, String shared, String ver, Integer instanceId, Integer hostObjectId, String soltType,String dataBusWidth) {
       this.systemslotId = systemslotId;
       this.seq = seq;
       this.lastCheck = lastCheck;
       this.tag = tag;
       this.slotDesignation = slotDesignation;
       this.caption = caption;
       this.maxDataWidth = maxDataWidth;
       this.model = model;
       this.cnNumber = cnNumber;
       this.partNumber = partNumber;
       this.pmeSignal = pmeSignal;
       this.purposeDescription = purposeDescription;
       this.serialNumber = serialNumber;
       this.shared = shared;
       this.ver = ver;
       this.instanceId = instanceId;
       this.hostObjectId = hostObjectId;
       this.soltType=soltType;
       this.dataBusWidth=dataBusWidth;
    }
   
    /**
     * Takes the same arguments as the constructor above minus the last two, so objects built here
     * return null from getSoltType and getDataBusWidth until those setters are called.
     */
    public SysteminfoSystemslot(String systemslotId, int seq, Date lastCheck, String tag, String slotDesignation, String caption, String maxDataWidth, String model, Short cnNumber, String partNumber, String pmeSignal, String purposeDescription, String serialNumber, String shared, String ver, Integer instanceId, Integer hostObjectId) {
        this.systemslotId = systemslotId;
        this.seq = seq;
        this.lastCheck = lastCheck;
        this.tag = tag;
        this.slotDesignation = slotDesignation;
        this.caption = caption;
        this.maxDataWidth = maxDataWidth;
        this.model = model;
        this.cnNumber = cnNumber;
        this.partNumber = partNumber;
        this.pmeSignal = pmeSignal;
        this.purposeDescription = purposeDescription;
        this.serialNumber = serialNumber;
        this.shared = shared;
        this.ver = ver;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
	}

	public String getSystemslotId() {
        return this.systemslotId;
    }
    
    public void setSystemslotId(String systemslotId) {
        this.systemslotId = systemslotId;
    }
    public int getSeq() {
        return this.seq;
    }
    
    public void setSeq(int seq) {
        this.seq = seq;
    }
    /**
     * Returns the stored Date reference itself, so changing it changes this object.
     */
    public Date getLastCheck() {
        return this.lastCheck;
    }
    
    /**
     * Keeps the caller's Date reference, so later changes the caller makes to that Date show
     * through getLastCheck.
     */
    public void setLastCheck(Date lastCheck) {
        this.lastCheck = lastCheck;
    }
    public String getTag() {
        return this.tag;
    }
    
    public void setTag(String tag) {
        this.tag = tag;
    }
    public String getSlotDesignation() {
        return this.slotDesignation;
    }
    
    public void setSlotDesignation(String slotDesignation) {
        this.slotDesignation = slotDesignation;
    }
    public String getCaption() {
        return this.caption;
    }
    
    public void setCaption(String caption) {
        this.caption = caption;
    }
    public String getMaxDataWidth() {
        return this.maxDataWidth;
    }
    
    public void setMaxDataWidth(String maxDataWidth) {
        this.maxDataWidth = maxDataWidth;
    }
    public String getModel() {
        return this.model;
    }
    
    public void setModel(String model) {
        this.model = model;
    }
    /**
     * May return null; unboxing the result straight to a short then throws NullPointerException.
     */
    public Short getCnNumber() {
        return this.cnNumber;
    }
    
    public void setCnNumber(Short cnNumber) {
        this.cnNumber = cnNumber;
    }
    public String getPartNumber() {
        return this.partNumber;
    }
    
    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }
    public String getPmeSignal() {
        return this.pmeSignal;
    }
    
    public void setPmeSignal(String pmeSignal) {
        this.pmeSignal = pmeSignal;
    }
    public String getPurposeDescription() {
        return this.purposeDescription;
    }
    
    public void setPurposeDescription(String purposeDescription) {
        this.purposeDescription = purposeDescription;
    }
    public String getSerialNumber() {
        return this.serialNumber;
    }
    
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
    public String getShared() {
        return this.shared;
    }
    
    public void setShared(String shared) {
        this.shared = shared;
    }
    public String getVer() {
        return this.ver;
    }
    
    public void setVer(String ver) {
        this.ver = ver;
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
	 * @return the soltType
	 */
	public String getSoltType() {
		// Null for objects built by the no-argument, three-argument or seventeen-argument
		// constructor unless setSoltType has been called.
		return soltType;
	}

	/**
	 * @param soltType the soltType to set
	 */
	public void setSoltType(String soltType) {
		this.soltType = soltType;
	}

	/**
	 * @return the dataBusWidth
	 */
	public String getDataBusWidth() {
		// Null for objects built by the no-argument, three-argument or seventeen-argument
		// constructor unless setDataBusWidth has been called.
		return dataBusWidth;
	}

	/**
	 * @param dataBusWidth the dataBusWidth to set
	 */
	public void setDataBusWidth(String dataBusWidth) {
		// Stores the string as given; no width format is checked here.
		this.dataBusWidth = dataBusWidth;
	}



}
