/*
 * Lists baseboard attributes, each with a display name and an index. PRODUCT_NAME and PRODUCT
 * share index 1. getName derives a compact key from the display name.
 */
package com.velvera.ssm.sysinfo.element.baseboard;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum BaseboardEnum implements IAttribute {
  MODEL("Model", 3),
  MANUFACTURER("Manufacturer", 5),
  ASSET_TAG("Asset Tag", 9),
  SERIAL_NO("Serial Number", 7),
  VERSION("Version", 11),
  PRODUCT_NAME("Product Name", 1),
  PRODUCT("Product", 1),
  BOARDID("Board Id", 13);

  private final String mDisplayName;
  private final int mIndex;

  private BaseboardEnum(String aDisplayName, int aIndex) {
    mDisplayName = aDisplayName;
    mIndex = aIndex;
  }

  @Override
  public String getDisplayName() {
    return mDisplayName;
  }

  @Override
  public int getIndex() {
    return mIndex;
  }

  @Override
  public String getName() {
    // If the display name has a "(", that character and everything after it are dropped, and then
    // the spaces are removed. No current display name contains "(", so "Serial Number" simply
    // becomes "SerialNumber".
    if (-1 != getDisplayName().indexOf("(")) {
      return filterUnitInName();
    }

    return getDisplayName().replace(" ", "").trim();
  }

  private String filterUnitInName() {
    return getDisplayName().substring(0, getDisplayName().indexOf("(")).replace(" ", "").trim();
  }
}
