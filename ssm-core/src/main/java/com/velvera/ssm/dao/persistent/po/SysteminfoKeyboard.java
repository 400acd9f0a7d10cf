package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Plain mutable holder with no validation. Every setter and constructor stores its argument
 * exactly as given, null included.
 */
public class SysteminfoKeyboard implements Serializable {

	private String keyboardId;

    /**
     * target device index
     */
	private int seq;
	private Date lastCheck;
    /**
     * describes the i18n name of this keyboard
     */
	private String name;
    /**
     * describes the i18n description of this keyboard
     */
	private String description;
    /**
     * defines the capabilities of this keyboard.
     */
	private Short numberOfFunctionKeys;
	/**
	 * Integer rather than int, so this can be null until set. Unboxing it to int while null throws
	 * NullPointerException.
	 */
	private Integer instanceId;
	private Integer hostObjectId;

    /**
     * non-arg constructor
     */
    public SysteminfoKeyboard() {
    }

    /**
     * constructor that takes required arguments
     * @param keyboardId the primary key
     * @param seq target device index
     * @param lastCheck for persistent pulling
     */
    public SysteminfoKeyboard(String keyboardId, int seq, Date lastCheck) {
        // Only the key, seq and lastCheck are set here. Name, description, numberOfFunctionKeys,
        // instanceId and hostObjectId stay null until their setters run.
        this.keyboardId = keyboardId;
        this.seq = seq;
        // The caller's Date object itself is kept, so changing it later also changes this object's
        // lastCheck.
        this.lastCheck = lastCheck;
    }

    /**
     * constructor that takes all arguments
     * @param keyboardId the primary key
     * @param seq target device index
     * @param lastCheck for persistent pulling
     * @param name describes the i18n name of this keyboard
     * @param description describes the i18n description of this keyboard
     * @param numberOfFunctionKeys defines the capabilities of this keyboard.
     * @param instanceId system prefix
     * @param hostObjectId Instance Id of the Host
     */
    public SysteminfoKeyboard(String keyboardId, int seq, Date lastCheck, String name, String description, Short numberOfFunctionKeys, Integer instanceId, Integer hostObjectId) {
        this.keyboardId = keyboardId;
        this.seq = seq;
        this.lastCheck = lastCheck;
        this.name = name;
        this.description = description;
        // Short rather than short, so null can stand for no value, which is distinct from zero
        // keys.
        this.numberOfFunctionKeys = numberOfFunctionKeys;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
    }

    /**
     * Get method for the field keyboardId
     * @return String the WSMan id or keyboard class of this object.
     */
	public String getKeyboardId() {
		return keyboardId;
	}

    /**
     * Set method for the field keyboardId
     * @param keyboardId the WSMan id or keyboard class of this object.
     */
	public void setKeyboardId(String keyboardId) {
		this.keyboardId = keyboardId;
	}

    /**
     * Get method for the field seq
     * @return int target device index
     */
	public int getSeq() {
		// seq is a primitive int, so an object built with the no-argument constructor reports 0
		// here, never null.
		return seq;
	}

    /**
     * Set method for the field seq
     * @param seq target device index
     */
	public void setSeq(int seq) {
		this.seq = seq;
	}

    /**
     * Get method for the field lastCheck
     * @return Date for persistent pulling
     */
	public Date getLastCheck() {
		// Returns the stored Date itself, so modifying the result modifies this object.
		return lastCheck;
	}

    /**
     * Set method for the field lastCheck
     * @param lastCheck for persistent pulling
     */
	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

    /**
     * Get method for the field name
     * @return String describes the i18n name of this keyboard
     */
	public String getName() {
		return name;
	}

    /**
     * Set method for the field name
     * @param name describes the i18n name of this keyboard
     */
	public void setName(String name) {
		this.name = name;
	}

    /**
     * Get method for the field description
     * @return String describes the i18n description of this keyboard
     */
	public String getDescription() {
		return description;
	}

    /**
     * Set method for the field description
     * @param description describes the i18n description of this keyboard
     */
	public void setDescription(String description) {
		this.description = description;
	}

    /**
     * Get method for the field numberOfFunctionKeys
     * @return Short defines the capabilities of this keyboard.
     */
	public Short getNumberOfFunctionKeys() {
		return numberOfFunctionKeys;
	}

    /**
     * Set method for the field numberOfFunctionKeys
     * @param numberOfFunctionKeys defines the capabilities of this keyboard.
     */
	public void setNumberOfFunctionKeys(Short numberOfFunctionKeys) {
		this.numberOfFunctionKeys = numberOfFunctionKeys;
	}

    /**
     * Get method for the field instanceId
     * @return Integer system prefix
     */
	public Integer getInstanceId() {
		return instanceId;
	}

    /**
     * Set method for the field instanceId
     * @param instanceId system prefix
     */
	public void setInstanceId(Integer instanceId) {
		this.instanceId = instanceId;
	}

    /**
     * Get method for the field hostObjectId
     * @return Integer Instance Id of the Host
     */
	public Integer getHostObjectId() {
		return hostObjectId;
	}

    /**
     * Set method for the field hostObjectId
     * @param hostObjectId Instance Id of the Host
     */
	public void setHostObjectId(Integer hostObjectId) {
		this.hostObjectId = hostObjectId;
	}

}
