/*
 * Mutable serializable bean with a getter and setter for each of six schedule properties. Nothing
 * is validated or copied, so null is accepted everywhere and no order between beginDate and
 * endDate is enforced.
 */
package com.velvera.ssm.web.task.management;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

/**
 * The schedule of a scheduled task as the pages edit it: once or weekly, with dates, time of day and week days.
 */
public class ScheduledViewModel implements Serializable {
    private static final long serialVersionUID = 1L;

    /**
     * Null until set. Enums are Serializable, so the value travels with this object.
     */
    private RepeatOnEnum repeatOnEnum;

    /**
     * Date is mutable and stored by reference, so a caller that changes a Date it passed in or got
     * back also changes this model; the same holds for endDate and hourMinute.
     */
    private Date beginDate;

    private Date endDate;

    private Date hourMinute;

    /**
     * Held by reference like the Date fields. Both an empty list and null are accepted.
     */
    private List<String> dayOfWeek;

    /**
     * Kept as a String, so nothing checks that it holds a number.
     */
    private String recurrenceInterval;

    public RepeatOnEnum getRepeatOnEnum() {
        return repeatOnEnum;
    }

    public void setRepeatOnEnum(RepeatOnEnum repeatOnEnum) {
        this.repeatOnEnum = repeatOnEnum;
    }

    public Date getBeginDate() {
        return beginDate;
    }

    public void setBeginDate(Date beginDate) {
        this.beginDate = beginDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public Date getHourMinute() {
        return hourMinute;
    }

    public void setHourMinute(Date hourMinute) {
        this.hourMinute = hourMinute;
    }

    public List<String> getDayOfWeek() {
        return dayOfWeek;
    }

    public void setDayOfWeek(List<String> dayOfWeek) {
        this.dayOfWeek = dayOfWeek;
    }

    public String getRecurrenceInterval() {
        return recurrenceInterval;
    }

    public void setRecurrenceInterval(String recurrenceInterval) {
        this.recurrenceInterval = recurrenceInterval;
    }
}
