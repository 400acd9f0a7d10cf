/*
 * Builds two lists once, at class load, from the JVM's available time zone IDs: the IDs themselves
 * and their TimeZone objects, kept in the same order. The getters return the stored lists
 * directly, so all callers share them.
 */
package com.velvera.ssm.common;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

public class TimeZoneUtils {

    /**
     * Matches IDs whose first segment is one of these regions: "Europe/Paris" passes, but
     * "Etc/GMT+3" does not.
     */
    private static final String TIMEZONE_ID_PREFIXES =
            "^(Africa|America|Asia|Atlantic|Australia|Europe|Indian|Pacific)/.*";
    /**
     * Admits the single ID "UTC" exactly.
     */
    private static final String TIMEZONE_ID_PREFIXES_SP = "^UTC$";

    private static List<TimeZone> timeZones = new ArrayList<>();
    private static List<String> timeZoneList = new ArrayList<>();

    private TimeZoneUtils() {}

    static {
        for (String id : TimeZone.getAvailableIDs()) {
            if (id.matches(TIMEZONE_ID_PREFIXES) || id.matches(TIMEZONE_ID_PREFIXES_SP)) {
                timeZones.add(TimeZone.getTimeZone(id));
                timeZoneList.add(id);
            }
        }
    }

    public static List<TimeZone> getTimeZones() {
        return timeZones;
    }

    public static List<String> getTimeZoneList() {
        return timeZoneList;
    }

    public static TimeZone getCurrentTimeZone() {
        return TimeZone.getTimeZone(ZonedDateTime.now().getZone());
    }

}
