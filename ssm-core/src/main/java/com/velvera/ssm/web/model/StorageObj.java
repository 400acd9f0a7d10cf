/*
 * Holds one host's storage monitoring settings for a Wicket form: a host name, an expected disk
 * count and three on/off checks, each with a plain getter and setter. Being IClusterable, it can
 * be kept in the page's serialized state. toString packs the settings into a compact string
 * separated by "!".
 */
package com.velvera.ssm.web.model;

import org.apache.wicket.util.io.IClusterable;

public class StorageObj implements IClusterable {
	private static final long serialVersionUID = 1L;

	String hostName;

	Integer hddNum;

	boolean hddNumCheck;

	boolean smartCheck;

	boolean raidCheck;

	/**
	 * @return hostname
	 */
	public String getHostName() {
		return this.hostName;
	}

	/**
	 * @param aHostName
	 *            hostName
	 */
	public void setHostName(String aHostName) {
		this.hostName = aHostName;
	}

	/**
	 * @return hddNum
	 */
	public Integer getHddNum() {
		return this.hddNum;
	}

	/**
	 * @param aHddNum
	 *            hddNum
	 */
	public void setHddNum(Integer aHddNum) {
		this.hddNum = aHddNum;
	}

	/**
	 * @return hddNumCheck
	 */
	public boolean isHddNumCheck() {
		return this.hddNumCheck;
	}

	/**
	 * @param aHddNumCheck
	 *            hddNumCheck
	 */
	public void setHddNumCheck(boolean aHddNumCheck) {
		this.hddNumCheck = aHddNumCheck;
	}

	/**
	 * @return smartCheck
	 */
	public boolean isSmartCheck() {
		return this.smartCheck;
	}

	/**
	 * @param aSmartCheck
	 *            smartCheck
	 */
	public void setSmartCheck(boolean aSmartCheck) {
		this.smartCheck = aSmartCheck;
	}

	/**
	 * @return raidCheck
	 */
	public boolean isRaidCheck() {
		return this.raidCheck;
	}

	/**
	 * @param aRaidCheck
	 *            raidCheck
	 */
	public void setRaidCheck(boolean aRaidCheck) {
		this.raidCheck = aRaidCheck;
	}

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        // The disk count is written only when its check is on, otherwise -1, so hddNum must be
        // non-null whenever hddNumCheck is set or unboxing throws. Example: check on, hddNum 4,
        // SMART on, RAID off gives "4!1!0"; with the disk check off it gives "-1!1!0".
        sb.append(this.hddNumCheck ? this.hddNum.intValue() : -1).append("!");
        sb.append(this.smartCheck ? 1 : 0).append("!");
        sb.append(this.raidCheck ? 1 : 0);
        return sb.toString();
    }
}
