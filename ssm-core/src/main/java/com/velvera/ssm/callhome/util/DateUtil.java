/*
 * Parses and reformats timestamp strings in three shapes: ending in "UTC", carrying "UTC" plus an
 * offset, or bare with no zone. normalizeUTCFormatToDate appends an offset to the first and last
 * shapes so that all three reach the shared common DateUtil parsers, and it reports whether the
 * input named a zone. covertToDisplayDateStr4WicketUI reformats only strings ending in "UTC",
 * using the session's time zone for display.
 */
package com.velvera.ssm.callhome.util;

import com.velvera.ssm.common.Pair;
import com.velvera.ssm.server.web.util.TimeZoneUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.apache.wicket.Session;

public class DateUtil {
    /**
     * Fourteen digits from year down to second, with no separators.
     */
    public  static final String ATTACH_FILE_DATE_FORMAT = "yyyyMMddHHmmss";

    /**
     * Throws so that the class cannot be instantiated, even through reflection.
     */
    private DateUtil() {
        throw new IllegalStateException("Utility class");
    }

    public static String covertToDisplayDateStr4WicketUI(String dateStr, Locale locale, Session session) {
        // Any string not ending in "UTC" comes back unchanged, including one with "UTC+hh:mm".
        if(!isLegacySDRTimeFormat(dateStr)) {
            return dateStr;
        }

        return convertLegacySDRFormatToDateStr4WicketUI(dateStr, locale, session);
    }

    /**
     * The Boolean is true when the input named UTC and false when a bare time was assumed to be
     * UTC. The endsWith test must run before contains, because every string ending in "UTC" also
     * contains "UTC".
     */
    public static Pair<Boolean, Date> normalizeUTCFormatToDate(String dateStr) {
        if (isLegacySDRTimeFormat(dateStr)) { // 2018/03/01 16:22:50 UTC
            return new Pair<>(true, com.velvera.ssm.common.DateUtil.parseUTCTimeZoneStringToDate(convertLegacySDRFormatToUTCFormat(dateStr)));
        }
        else if (isContainsUTCFormat(dateStr)) { //2018/03/09 17:18:57 UTC+08:00
            return new Pair<>(true, com.velvera.ssm.common.DateUtil.parseStringToDate(dateStr, "yyyy/MM/dd HH:mm:ss 'UTC'XXX"));
        }
        else { // 2018/03/01 11:02:05
            return new Pair<>(false, com.velvera.ssm.common.DateUtil.parseUTCTimeZoneStringToDate(convertLegacySELFormatToUTCFormat(dateStr)));
        }
    }

    private static String convertLegacySDRFormatToDateStr4WicketUI(String dateStr, Locale locale, Session session) {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss z");

        try{
            // A parse failure leaves dateStr as given, so the caller gets the raw string back; the
            // formatter is local, so no instance is shared across calls.
            Date date = sdf.parse(dateStr);
            dateStr = com.velvera.ssm.common.DateUtil.toDateTimeString(date, locale, TimeZoneUtils.getTimeZoneAttr(session));
        } catch (ParseException ignored){
        }
        return dateStr;
    }

    private static String convertLegacySDRFormatToUTCFormat(String dateStr) {
        // "16:22:50 UTC" becomes "16:22:50 UTC+00:00", the same shape the second branch parses.
        return dateStr + "+00:00";
    }

    private static String convertLegacySELFormatToUTCFormat(String dateStr) {
        return dateStr + " UTC+00:00";
    }

    public static boolean isLegacySDRTimeFormat(String dateStr) {
        // dateStr must not be null, or endsWith throws NullPointerException.
        return dateStr.endsWith("UTC");
    }

    private static boolean isContainsUTCFormat(String dateStr) {
        return dateStr.contains("UTC");
    }
}
