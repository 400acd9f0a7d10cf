/*
 * Base for notification option beans, reducing a time period to a set of weekdays and one time
 * range. The constructor marks each day that has a range and takes the range of the first such day
 * from Sunday on, so a different range on a later day is not kept. setWeekDays accepts day names
 * as text and resolves them to WeekdayEnum values.
 */
package com.velvera.ssm.server.web.rest.contact;

import com.fasterxml.jackson.annotation.JsonProperty;
import com.velvera.ssm.common.scheduleperiod.WeekdayEnum;
import com.velvera.ssm.model.server.ITimeperiodObject;

import java.util.LinkedHashSet;
import java.util.Locale;
import java.util.Set;
import java.util.stream.Collectors;

import javax.validation.constraints.NotNull;

public abstract class OptionRestBean {

    /**
     * Bean validation requires both fields when the bean comes in as a request.
     */
    @NotNull
    @JsonProperty("WeekDays")
    private Set<WeekdayEnum> weekDays;

    @NotNull
    @JsonProperty("TimeRange")
    private String timeRange;

    public OptionRestBean() {
    }

    public OptionRestBean(ITimeperiodObject aTimeperiod) {
        // Insertion order keeps the days from Sunday first through Saturday.
        Set<WeekdayEnum> set = new LinkedHashSet<>();
        if (aTimeperiod.getSunday() != null) {
            set.add(WeekdayEnum.SUN);
        }
        if (aTimeperiod.getMonday() != null) {
            set.add(WeekdayEnum.MON);
        }
        if (aTimeperiod.getTuesday() != null) {
            set.add(WeekdayEnum.TUE);
        }
        if (aTimeperiod.getWednesday() != null) {
            set.add(WeekdayEnum.WED);
        }
        if (aTimeperiod.getThursday() != null) {
            set.add(WeekdayEnum.THU);
        }
        if (aTimeperiod.getFriday() != null) {
            set.add(WeekdayEnum.FRI);
        }
        if (aTimeperiod.getSaturday() != null) {
            set.add(WeekdayEnum.SAT);
        }
        this.weekDays = set;
        // 24:00 becomes 23:59, and a period with no day set gets the full-day range 00:00-23:59
        // with an empty weekday set. Example: only Monday 09:00-24:00 gives weekDays [MON] and
        // timeRange 09:00-23:59. The pattern has no regex metacharacters, so replaceAll acts as a
        // plain replace.
        String range = fetchTimeRange(aTimeperiod);
        if (range != null && range.contains("24:00")) {
            range = range.replaceAll("24:00", "23:59");
        }
        if (range == null) {
            range = "00:00-23:59";
        }
        this.timeRange = range;
    }

    /**
     * Checks the days in the same Sunday-to-Saturday order as the constructor and returns null
     * only when every day is null.
     */
    private String fetchTimeRange(ITimeperiodObject timeperiod) {
        if (timeperiod.getSunday() != null) {
            return timeperiod.getSunday();
        }
        if (timeperiod.getMonday() != null) {
            return timeperiod.getMonday();
        }
        if (timeperiod.getTuesday() != null) {
            return timeperiod.getTuesday();
        }
        if (timeperiod.getWednesday() != null) {
            return timeperiod.getWednesday();
        }
        if (timeperiod.getThursday() != null) {
            return timeperiod.getThursday();
        }
        if (timeperiod.getFriday() != null) {
            return timeperiod.getFriday();
        }
        if (timeperiod.getSaturday() != null) {
            return timeperiod.getSaturday();
        }
        return null;
    }

    public Set<WeekdayEnum> getWeekDays() {
        return weekDays;
    }

    /**
     * Each trimmed name is first matched against the enum constant names in upper case, so mon or
     * MON gives MON. Otherwise WeekdayEnum.parseString gets the lower-cased text. Names that
     * resolve to null are dropped, and a null set or element throws NullPointerException. The
     * result comes from Collectors.toSet, so the Sunday-first order is not kept.
     */
    public void setWeekDays(Set<String> aWeekDays) {
        weekDays = aWeekDays.stream()
                .map(s -> s.trim())
                .map(s -> {
                    for (WeekdayEnum w : WeekdayEnum.values()) {
                        if (w.name().equals(s.toUpperCase(Locale.ENGLISH))) {
                            return w;
                        }
                    }
                    return WeekdayEnum.parseString(s.toLowerCase(Locale.ENGLISH));
                })
                .filter(w -> w != null)
                .collect(Collectors.toSet());
    }

    public String getTimeRange() {
        return timeRange;
    }

    public void setTimeRange(String aTimeRange) {
        this.timeRange = aTimeRange;
    }
}
