package com.velvera.ssm.common.license;

/** The Enum LicenseEnum. */
public enum LicenseEnum {
  /**
   * LicenseFactory builds LicenseImp for SWFRU and TrueLicenseImp for TEST.
   */
  SWFRU("NodeKey", 1),
  TEST("TESTKey", 2);

  private final String mShortname;
  private final int mValue;

  LicenseEnum(String shortname, int value) {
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
   * Finds the license type with the given value.
   *
   * @param value value
   * @return the matching LicenseEnum, or null if none matches
   */
  public static LicenseEnum valueOf(int value) {
    LicenseEnum[] values = LicenseEnum.values();
    LicenseEnum result = null;

    for (LicenseEnum e : values) {
      if (e.getValue() == value) {
        result = e;
        break;
      }
    }

    return result;
  }

  /**
   * Finds the license type with the given name.
   *
   * @param value value
   * @return the matching LicenseEnum, or null if none matches
   */
  public static LicenseEnum parseString(String value) {
    // Matching is exact and case-sensitive. A null or unmatched name gives null.
    LicenseEnum[] values = LicenseEnum.values();
    LicenseEnum result = null;

    for (LicenseEnum e : values) {
      if (e.getName().equals(value)) {
        result = e;
        break;
      }
    }

    return result;
  }
}
