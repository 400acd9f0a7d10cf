package com.velvera.ssm.common.scheduleperiod;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This enum class contains all values for weekday
 */
public enum WeekdayEnum {
  
  /** Sunday */
  SUN("sunday", 0),
  /** Monday */
  MON("monday", 1),
  /** Tuesday */
  TUE("tuesday", 2),
  /** Wednesday */
  WED("wednesday", 3),
  /** Thursday */
  THU("thursday", 4),
  /** Friday */
  FRI("friday", 5),
  /** Saturday */
  SAT("saturday", 6);
  
  private static Logger logger = LoggerFactory.getLogger(WeekdayEnum.class);
  
  private String mLongName = null;
  private int mCode;  

  /**
   * Constructor for this enum also specify full name and code respectively
   * 
   * @param aLongName long name
   * @param aCode code value
   */
  private WeekdayEnum(String aLongName, int aCode) {
    this.mLongName = aLongName;
    this.mCode = aCode;
  }
  
  /**
   * Get raw value of this weekday. 
   * sunday --> 0
   * monday --> 1
   * tuesday --> 2
   * ...
   * @return raw value
   */
  public int getValue() {
    return this.mCode;
  }
  
  /**
   * Get long name for this weekday
   * @return weekday long name
   */
  public String getLongName() {
    return this.mLongName;
  }
  
  /**
   * Creates enum instance from raw value
   * 
   * @param value raw value
   * @return WeekdayEnum object
   * 
   */
  public static WeekdayEnum valueOf(int value) {
    // Returns null, after logging a warning, when no constant has this code. Valid codes are 0
    // (SUN) to 6 (SAT).
    WeekdayEnum[] values = WeekdayEnum.values();
    WeekdayEnum result = null;
    boolean found = false;
    for (WeekdayEnum e : values) {
      if (e.getValue() == value) {
        result = e;
        found = true;
        break;
      }
    }
    
    if (!found)
      logger.warn("Weekday is out of range, value = {}", value);
      
    return result;
  }
  
  /**
   * Creates enum instance from long name
   * @param aLongName
   *          long name string
   * @return WeekdayEnum object
   * 
   */
  public static WeekdayEnum parseString(String aLongName) {
    WeekdayEnum[] values = WeekdayEnum.values();
    WeekdayEnum result = null;
    boolean found = false;
    for (WeekdayEnum e : values) {
      // The match is exact and case-sensitive on the lowercase long name, so "Monday" finds
      // nothing and null is returned.
      if (e.getLongName().equals(aLongName)) {
        result = e;
        found = true;
        break;
      }
    }
    
    if (!found)
      logger.warn("Weekday is out of range, long name = {}", aLongName);
    
    return result;
  }
  
  /**
   * Creates enum instance from short name
   * @param shortName
   *          short name string
   * @return WeekdayEnum object
   * 
   */
  public static WeekdayEnum parseShortString(String shortName) {
    WeekdayEnum[] values = WeekdayEnum.values();
    WeekdayEnum result = null;
    boolean found = false;
    for (WeekdayEnum e : values) {
      // Compares with the constant name, so only forms like "MON" match. Unlike the built-in
      // valueOf(String), a miss returns null instead of throwing.
      if (e.name().equals(shortName)) {
        result = e;
        found = true;
        break;
      }
    }

    if (!found)
      logger.warn("Weekday is out of range, short name = {}", shortName);

    return result;
  }

  
  /**
   * Get value of WeekdayEnum used in Java (Sunday is 7)
   *
   * @return value of Java Weekday
   */

  public int getJaveWeekDayValue() {
    // java.time.DayOfWeek numbers Monday 1 to Sunday 7, so only Sunday changes: SUN gives 7, MON
    // stays 1, SAT stays 6.
    return this.equals(WeekdayEnum.SUN) ? 7 : this.mCode;
  }
}
