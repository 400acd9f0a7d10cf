package com.velvera.ssm.common;

import com.velvera.ssm.common.scheduleperiod.DateRange;
import com.velvera.ssm.exception.UnhandledException;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang3.time.DateUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DateUtil {
    private static Logger logger = LoggerFactory.getLogger(DateUtil.class);
    public static final String _8DIGIT_DATE_1 = "yyyy/MM/dd";
    public static final String _8DIGIT_DATE_2 = "yyyy-MM-dd";
    public static final String _8DIGIT_DATE_3 = "MM/dd/yyyy";
    public static final String _4DIGIT_DATE_1 = "HH:mm";
    public static final String _12DIGIT_DATE_TIME = "yyyy-MM-dd HH:mm";
    /**
     * "SS" prints milliseconds with at least two digits, so 5 ms gives "05" and 123 ms gives
     * "123".
     */
    public static final String _16DIGIT_DATE_TIME = "yyyy-MM-dd HH:mm:ss.SS";
    public static final String _14DIGIT_DATE_TIME = "yyyy-MM-dd HH:mm:ss";
    /**
     * "SSSSS" pads the millisecond count, not a fraction, so 123 ms gives "00123".
     */
    public static final String _19DIGIT_DATE_TIME = "yyyyMMddHHmmss.SSSSS";
    public static final String DEFAULT_DATE_FORMAT = "yyyy/MM/dd HH:mm:ss";
    public static final String DEFAULT_DATE_FORMAT_WITH_ZONE = "yyyy/MM/dd HH:mm:ss z";
    public static final String ISO8601_DATE_FORMAT_WITH_FULL_TIMEZONE = "yyyy/MM/dd HH:mm:ss 'UTC'XXX";

    public static final String DATE_TYPE_YMDHMS = "year_month_day_hour_min_second";//$NON-NLS-1$
    public static final String DATE_TYPE_YMD = "year_month_day";//$NON-NLS-1$
    public static final String DATE_TYPE_YM = "year_month";//$NON-NLS-1$
    public static final String DATE_TYPE_MD = "month_day";//$NON-NLS-1$
    public static final String DATE_TYPE_HMS = "hour_min_second";//$NON-NLS-1$
    public static final String DATE_TYPE_YMDHM = "year_month_day_hour_min";//$NON-NLS-1$
    public static final String DATE_TYPE_MDHM = "month_day_hour_min";//$NON-NLS-1$
    public static final String DATE_TYPE_Y = "year";//$NON-NLS-1$
    public static final String DATE_TYPE_HM = "hour_min";//$NON-NLS-1$

    /**
     * The L suffix keeps these products in long arithmetic.
     */
    public static final long MS_1MINUTE = 1 * 60 * 1000L;
    public static final long MS_1HOUR = MS_1MINUTE * 60;
    public static final long MS_1DAY = MS_1HOUR * 24;
    public static final long MS_1WEEK = MS_1DAY * 7;

    public DateUtil() {

    }

    public static String toDateTimeString(Date aDate) {
        return toDateTimeString(aDate, _16DIGIT_DATE_TIME);
    }

    public static String toDateTimeString(Date date, String format, Locale locale)
    {
        if (date != null)
            return new SimpleDateFormat(format, locale).format(date);
        else
            return "";
    }

    public static String toDateTimeString(Date aDate, String aFormat) {
        if (aDate != null)
            return new SimpleDateFormat(aFormat).format(aDate);
        else
            return "";
    }

    public static String toDateTimeString(Date aDate, Locale aLocale) {
        return toDateTimeString(aDate, aLocale, false);
    }

    /**
     * Transform Date to a string by a Locale
     * 
     * @param aDate Transformed date
     * @param aLocale Transform by
     * @param aWithTimezone the string append the timezone
     * @return A string Date
     */
    public static String toDateTimeString(Date aDate, Locale aLocale, boolean aWithTimezone) {

        if (aDate == null) {
            return "";
        }

        // With aWithTimezone set, the "z" field appends the zone's short name as rendered in
        // aLocale.
        return new SimpleDateFormat(getDefaultDateFormat(aWithTimezone), aLocale).format(aDate);
    }

    public static String toDateTimeString(Date aDate, Locale aLocale, TimeZone aTimezone) {
        return toDateTimeString(aDate, aLocale, aTimezone, false);
    }

    /**
     * Transform Date to a string by a Locale and TimeZone
     * 
     * @param aDate Transformed date
     * @param aLocale Transform by
     * @param aTimezone Transform by
     * @param aWithTimezone the string append the timezone
     * @return A string Date
     */
    public static String toDateTimeString(Date aDate, Locale aLocale, TimeZone aTimezone,
            boolean aWithTimezone) {

        if (aDate == null) {
            return "";
        }

        DateFormat df = new SimpleDateFormat(getDefaultDateFormat(aWithTimezone), aLocale);
        df.setTimeZone(aTimezone);

        return df.format(aDate);
    }

    /**
     * Transform Date to a string by a Locale, TimeZone and specific date format.
     *
     * @param aDate Transformed date
     * @param aLocale Transform by
     * @param aTimezone Transform by
     * @param aFormat the string of Date format, such as "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
     * @return A string Date
     */
    public static String toDateTimeString(Date aDate, Locale aLocale, TimeZone aTimezone,
            String aFormat) {

        if (aDate == null) {
            return "";
        }

        DateFormat df = new SimpleDateFormat(aFormat, aLocale);
        df.setTimeZone(aTimezone);

        return df.format(aDate);
    }

    /**
     * Transform Date to a string in the given TimeZone, followed by its UTC offset name.
     * 
     * @param aDate Transformed date
     * @param aTimezone Transform by
     * @return A string Date
     */
    public static String toUTCDateTimeString(Date aDate, TimeZone aTimezone) {
        return toUTCDateTimeString(aDate, aTimezone, true);
    }

    public static String toUTCDateTimeString(Date aDate, TimeZone aTimezone, boolean aWithTimezone) {

        if (aDate == null) {
            return "";
        }

        DateFormat df = new SimpleDateFormat(getDefaultDateFormat(false));
        df.setTimeZone(aTimezone);
        String dateStr = df.format(aDate);

        if (aWithTimezone) {
            // The appended label comes from getTimeZoneUTCName, for example "UTC+08:00", and not
            // from the "z" pattern field.
            dateStr = StringUtil.apendStrings(dateStr, " ", getTimeZoneUTCName(aTimezone));
        }

        return dateStr;
    }

    private static String getDefaultDateFormat(boolean aWithTimezone) {
        if (aWithTimezone) {
            return DEFAULT_DATE_FORMAT_WITH_ZONE;
        } else {
            return DEFAULT_DATE_FORMAT;
        }
    }

    public static String getToday() {
        SimpleDateFormat sdf = new SimpleDateFormat(_8DIGIT_DATE_1);
        return sdf.format(new Date());
    }

    public static String getToday(Locale aLocale, Date aDate) {
        return SimpleDateFormat.getDateTimeInstance(SimpleDateFormat.MEDIUM, SimpleDateFormat.MEDIUM,
                aLocale).format(new Date());
    }

    public static java.util.Date getNow() {
        return new java.util.Date();
    }

    /**
     * @param aDateString
     * @param aDataFormat1
     * @param aDataFormat2
     * @return the string of changed date format
     */
    public static String changeDateFormat(String aDateString, String aDataFormat1,
            String aDataFormat2) {
        String returnedDateString = null;

        // Null, empty and unparseable input all yield an empty string, never null.
        if (null != aDateString && !aDateString.equals("")) {
            SimpleDateFormat sdf = new SimpleDateFormat(aDataFormat1);
            try {
                Date date = sdf.parse(aDateString);

                sdf = new SimpleDateFormat(aDataFormat2);
                returnedDateString = sdf.format(date);
            } catch (ParseException e) {
                returnedDateString = "";
            }
        } else {
            returnedDateString = "";
        }
        return returnedDateString;
    }

    /**
     * @param aDate start date
     * @param aRangeBegin begin date
     * @param aRangeEnd end date
     * @return if the start date in the range
     */
    public static boolean isDateInRange(Date aDate, Date aRangeBegin, Date aRangeEnd) {

        // Equal bounds are accepted, and only an end before the begin throws.
        if (aRangeEnd.getTime() < aRangeBegin.getTime())
            throw new IllegalArgumentException("Begin Date must be less than End Date. ");

        // The begin bound is exclusive and the end bound is inclusive. A date equal to aRangeBegin
        // is outside the range, and equal bounds match nothing.
        if (aDate.getTime() > aRangeBegin.getTime() && aDate.getTime() <= aRangeEnd.getTime()) {
            return true;
        }
    
        return false;
    }

    /**
     * @param endDate the end date
     * @param startDate the start date
     * @return the string of duration of time
     */
    public static String duration(Date endDate, Date startDate) {
        return duration(endDate.getTime()-startDate.getTime());
    }
    
    public static String duration(Date endDate, Date startDate, boolean aOnlyBigestUnit) {
        return duration(endDate.getTime()-startDate.getTime(), aOnlyBigestUnit);
    }

    
    public static String duration(long aDuration) {
        return duration(aDuration, false);
    }
    /**
     * @param aDuration duration
     * @param aOnlyBigestUnit true stands for only showing the biggest unit
     * @return the string of duration of time
     */
    public static String duration(long aDuration, boolean aOnlyBigestUnit) {
        // Integer division truncates toward zero, so for a negative duration every component is
        // zero or negative and they share one sign. With 90061000 ms, d=1, h=1, m=1 and s=1.
        long s = aDuration/1000%60;
        long m = aDuration/1000/60%60;
        long h = aDuration/1000/60/60%24;
        long d = aDuration/1000/60/60/24;
        
        StringBuffer sb = new StringBuffer();

        // Only the first non-zero unit from days down to minutes is printed. A positive duration
        // reads "ago" and a negative one reads "after", and each value is zero-padded to two
        // digits. -3600000 gives "01 hour after".
        if(aOnlyBigestUnit){
            
            if(d > 0){
                
                if(d < 10){
                    sb.append("0");
                }
                
                sb.append(d).append(" ").append(d > 1 ? "days" : "day").append(" ").append("ago");
                
                return sb.toString();
            }else if(d < 0){
                if(d > -10){
                    sb.append("0");
                }
                
                sb.append(-d).append(" ").append(d < -1 ? "days" : "day").append(" ").append("after");
                
                return sb.toString();
            }
            
            if(h > 0){
                
                if(h < 10){
                    sb.append("0");
                }
                
                sb.append(h).append(" ").append(h > 1 ? "hours" : "hour").append(" ").append("ago");
                
                return sb.toString();
            }else if(h < 0){
                if(h > -10){
                    sb.append("0");
                }
                
                sb.append(-h).append(" ").append(h < -1 ? "hours" : "hour").append(" ").append("after");
                
                return sb.toString();
            }
            
            if(m > 0){
                if(m < 10){
                    sb.append("0");
                }
                
                sb.append(m).append(" ").append(m > 1 ? "minutes" : "minute").append(" ").append("ago");
                
                return sb.toString();
            }else if(m < 0){
                if(m > -10){
                    sb.append("0");
                }
                
                sb.append(-m).append(" ").append(m < -1 ? "minutes" : "minute").append(" ").append("after");
                
                return sb.toString();
            }
            
            // Zero and any span under one second land here, so 0 through 999 ms all give "00
            // second ago".
            if(s >= 0){
                if(s < 10){
                    sb.append("0");
                }
                sb.append(s).append(" ").append(s > 1 ? "seconds" : "second").append(" ").append("ago");
                
                return sb.toString();
            }else if(s < 0){
                if(s > -10){
                    sb.append("0");
                }
                
                sb.append(-s).append(" ").append(s < -1 ? "seconds" : "second").append(" ").append("after");
                
                return sb.toString();
            }
        }
        
        // One leading minus sign stands for the whole value, and the components are then printed
        // as absolute values. -90061000 gives "-01d 01h 01m 01s" and 0 gives "00d 00h 00m 00s".
        if(d < 0 || h < 0 || m < 0 || s < 0){
            sb.append("-");
        }
        
        d = Math.abs(d);
        h = Math.abs(h);
        m = Math.abs(m);
        s = Math.abs(s);
        
        if(d < 10){
            sb.append("0");
        }
        sb.append(d).append("d ");
        
        if(h < 10){
            sb.append("0");
        }
        sb.append(h).append("h ");

        if(m < 10){
            sb.append("0");
        }
        sb.append(m).append("m ");

        if(s < 10){
            sb.append("0");
        }
        sb.append(s).append("s");


        return sb.toString();
    }

    /**
     * @param diffInMillies difference in milliseconds
     * @return duration with "HH:mm:ss" format
     */
    public static String durationWithHHmmssFormat(long diffInMillies) {
        // Hours are not wrapped at 24, so 90061000 ms gives "25:01:01".
        long hours = TimeUnit.MILLISECONDS.toHours(diffInMillies);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(diffInMillies) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(diffInMillies) % 60;
        return String.format("%02d:%02d:%02d", hours, minutes, seconds);
    }

    /**
     * @param dateType 1. year_month_day_hour_min_second ex: 2006/11/11 11:11:11 2.
     *            year_month_day ex: 2006/11/11 3. year_month ex: 2006/11 4. month_day
     *            ex: 11/11 5. hour_min_second ex: 11:11:11 6.
     *            year_month_day_hour_min ex: 2006/11/11 11:11 7. month_day_hour_min
     *            ex: 11/11 11:11 8. year ex: 2006 9. hour_min ex: 11:11
     * @return the SimpleDateFormat
     */
    public static SimpleDateFormat getDateFormat(String dateType) {
        return getDateFormat(Locale.ENGLISH, dateType, null);
    }


    /**
     * @param locale currently not used by the pattern
     * @return the SimpleDateFormat
     */
    public static SimpleDateFormat getDateFormat(Locale locale) {

        return getDateFormat(locale, null, null);
    }

    /**
     * @param locale currently not used by the pattern
     * @param dateType 1. year_month_day_hour_min_second ex: 2006/11/11 11:11:11 2.
     *            year_month_day ex: 2006/11/11 3. year_month ex: 2006/11 4. month_day
     *            ex: 11/11 5. hour_min_second ex: 11:11:11 6.
     *            year_month_day_hour_min ex: 2006/11/11 11:11 7. month_day_hour_min
     *            ex: 11/11 11:11 8. year ex: 2006 9. hour_min ex: 11:11
     * @return the SimpleDateFormat
     */
    public static SimpleDateFormat getDateFormat(Locale locale, String dateType) {

        return getDateFormat(locale, dateType, null);

    }

    /**
     * @param locale currently not used by the pattern
     * @param dateType 1. year_month_day_hour_min_second ex: 2006/11/11 11:11:11 2.
     *            year_month_day ex: 2006/11/11 3. year_month ex: 2006/11 4. month_day
     *            ex: 11/11 5. hour_min_second ex: 11:11:11 6.
     *            year_month_day_hour_min ex: 2006/11/11 11:11 7. month_day_hour_min
     *            ex: 11/11 11:11 8. year ex: 2006 9. hour_min ex: 11:11
     * @param seperator Date seperator Default is "/"
     * @return the SimpleDateFormat
     */
    public static SimpleDateFormat getDateFormat(Locale locale,
            String dateType, String seperator) {

        // The locale parameter is never used, and this format takes the default locale.
        SimpleDateFormat sdf = new SimpleDateFormat();

        String s = seperator;

        if (seperator == null || seperator.isEmpty())
            s = "/";

        // This full date-time pattern is also the result when dateType is null or matches no known
        // type. The separator applies only between date fields, while time fields always use ":".
        sdf.applyPattern("yyyy" + s + "MM" + s + "dd HH:mm:ss");

        if (dateType == null)
            return sdf;

        if (dateType.equals(DATE_TYPE_YMDHMS)) {
            sdf.applyPattern("yyyy" + s + "MM" + s + "dd HH:mm:ss");//$NON-NLS-1$
        } else if (dateType.equals(DATE_TYPE_YMD)) {
            sdf.applyPattern("yyyy" + s + "MM" + s + "dd");//$NON-NLS-1$
        } else if (dateType.equals(DATE_TYPE_YM)) {
            sdf.applyPattern("yyyy" + s + "MM");//$NON-NLS-1$
        } else if (dateType.equals(DATE_TYPE_MD)) {
            sdf.applyPattern("MM" + s + "dd");//$NON-NLS-1$
        } else if (dateType.equals(DATE_TYPE_HMS)) {
            sdf.applyPattern("HH:mm:ss");//$NON-NLS-1$
        } else if (dateType.equals(DATE_TYPE_YMDHM)) {
            sdf.applyPattern("yyyy" + s + "MM" + s + "dd HH:mm");//$NON-NLS-1$
        } else if (dateType.equals(DATE_TYPE_MDHM)) {
            sdf.applyPattern("MM" + s + "dd HH:mm");//$NON-NLS-1$
        } else if (dateType.equals(DATE_TYPE_Y)) {
            sdf.applyPattern("yyyy");//$NON-NLS-1$
        } else if (dateType.equals(DATE_TYPE_HM)) {
            sdf.applyPattern("HH:mm");//$NON-NLS-1$
        }

        return sdf;

    }

    /**
     * @param begin begin date
     * @param end end date
     * @return the difference in milliseconds between begin and end date
     */
    static public long subtraction(Date begin, Date end) {
        long daterange = end.getTime() - begin.getTime();

        return daterange;
    }

    /**
     * @param begin begin date
     * @param end end date
     * @return the subtraction of day by begin and end date
     */
    static public int subtractionDay(Calendar begin, Calendar end) {
        long daterange = subtraction(begin.getTime(), end.getTime());

        // This counts elapsed 24-hour blocks truncated toward zero, not calendar days. A span from
        // 23:00 to 01:00 the next day counts as 0.
        long d = daterange / (1000 * 60 * 60 * 24);

        return (int) d;
    }

    /**
     * @param begin begin date
     * @param end end date
     * @return the subtraction of day by begin and end date
     */
    static public int subtractionDay(Date begin, Date end) {
        long daterange = subtraction(begin, end);

        long d = daterange / (1000 * 60 * 60 * 24);

        return (int) d;
    }

    static public int subtractionMonth(Date begin, Date end) {
        long daterange = subtractionDay(begin, end);

        // A month is taken as a flat 30 days, so 59 days gives 1.
        long d = (daterange / 30);

        return (int) d;
    }

    static public int subtractionYear(Date begin, Date end) {
        long daterange = subtractionDay(begin, end);

        // A year is taken as a flat 365 days, so leap days are not accounted for.
        long d = daterange / 365;

        return (int) d;
    }

    static public int subtractionSec(Calendar begin, Calendar end) {
        long daterange = subtraction(begin.getTime(), end.getTime());

        long d = (daterange / 1000);

        return (int) d;
    }

    static public int subtractionSec(Date begin, Date end) {
        long daterange = subtraction(begin, end);

        // The int cast wraps once the span passes Integer.MAX_VALUE seconds, which is about 68
        // years.
        long d = (daterange / 1000);

        return (int) d;
    }

    static public int subtractionMin(Date begin, Date end) {
        long daterange = subtraction(begin, end);

        long d = (daterange / 1000 / 60);

        return (int) d;
    }

    static public int subtractionHour(Date begin, Date end) {
        long daterange = subtraction(begin, end);

        long d = (daterange / 1000 / 60 / 60);

        return (int) d;
    }

    /**
     * @param year
     * @param month
     * @return the last day of month
     */
    public static int getLastDayOfMonth(int year, int month) {

        // month is 0-based as in Calendar, with 0 meaning January. The lenient Calendar rolls
        // month+1 past December into January of the next year.
        Calendar cal = Calendar.getInstance();

        // Any month above 12 yields December 31 of year, and so 31.
        if (month > 12) {
            cal.set((year + 1), 0, 1);
        } else {
            // The first day of the following month minus one day gives the last day of this month.
            // For year 2024 and month 1, that is March 1 minus one day, which is 29.
            cal.set(year, month + 1, 1);
        }

        cal.add(Calendar.DATE, -1);

        return cal.get(Calendar.DATE);
    }

    /**
     * @param dateString
     * @return the date parsed from dateString
     */
    public static java.util.Date parseStringToDate(String dateString) {
        return parseStringToDate(dateString, _16DIGIT_DATE_TIME);
    }

    /**
     * @param dateString the date string to parse
     * @param aFormat the SimpleDateFormat pattern of dateString
     * @param locale the Locale to parse the date String
     * @return the date parsed from dateString
     */
    public static java.util.Date parseStringToDate(String dateString, String aFormat, Locale locale) {

        SimpleDateFormat sdf = new SimpleDateFormat(aFormat, locale);
        java.util.Date date;

        try {
            date = sdf.parse(dateString);
        } catch (ParseException ex) {
            // A parse failure is logged, and the caller gets null instead of an exception.
            logger.error("Parse date string fail:", ex);
            date = null;
        }

        return date;
    }

    /**
     * @param dateString the string of nanoseconds date format, such as "2011-06-30T06:00:01.1234567"
     * @param format the string of Date format, such as "yyyy-MM-dd'T'HH:mm:ss.SSSSSSS"
     * @param locale the Locale to parse the date String
     * @return the date parsed from dateString
     */
    public static java.util.Date parseStringWithNanoSecondToDate(String dateString, String format, Locale locale) {
        if (dateString == null || dateString.equals("")) {
            return null;
        }
        
        Date date;
        DateTimeFormatter dtf;

        try {
            dtf = DateTimeFormatter.ofPattern(format).withLocale(locale);
            // The text is read as UTC wall-clock time whatever the locale. The locale only affects
            // textual fields in the pattern.
            LocalDateTime localDateTime = LocalDateTime.parse(dateString, dtf);
            Instant instant = localDateTime.toInstant(ZoneOffset.UTC);
            // Date holds milliseconds only, so digits finer than a millisecond are dropped.
            // ".1234567" keeps 123 ms.
            date = Date.from(instant);
        } catch (DateTimeParseException ex) {
            logger.error("Parse date string fail:", ex);
            date = null;
        }

        return date;
    }

    /**
     * @param dateString the date string to parse
     * @param aFormat the SimpleDateFormat pattern of dateString
     * @return the date parsed from dateString
     */
    public static java.util.Date parseStringToDate(String dateString, String aFormat) {

        SimpleDateFormat sdf = new SimpleDateFormat(aFormat);
        java.util.Date date;

        try {
            date = sdf.parse(dateString);
        } catch (ParseException ex) {
            logger.error("Parse date string fail:", ex);
            date = null;
        }

        return date;
    }

    /**
     * @param aDistDateStr
     * @return the past date i.e. 1h = 1 hour ago
     */
    public static java.util.Date getDistDateFromNow(String aDistDateStr) {
        Calendar c = Calendar.getInstance();
        c.setTime(new java.util.Date());

        // The regex is anchored only at the end and matched with find(), so a prefix such as "last
        // 3d" is ignored. Lowercase "m" means minutes and uppercase "M" means months.
        Pattern p = Pattern.compile("(\\d+)([smhdMy])$");

        Matcher macher = p.matcher(aDistDateStr);

        if (macher.find()) {

            // A digit run beyond int range throws NumberFormatException.
            int num = Integer.parseInt(macher.group(1));
            String unit = macher.group(2);

            if (unit.equals("s"))
                c.add(Calendar.SECOND, -num);

            if (unit.equals("m"))
                c.add(Calendar.MINUTE, -num);

            if (unit.equals("h"))
                c.add(Calendar.HOUR, -num);

            if (unit.equals("d"))
                c.add(Calendar.DATE, -num);

            if (unit.equals("M"))
                c.add(Calendar.MONTH, -num);

            if (unit.equals("y"))
                c.add(Calendar.YEAR, -num);
        } else {
            // Input with no number-and-unit suffix falls back to exactly one day ago.
            c.add(Calendar.DATE, -1);
        }

        return c.getTime();
    }

    /**
     * @param aDurationStr
     * @return the duration string i.e. 2m = 2 minutes
     */
    public static String getDurationString(String aDurationStr) {
        Pattern p = Pattern.compile("(\\d+)([smhdMy])$");

        Matcher macher = p.matcher(aDurationStr);

        if (macher.find()) {

            int num = Integer.parseInt(macher.group(1));
            String unit = macher.group(2);

            // Only values above 1 get a plural, so "1s" gives "1 sec" and "0m" gives "0 minute".
            if (unit.equals("s"))
                return num + " sec" + (num > 1 ? "s" : "");

            if (unit.equals("m"))
                return num + " minute" + (num > 1 ? "s" : "");

            if (unit.equals("h"))
                return num + " hour" + (num > 1 ? "s" : "");

            if (unit.equals("d"))
                return num + " day" + (num > 1 ? "s" : "");

            if (unit.equals("M"))
                return num + " month" + (num > 1 ? "s" : "");

            if (unit.equals("y"))
                return num + " year" + (num > 1 ? "s" : "");
        }

        // Input without a recognized suffix gives an empty string.
        return "";
    }

    /**
     * @param aDateRange
     * @return true if the string can be parsed as a DateRange
     */
    public static boolean isValidDateRange(String aDateRange) {
    	try {
			// Any exception thrown by the DateRange constructor counts as invalid.
			new DateRange(aDateRange);
		} catch (Exception e) {
			return false;
		}
    	
    	return true;
    }

    /**
     * check the input date whether is a valid date or not
     * 
     * @param aDate the input date string
     * @return true if valid date else false
     */
    public static boolean isValidDate(String aDate) {
        return isValidDate(aDate, DateUtil._8DIGIT_DATE_2);
    }

    /**
     * check the input date whether is a valid date or not
     * 
     * @param aDate the spectefic input date string
     * @param aFormat the input date format ex: yyyy-MM-dd or MM-dd-yyyy
     * @return true if valid date else false
     */
    public static boolean isValidDate(String aDate, String aFormat) {
        Date date_before = parseStringToDate(aDate, aFormat);
        if(date_before == null) {
            return false;
        }
        
        String date_after = toDateTimeString(date_before, aFormat);
           
        // SimpleDateFormat is lenient and ignores trailing text, so a successful parse alone
        // proves little. Formatting the result back and comparing rejects both cases: with
        // yyyy-MM-dd, "2023-02-30" parses as March 2 and formats to "2023-03-02", so the result is
        // false.
        return date_after.equals(aDate);
        
    }

    public static Date maxMilliSecond(Date date) {
        return DateUtils.setMilliseconds(date, 999);
    }

    public static Date minMilliSecond(Date date) {
        return DateUtils.setMilliseconds(date, 0);
    }

    public static String get16DateTime(Date date) {
        return DateUtil.toDateTimeString(date, DateUtil._16DIGIT_DATE_TIME);
    }

    public static String getTimeZoneUTCName(TimeZone timeZone) {

        // Only the raw offset is used, so the label leaves out any daylight-saving shift.
        int rawOffset = timeZone.getRawOffset();

        int offsetHours = rawOffset / (60 * 60 * 1000);

        // The offset is split into whole hours and absolute minutes. For +05:30 (19800000 ms) that
        // gives "UTC+05:30", and for -03:30 it gives "UTC-03:30".
        int offsetMins = Math.abs((rawOffset / (60 * 1000))%60);

        StringBuffer sb = new StringBuffer();

        sb.append("UTC");

        // Any offset whose whole-hour part is zero returns plain "UTC" with no minutes.
        if (offsetHours == 0) {
            return sb.toString();
        }

        if (offsetHours > 0) {
            sb.append("+");
        } else if (offsetHours < 0) {
            sb.append("-");
        }

        if (Math.abs(offsetHours) < 10) {
            sb.append("0");
        }

        sb.append(Math.abs(offsetHours));

        sb.append(":");

        if (offsetMins < 10) {
            sb.append("0");
        }
        sb.append(offsetMins);
        return sb.toString();

    }

    
    public static OffsetDateTime calculateOffsetDateTimeWithTimeZone(OffsetDateTime dateTime, String timeZone) {

        // timeZone must be "hh:mm". Input without a colon throws ArrayIndexOutOfBoundsException,
        // and non-numeric parts throw NumberFormatException.
        String[] hourAndMin = timeZone.split(":");
        int hours = Integer.parseInt(hourAndMin[0]);
        int min = Integer.parseInt(hourAndMin[1]);

        dateTime = dateTime.plusHours(hours);
        // The sign of the hour part also applies to the minutes, so "-03:30" subtracts 3 hours and
        // 30 minutes. The instant itself moves, while the offset stays the same.
        long sign = (hours < 0) ? -1 :1;
        return dateTime.plusMinutes(sign * min);
    }
    
    /**
     * @param date Date strings contain time zone info. Supports following format:
     * 1. ISO8601 Format with full timezone: Ex: “2017/02/24 02:24:01 UTC+08:00”
     * @return Date object
     */
    public static Date parseUTCTimeZoneStringToDate(String date) {
        try {
            // The literal "UTC" must be followed by an XXX offset. "2017/02/24 02:24:01 UTC+08:00"
            // becomes 2017/02/23 18:24:01 UTC.
            SimpleDateFormat sdf = new SimpleDateFormat(ISO8601_DATE_FORMAT_WITH_FULL_TIMEZONE, Locale.getDefault());
            Date dateValue = sdf.parse(date);

            return dateValue;
        } catch (ParseException e) {
            // Unlike parseStringToDate, which logs and returns null, a parse failure here is
            // rethrown as UnhandledException.
            throw new UnhandledException(e);
        }
    }

    
}
