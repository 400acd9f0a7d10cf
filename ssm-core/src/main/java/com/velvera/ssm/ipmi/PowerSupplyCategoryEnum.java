/*
 * Names the power supply bus types, parsed from text regardless of case and shown in mixed case,
 * so parse(PMBUS.toString()) gives PMBUS again.
 */
package com.velvera.ssm.ipmi;

import java.util.Locale;

public enum PowerSupplyCategoryEnum {
  SMBUS("SMBus"),
  PMBUS("PMBus"),
  NONE("None");

  private String mCategory = "";

  PowerSupplyCategoryEnum(String category) {
    mCategory = category;
  }

  public static PowerSupplyCategoryEnum parse(String aType) {
    if(aType == null)
      return null;

    // Locale.ENGLISH keeps lower-casing independent of the default locale; null or an unknown name
    // returns null.
    String lowerStr = aType.toLowerCase(Locale.ENGLISH);

    if(lowerStr.equals("pmbus"))
      return PMBUS;

    if(lowerStr.equals("smbus"))
      return SMBUS;

    if(lowerStr.equals("none"))
      return NONE;

    return null;
  }

  @Override
  public String toString() {
    return mCategory.toString();
  }
}
