/*
 * Lists sensor kinds, each with a display name and a value in steps of ten, found by either one;
 * getSBIndex turns an index and an optional offset into a numeric sensor index.
 */
package com.velvera.ssm.ipmi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum SBSensorEnum {

  Status("Status", 10),
  Temperature("Temperature", 20),
  Voltage("Voltage", 30),
  Current("Current", 40),
  Energy("Energy", 50);

  private static Logger logger = LoggerFactory.getLogger(PowerSensorEnum.class);

  private final String mShortname;
  private final int mValue;

  SBSensorEnum(String shortname, int value) {
    mShortname = shortname;
    mValue = value;
  }

  public int getValue() {
    return mValue;
  }

  public String getName() {
    return mShortname;
  }

  public int getSBIndex(int aPwIndex) {
    return getSBIndex(aPwIndex, 0);
  }

  /**
   *
   * @param sensorIndex offset added to the sensor index
   */
  public int getSBIndex(int aPwIndex, int sensorIndex) {
    // Index 1, Voltage (30) and offset 2 give 332; offsets 0 to 9 keep the kinds apart, and each
    // index owns a block of 300.
    return aPwIndex * 300 + getValue() + sensorIndex;
  }

  public static SBSensorEnum valueOf(int value) {
    SBSensorEnum [] values = values();
    for(SBSensorEnum e : values) {
      if(e.getValue() == value) {
        return e;
      }
    }

    return null;
  }

  public static SBSensorEnum parseString(String value) {
    SBSensorEnum[] values = values();
    SBSensorEnum result = null;
    for (SBSensorEnum e : values) {
      // Matches the display name exactly, case included; no match returns null.
      if (e.getName().equals(value)) {
        result = e;
        break;
      }
    }

    return result;
  }

}
