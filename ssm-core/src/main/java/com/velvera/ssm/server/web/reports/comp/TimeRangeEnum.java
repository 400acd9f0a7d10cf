/*
 * Defines the selectable chart time ranges, each with a date display pattern, tick interval text
 * and a %-style chart time format string. getMin and getMax give a window ending at the current
 * time. getTimeRange picks a constant for an explicit begin/end span by testing minutes, then
 * hours, then days.
 */
package com.velvera.ssm.server.web.reports.comp;

import com.velvera.ssm.common.DateUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public enum TimeRangeEnum {
   _10MINUTES("yyyy/MM/dd HH:mm:ss", "1 minutes", "%#H:%M:%S"),
   _20MINUTES("yyyy/MM/dd HH:mm:ss", "2 minutes","%#H:%M:%S"),
   _30MINUTES("yyyy/MM/dd HH:mm:ss", "3 minutes","%#H:%M:%S"),
   _1HOUR("yyyy/MM/dd HH:mm:ss", "10 minutes","%#H:%M:%S"),
   _2HOURS("yyyy/MM/dd HH:mm:ss", "20 minutes","%#H:%M:%S"),
   _6HOURS("yyyy/MM/dd HH:mm", "30 minutes","%#H:%M"),
   _12HOURS("yyyy/MM/dd HH:mm", "1 hour","%#m/%#d %H:%M"),
   _24HOURS("yyyy/MM/dd HH:mm", "1 hour","%#m/%#d %H:%M"),
   _1DAY("yyyy/MM/dd HH:mm", "1 hours","%#m/%#d %H:%M"),
   _7DAYS("yyyy/MM/dd HH:mm", "1 day","%#m/%#d %H:%M"),
   _1MOUNTH("yyyy/MM/dd HH:mm", "1 day","%#m/%#d %H:%M"),
   _1YEAR("yyyy/MM/dd HH:mm", "1 mounth","%Y/%#m");
   
   /**
    * A copy of the constant's formatter; SimpleDateFormat must not be used from several threads
    * at once, and callers set their own time zone on it.
    */
   public SimpleDateFormat getDateFormat() {
      return (SimpleDateFormat) this.sdf.clone();
   }
   private String formatPattern;
   private String tickInterval;
   private String formatString;
   private SimpleDateFormat sdf;
   
   public String getFormatString() {
      return this.formatString;
   }
   /**
    * @param aPattern pattern of the date format.
    * @param aTickInterval tick interval text.
    * @param aFormatString chart time format string.
    */
   TimeRangeEnum(String aPattern, String aTickInterval, String aFormatString) {
      tickInterval = aTickInterval;
      formatPattern = aPattern; 
      formatString = aFormatString;
      // Built once per constant when the enum initializes; it serves only as the template that
      // getDateFormat copies.
      sdf = new SimpleDateFormat(formatPattern);
   }
   
   /**
    * Subtracts the range from the current local time via Calendar, e.g. _7DAYS gives now minus
    * seven calendar days and _1MOUNTH gives now minus one calendar month.
    */
   public Date getMin() {
      Date d = new Date();
      Calendar c = Calendar.getInstance();
      c.setTime(d);

      switch(this) {
      case _10MINUTES:
         c.add(Calendar.MINUTE, -10);
         return c.getTime();
      case _24HOURS:
         c.add(Calendar.HOUR, -24);
         return c.getTime();
      case _1HOUR:
         c.add(Calendar.HOUR, -1);
         return c.getTime();
      case _2HOURS:
         c.add(Calendar.HOUR, -2);
         return c.getTime();
      case _6HOURS:
         c.add(Calendar.HOUR, -6);
         return c.getTime();
      case _12HOURS:
         c.add(Calendar.HOUR, -12);
         return c.getTime();
      case _1DAY:
         c.add(Calendar.DATE, -1);
         return c.getTime();
      case _7DAYS:
         c.add(Calendar.DATE, -7);
         return c.getTime();
      case _1MOUNTH:
         c.add(Calendar.MONTH, -1);
         return c.getTime();
      case _1YEAR:
         c.add(Calendar.YEAR, -1);
         return c.getTime();
      // _20MINUTES and _30MINUTES have no case and return the current time,
      // so their minimum equals roughly their maximum.
      default: return d;
      }
   }
   
   /**
    * Reads the clock again, so the result can be slightly later than the instant getMin started
    * from.
    */
   public Date getMax() {
      return new Date();
   }

   public static TimeRangeEnum getTimeRange(Date aBeginDate,Date aEndDate) {

      // The checks run from the smallest span to the largest, and the first match wins; this
      // method never returns _20MINUTES or _30MINUTES.
      int mins = DateUtil.subtractionMin(aBeginDate, aEndDate);
      if (mins <= 10) {
         return _10MINUTES;
      }
      
      int hours = DateUtil.subtractionHour(aBeginDate, aEndDate);
      if(hours < 2) {
         return _1HOUR;
      }
      if(hours < 6) {
         return _2HOURS;
      }
      if(hours < 12) {
         return _6HOURS;
      }
      if(hours < 24) {
         return _12HOURS;
      }
      // A span of exactly 24 hours maps to _24HOURS; anything longer is judged in days, so a span
      // DateUtil counts as 3 days gives _1DAY and one of 45 days gives _1MOUNTH.
      if(hours == 24) {
         return _24HOURS;
      }
      
      int days = DateUtil.subtractionDay(aBeginDate, aEndDate);
      if(days < 7) {
         return _1DAY;
      }
      if(days < 30) {
         return _7DAYS;
      }
      if(days >= 30 && days < 365) {
         return _1MOUNTH;
      }
      return _1YEAR;
   }
}
