/*
 * Holds a weekly schedule as text fields set through setters; none of them is parsed or
 * range-checked here.
 */
package com.velvera.ssm.domain.tasks.scheduler;

import java.util.List;

/**
 * A weekly run: on the given days of week, at hourOfDay:minute, every recurrenceInterval weeks.
 */
public class EnableWeekly {

	/**
	 * Kept by reference, with one entry for each day to run on.
	 */
	private List<String> dayOfWeek;
	private String hourOfDay;
	private String minute;
	/**
	 * Example: hourOfDay "14", minute "30" and recurrenceInterval "2" mean 14:30 on the listed
	 * days, every second week.
	 */
	private String recurrenceInterval;

	public EnableWeekly() {
	}

	public List<String> getDayOfWeek() {
		return dayOfWeek;
	}

	public void setDayOfWeek(List<String> dayOfWeek) {
		this.dayOfWeek = dayOfWeek;
	}

	public String getHourOfDay() {
		return hourOfDay;
	}

	public void setHourOfDay(String hourOfDay) {
		this.hourOfDay = hourOfDay;
	}

	public String getMinute() {
		return minute;
	}

	public void setMinute(String minute) {
		this.minute = minute;
	}

	public String getRecurrenceInterval() {
		return recurrenceInterval;
	}

	public void setRecurrenceInterval(String recurrenceInterval) {
		this.recurrenceInterval = recurrenceInterval;
	}
}
