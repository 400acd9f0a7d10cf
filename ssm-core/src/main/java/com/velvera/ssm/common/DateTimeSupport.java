package com.velvera.ssm.common;

import java.util.Date;

/**
 * Provides date and time services.
 */
public class DateTimeSupport {

  /**
   * Return the current time.
   *
   * @return the current date and time.
   */
  public Date getNow() {
    // Each method only delegates to the matching static DateUtil method, so the time source can be
    // passed around as an object.
    return DateUtil.getNow();
  }

  /**
   * Convert a time duration to hour, minute, second format.
   *
   * @param diffInMillies the duration time counted by milliseconds.
   * @return the formatted duration as string.
   */
  public String durationWithHHmmssFormat(long diffInMillies) {
    return DateUtil.durationWithHHmmssFormat(diffInMillies);
  }
}
