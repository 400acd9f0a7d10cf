/*
 * Mutable holder for a delay count and an int unit code; no checks are made, and both default to
 * zero.
 */
package com.velvera.ssm.common.schedule;

public class RescheduleParameter {
	private int checkDelays;
	private int delayUnit;

	public int getCheckDelays() {
		return checkDelays;
	}

	public void setCheckDelays(int checkDelays) {
		this.checkDelays = checkDelays;
	}

	public int getDelayUnit() {
		return delayUnit;
	}

	public void setDelayUnit(int delayUnit) {
		this.delayUnit = delayUnit;
	}
}
