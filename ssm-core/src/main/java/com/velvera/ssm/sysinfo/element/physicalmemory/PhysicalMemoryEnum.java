/*
 * Names physical memory attributes as pairs of a display label and an index. getName() compacts
 * each label by removing spaces and cutting off any parenthesised unit.
 */
package com.velvera.ssm.sysinfo.element.physicalmemory;

import com.velvera.ssm.sysinfo.core.IAttribute;

public enum PhysicalMemoryEnum implements IAttribute {
  TAG("Tag", 1),
  DESCRIPTION("Description", 3),
  BANK_LABEL("Bank Label", 5),
  /**
   * Several pairs share an index: the bank label and bank locator (5), the device locator and
   * locator (7), capacity and size (17), and the width entries with and without a unit (19, 21).
   */
  BANK_LOCATOR("Bank Locator", 5),
  DEVICE_LOCATOR("Device Locator", 7),
  LOCATOR("Locator", 7),
  POS_IN_ROW("Position In Row", 9),
  MODEL("Model", 11),
  MANUFACTURER("Manufacturer", 13),
  PART_NO("Part Number", 15),
  CAPACITY("Capacity (Bytes)", 17),
  SIZE("Size", 17),
  DATA_WIDTH_UNIT("Data Width (Bits)", 19),
  TOTAL_WIDTH_UNIT("Total Width (Bits)", 21),
  DATA_WIDTH("Data Width", 19),
  TOTAL_WIDTH("Total Width", 21),
  SERIAL_NO("Serial Number", 23),
  MANUFACTURING_DATE("Manufacturing Date", 25),
  SPEED("Speed", 27),
  STATE("State", 29),
  HEALTH("Health", 31),
  MEMORY_TYPE("Memory Type", 33);

  private final String mDisplayName;
  private final int mIndex;

  PhysicalMemoryEnum(String aDisplayName, int aIndex) {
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
    // Example: "Data Width (Bits)" becomes "DataWidth", the same name that DATA_WIDTH produces,
    // and "Capacity (Bytes)" becomes "Capacity".
    if (-1 != getDisplayName().indexOf("(")) {
      return filterUnitInName();
    }
    return getDisplayName().replace(" ", "").trim();
  }
  
  private String filterUnitInName() {
    return getDisplayName().substring(0, getDisplayName().indexOf("(")).replace(" ", "").trim();
  }  
}
