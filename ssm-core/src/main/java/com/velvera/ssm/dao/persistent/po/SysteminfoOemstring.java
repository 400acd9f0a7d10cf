package com.velvera.ssm.dao.persistent.po;

import java.io.Serializable;
import java.util.Date;

/**
 * Mutable holder. Constructors and setters keep every value exactly as passed, null included.
 */
public class SysteminfoOemstring implements Serializable {

	private String oemStringId;

    /**
     * target device index
     */
	private int seq;
	private Integer instanceId;
	private Integer hostObjectId;
	private Date lastCheck;
	/**
	 * oemString1 and oemString2 are independent; neither is derived from or checked against the
	 * other.
	 */
	private String oemString1;
	private String oemString2;

    /**
     * non-arg constructor
     */
    public SysteminfoOemstring() {
    }

    /**
     * constructor that takes required arguments
     * @param oemStringId the primary key
     */
    public SysteminfoOemstring(String oemStringId) {
        // Unlike the other classes in this package, only the key is set here. seq stays 0, and
        // lastCheck, instanceId, hostObjectId and both strings stay null.
        this.oemStringId = oemStringId;
    }

    /**
     * constructor that takes all arguments
     * @param oemStringId the primary key
     * @param seq target device index
     * @param instanceId system prefix
     * @param hostObjectId Instance Id of the Host
     * @param oemString1 MS OEMString
     * @param oemString2 MS OEMString
     */
    public SysteminfoOemstring(String oemStringId, int seq, Integer instanceId, Integer hostObjectId, Date lastCheck, String oemString1, String oemString2) {
        // Parameter order differs from the other classes here: instanceId and hostObjectId come
        // before lastCheck. The two Integers are adjacent, so swapping them still compiles.
        this.oemStringId = oemStringId;
        this.seq = seq;
        this.instanceId = instanceId;
        this.hostObjectId = hostObjectId;
        this.lastCheck = lastCheck;
        this.oemString1 = oemString1;
        this.oemString2 = oemString2;
    }

    /**
     * Get method for the field oemStringId
     * @return String the WSMan id or OEMString class of this object.
     */
	public String getOemStringId() {
		return oemStringId;
	}

    /**
     * Set method for the field oemStringId
     * @param oemStringId the WSMan id or OEMString class of this object.
     */
	public void setOemStringId(String oemStringId) {
		this.oemStringId = oemStringId;
	}

    /**
     * Get method for the field seq
     * @return int target device index
     */
	public int getSeq() {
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

    /**
     * Get method for the field lastCheck
     */
	public Date getLastCheck() {
		// Returns the stored Date itself, so changing the result changes this object.
		return lastCheck;
	}

    /**
     * Set method for the field lastCheck
     */
	public void setLastCheck(Date lastCheck) {
		this.lastCheck = lastCheck;
	}

    /**
     * Get method for the field oemString1
     * @return String MS OEMString
     */
	public String getOemString1() {
		return oemString1;
	}

    /**
     * Set method for the field oemString1
     * @param oemString1 MS OEMString
     */
	public void setOemString1(String oemString1) {
		this.oemString1 = oemString1;
	}

    /**
     * Get method for the field oemString2
     * @return String MS OEMString
     */
	public String getOemString2() {
		return oemString2;
	}

    /**
     * Set method for the field oemString2
     * @param oemString2 MS OEMString
     */
	public void setOemString2(String oemString2) {
		this.oemString2 = oemString2;
	}

}
