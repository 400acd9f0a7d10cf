/*
 * Builds, once at class initialization, the set of time zones offered: every JDK zone ID that is a
 * Region/City name under one of eight regions, or exactly UTC. The static block fills two parallel
 * lists in getAvailableIDs order, one of TimeZone objects and one of their IDs. The getters hand
 * out those same list instances, so a change made by one caller is seen by all.
 */
package com.velvera.ssm.common;

import java.time.ZonedDateTime;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

/**
 * This is an utility class to retrieve time zone ID.
 * 
 *
 */
public class TimeZoneUtils {

    private TimeZoneUtils() {
    }

    // Only allow (Region/City) and UTC to be added.
    // (Europe/Rome, Europe/Chisinau ...)
    private static final String TIMEZONE_ID_PREFIXES = "^" + "(Africa|America|Asia|Atlantic|Australia|Europe|Indian|Pacific)/.*";
    private static final String TIMEZONE_ID_PREFIXES_SP = "^"
            + "UTC" + "$";

    private static List<TimeZone> timeZones = new ArrayList<>();
    private static List<String> timeZoneList = new ArrayList<>();
    static {
        String[] timeZoneIds = TimeZone.getAvailableIDs();
        for (String id : timeZoneIds) {
            // String.matches needs the whole ID to match. "Europe/Rome" and
            // "America/Argentina/Buenos_Aires" are kept, while "GMT", "Etc/UTC" and "US/Eastern"
            // are dropped.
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

    /**
     * Reflects the JVM's default zone at the moment of the call, not a value cached with the
     * lists.
     */
    public static TimeZone getCurrentTimeZone() {
        ZonedDateTime currentPoint = ZonedDateTime.now();
        return TimeZone.getTimeZone(currentPoint.getZone());
    }
}
