package com.velvera.ssm.common.license;

import java.util.Locale;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/** The Enum EditionEnum. */
public enum EditionEnum {
  /**
   * valueOf(int) matches on these numbers, so they must stay unique.
   */
  Basic("Basic", 0),
  Standard("Standard", 1),
  Trial("Trial", 2),
  Advanced("Advanced", 3),
  Premium("Premium", 4),
  Testing("Testing", 5),
  Unknown("Unknown", 6);

  private static Logger logger = LoggerFactory.getLogger(EditionEnum.class);

  private final String mShortname;
  private final int mValue;

  EditionEnum(String shortname, int value) {
    this.mShortname = shortname;
    this.mValue = value;
  }

  /**
   * Gets the value.
   *
   * @return the value
   */
  public int getValue() {
    return mValue;
  }

  /**
   * Gets the name.
   *
   * @return the name
   */
  public String getName() {
    return mShortname;
  }

  /**
   * Finds the edition with the given value.
   *
   * @param value - number of edition
   * @return EditionEnum, or null if none matches
   */
  public static EditionEnum valueOf(int value) {
    // An unmatched number, such as 7, gives null, not Unknown.
    EditionEnum[] values = EditionEnum.values();
    EditionEnum result = null;

    for (EditionEnum e : values) {
      if (e.getValue() == value) {
        result = e;
        break;
      }
    }

    return result;
  }

  /**
   * Finds the edition whose name matches, ignoring case and surrounding blanks.
   *
   * @param value - String format
   * @return EditionEnum, or Unknown if none matches
   */
  public static EditionEnum parseString(String value) {
    // value must not be null. Locale.ENGLISH keeps case folding independent of the default locale.
    // For example, " basic " gives Basic, and no match gives Unknown.
    EditionEnum[] values = EditionEnum.values();
    EditionEnum result = EditionEnum.Unknown;

    for (EditionEnum e : values) {
      String name = e.getName().toLowerCase(Locale.ENGLISH).trim();
      if (name.equals(value.toLowerCase(Locale.ENGLISH).trim())) {
        result = e;
        break;
      }
    }

    return result;
  }
}
