/*
 * Maps the year, month and day report granularities to a display name, two date format patterns,
 * the matching JFreeChart period class, a one-unit axis tick and the period that contains a given
 * date. Each method picks its branch by comparing this to the constants in order.
 */
package com.velvera.ssm.server.web.reports.comp;

import java.util.Date;

import org.jfree.chart.axis.DateTickUnit;
import org.jfree.data.time.Day;
import org.jfree.data.time.Month;
import org.jfree.data.time.RegularTimePeriod;
import org.jfree.data.time.Year;

public enum ReportTimePeriod {

   YEAR {
      @Override
      public String toString() {
         return "Year";
      }
   },
   MONTH {
      @Override
      public String toString() {
         return "Month";
      }
   },
   DAY {
      @Override
      public String toString() {
         return "Day";
      }
   };
   
   /**
    * Retrieve formatter pattern.
    * @return format time pattern.
    */
   public String getFormatPattern() {
      // MONTH labels show year and month, while DAY labels leave the year out.
      if(this == YEAR) {
         return "yyyy";
      } else if(this == MONTH) {
         return "yyyy/MM";
      } else if(this == DAY) {
         return "MM/dd";
      }
      return "";
   }

   /**
    * Retrieve formatter pattern for ultra short formatter.
    * @return format time pattern.
    */
   public String getShortFormatePattern() {
      // Keeps only a two-digit field, e.g. DAY shows just the day of the month.
      if(this == YEAR) {
         return "yy";
      } else if(this == MONTH) {
         return "MM";
      } else if(this == DAY) {
         return "dd";
      }
      return "";
      
   }
   
   public Class<?> getTimePeriodClass() {
      if(this == YEAR) {
         return Year.class; 
      }
      else if(this == MONTH) {
         return Month.class;
      }
      else if(this == DAY) {
         return Day.class;
      }
      return null;
   }
   
   /**
    * Retrieve date tick unit for TimeSeries x-axis
    * @return DateTickUnit object for render x-axis
    */
   public DateTickUnit getDateTickUnit() {
      // One unit per tick, so the axis marks every year, month or day.
      if(this == YEAR) {
         return new DateTickUnit(DateTickUnit.YEAR, 1);
      } else if(this == MONTH) {
         return new DateTickUnit(DateTickUnit.MONTH, 1);
      } else if(this == DAY) {
         return new DateTickUnit(DateTickUnit.DAY, 1);
      }
      return null;
   }
   
   /**
    * Returns the whole year, month or day that contains aDate.
    */
   public RegularTimePeriod getTimePeriodDateTime(Date aDate) {
      if(this == YEAR) {
         
         return new Year(aDate);
      } else if(this == MONTH) {
         
         return new Month(aDate);
      } else if(this == DAY) {
         
         return new Day(aDate);
      }
      return null;
   }
}
