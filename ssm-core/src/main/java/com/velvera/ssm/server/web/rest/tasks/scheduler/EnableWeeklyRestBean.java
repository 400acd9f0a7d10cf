/*
 * Holds a weekly schedule as day names plus a time of day and a recurrence interval, each bound to
 * a capitalized JSON key. All values are strings, so no calendar or clock checks happen here.
 * Serializing it requires a FilterProvider defining "fieldsFilter".
 */
package com.velvera.ssm.server.web.rest.tasks.scheduler;

import java.util.List;

import com.fasterxml.jackson.annotation.JsonFilter;
import com.fasterxml.jackson.annotation.JsonProperty;

/**
 * REST API representation of enable weekly, with capitalized JSON keys.
 */
@JsonFilter("fieldsFilter")
public class EnableWeeklyRestBean {
    /**
     * A list, so several days can be given at once. Its entries are plain strings and are not
     * checked against real day names.
     */
    @JsonProperty("DayOfWeek")
    private List<String> dayOfWeek;

    /**
     * HourOfDay and Minute are text, so this bean enforces no 0 to 23 or 0 to 59 range.
     */
    @JsonProperty("HourOfDay")
    private String hourOfDay;

    @JsonProperty("Minute")
    private String minute;

    @JsonProperty("RecurrenceInterval")
    private String recurrenceInterval;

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
