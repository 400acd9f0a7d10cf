/*
 * Groups a schedule's date bounds and its two kinds of trigger in a mutable bean that is filled
 * through setters.
 */
package com.velvera.ssm.domain.tasks.scheduler;

/**
 * When a scheduled task runs: once (enableOnce) or weekly (enableWeekly), within optional begin and
 * end dates ("yyyy-MM-dd").
 */
public class ScheduledSetting {

	/**
	 * The dates stay as text; nothing here parses them or checks that beginDate is not after
	 * endDate.
	 */
	private String beginDate;
	private String endDate;
	/**
	 * Both triggers may be null or both set; nothing here checks that exactly one is present.
	 */
	private EnableOnce enableOnce;
	private EnableWeekly enableWeekly;

	public ScheduledSetting() {
	}

	public String getBeginDate() {
		return beginDate;
	}

	public void setBeginDate(String beginDate) {
		this.beginDate = beginDate;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public EnableOnce getEnableOnce() {
		return enableOnce;
	}

	public void setEnableOnce(EnableOnce enableOnce) {
		this.enableOnce = enableOnce;
	}

	public EnableWeekly getEnableWeekly() {
		return enableWeekly;
	}

	public void setEnableWeekly(EnableWeekly enableWeekly) {
		this.enableWeekly = enableWeekly;
	}
}
