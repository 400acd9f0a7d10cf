/*
 * Static helpers for "HH:MM" style time strings: a range-format check that delegates to
 * TimeRange.validate, overlap tests on TimeRange start and end strings, and a time-of-day
 * validator. The overlap tests compare times as strings, so they only order correctly for
 * fixed-width, zero-padded times.
 */
package com.velvera.ssm.common.scheduleperiod;

import com.velvera.ssm.common.StringUtil;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TimeUtil {

    public static final String DEFAULT_TIME_SEPARATOR = ":";

    /**
     * Turns the checked TimeRangeFormatException into a boolean; any other exception still
     * propagates.
     */
    public static boolean isValidTimeRange(String timeRange) {

        try {
            TimeRange.validate(timeRange);
            return true;
        } catch (TimeRangeFormatException tfe) {
            return false;
        }
    }

    public static boolean isIntersection(TimeRange t1, TimeRange t2) {

        String t1s = t1.getStartTime();
        String t1e = t1.getEndTime();

        String t2s = t2.getStartTime();
        String t2e = t2.getEndTime();

        // Both comparisons are strict, so ranges that only touch do not intersect: 08:00-10:00 and
        // 10:00-12:00 give "10:00".compareTo("10:00") == 0, hence false.
        return t1s.compareTo(t2e) < 0 && t1e.compareTo(t2s) > 0;

    }

    public static boolean isIntersection(List<TimeRange> timeRangeList) {

        int rangeCount = timeRangeList.size();

        // Checks every unordered pair once; a list of zero or one range returns false.
        for (int i1 = 0; i1 < rangeCount - 1; i1++)
            for (int i2 = i1 + 1; i2 < rangeCount; i2++) {

                TimeRange s1Time = timeRangeList.get(i1);
                TimeRange s2Time = timeRangeList.get(i2);

                if (isIntersection(s1Time, s2Time))
                    return true;
            }

        return false;
    }
    
    public static boolean isValidTime(String time) {
    	return isValidTime(time, DEFAULT_TIME_SEPARATOR);
    }
    

    public static boolean isValidTime(String time, String separator) {

        Pattern p = Pattern.compile(StringUtil.apendStrings("[0-2]\\d", separator, "[0-5]\\d"));
        Matcher m = p.matcher(time);

        boolean matchTime = m.matches();

        if (!matchTime)
            return false;

        // Example: "24:00" becomes 2400 and passes, while "24:30" becomes 2430 and "29:59" becomes
        // 2959, and both are rejected.
        String timeString = time.replace(separator, "");
        int ti = Integer.valueOf(timeString);

        if (ti > 2400)
            return false;

        return true;
    }
}
