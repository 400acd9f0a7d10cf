package com.velvera.ssm.ipmi.nm;

import java.io.Serializable;

/**
 * Plain holder for Node Manager capability values. Nothing checks that each minimum is at most its
 * maximum.
 */
public class NMCapabilitiesBean implements Serializable {

	private static final long serialVersionUID = -8869976412058093303L;

	private int mMaxConcurrentSettings;
	private int mMaxPowerLimit;
	private int mMinPowerLimit;
	private int mMaxCorrectionTime;
	private int mMinCorrectionTime;
	private int mMaxStatReportingPeriod;
	private int mMinStatReportingPeriod;
	private byte mDomainLimitingScope;
	
	/**
	 * @param maxconcurrentSettings the Maximum Concurrent Settings to set
	 */
	public void setMaxConcurrenctSettings(int maxconcurrentSettings) {
		this.mMaxConcurrentSettings = maxconcurrentSettings;
	}
	/**
	 * @return the Maximum Concurrent Settings
	 */
	public int getMaxConcurrenctSettings() {
		return mMaxConcurrentSettings;
	}
	/**
	 * @param maxPowerLimit the Maximum Power Limit to set
	 */
	public void setMaxPowerLimit(int maxPowerLimit) {
		this.mMaxPowerLimit = maxPowerLimit;
	}
	/**
	 * @return the Maximum Power Limit
	 */
	public int getMaxPowerLimit() {
		return mMaxPowerLimit;
	}
	/**
	 * @param minPowerLimit the Minimum Power Limit to set
	 */
	public void setMinPowerLimit(int minPowerLimit) {
		this.mMinPowerLimit = minPowerLimit;
	}
	/**
	 * @return the Minimum Power Limit
	 */
	public int getMinPowerLimit() {
		return mMinPowerLimit;
	}
	/**
	 * @param maxCorrectionTime the Maximum Correction Time to set
	 */
	public void setMaxCorrectionTime(int maxCorrectionTime) {
		this.mMaxCorrectionTime = maxCorrectionTime;
	}
	/**
	 * @return the Maximum Correction Time
	 */
	public int getMaxCorrectionTime() {
		return mMaxCorrectionTime;
	}
	/**
	 * @param minCorrectionTime the Minimum Correction Time
	 */
	public void setMinCorrectionTime(int minCorrectionTime) {
		this.mMinCorrectionTime = minCorrectionTime;
	}
	/**
	 * @return the Minimum Correction Time
	 */
	public int getMinCorrectionTime() {
		return mMinCorrectionTime;
	}
	/**
	 * @param maxStatReportingPeriod the Maximum Statistics Reporting Period to set
	 */
	public void setMaxStatReportingPeriod(int maxStatReportingPeriod) {
		this.mMaxStatReportingPeriod = maxStatReportingPeriod;
	}
	/**
	 * @return the Maximum Statistics Reporting Period
	 */
	public int getMaxStatReportingPeriod() {
		return mMaxStatReportingPeriod;
	}
	/**
	 * @param minStatReportingPeriod the Minimum Statistics Reporting Period to set
	 */
	public void setMinStatReportingPeriod(int minStatReportingPeriod) {
		this.mMinStatReportingPeriod = minStatReportingPeriod;
	}
	/**
	 * @return the Minimum Statistics Reporting Period
	 */
	
	public int getMinStatReportingPeriod() {
		return mMinStatReportingPeriod;
	}
	public void setDomainLimitingScope(byte domainLimitingScope) {
		this.mDomainLimitingScope = domainLimitingScope;
	}
	public int getPowerLimitType() {
		// The low 7 bits give the limit type, e.g. scope 0x83 gives 3.
		return mDomainLimitingScope&0x7f;
	}
	public int getPowerLimitBase() {
		// The high bit selects the base: 0x83 gives 1 and 0x03 gives 0. Both sides are cast to
		// byte, so the comparison is -128 == -128.
		return ((byte)(mDomainLimitingScope&0x80)) == ((byte)0x80)? 1:0;
	}
	public byte getDomainLimitingScope() {
		
		return mDomainLimitingScope;
	}
}
