/*
 * Lists the sensor kinds of a power supply, each with a display name and a number, and finds them
 * by either one. The number also feeds genPSIndex, which turns a power supply index into a
 * per-sensor index.
 */
package com.velvera.ssm.ipmi;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public enum PowerSensorEnum {
  Status("Status", 1),
  Fan1("Fan1", 2),
  Fan2("Fan2", 3),
  Temperature1("Temperature1", 4),
  Temperature2("Temperature2", 5),

  ACInputCurrent("ACInputCurrent", 6),
  DC12VOutputCurrent("DC12VOutputCurrent", 7),
  ACInputPower("ACInputPower", 8),
  DC12VOutputPower("DC12VOutputPower", 9),
  ACInputVoltage("ACInputVoltage", 10),
  DC12VOutputVoltage("DC12VOutputVoltage", 11),

  Temperature("Temperature", 12);

  private static Logger logger = LoggerFactory.getLogger(PowerSensorEnum.class);

  private final String mShortname;
  private final int mValue;

  PowerSensorEnum(String shortname, int value) {
    mShortname = shortname;
    mValue = value;
  }

  public int getValue() {
    return mValue;
  }

  public String getName() {
    return mShortname;
  }

  public int genPSIndex(int aPwIndex) {
    // Gives each power supply a block of 3000: power supply 2's Fan1 (value 2) gets 6002, and
    // since every value is below 3000 the blocks don't overlap.
    return aPwIndex * 3000 + getValue();
  }

  /**
   * Linear scan; an unknown value gives null instead of an exception.
   */
  public static PowerSensorEnum valueOf(int value) {
    PowerSensorEnum [] values = values();
    for(PowerSensorEnum e : values) {
      if(e.getValue() == value) {
        return e;
      }
    }

    return null;
  }

  public static PowerSensorEnum parseString(String value) {
    PowerSensorEnum[] values = values();
    PowerSensorEnum result = null;
    for (PowerSensorEnum e : values) {
      if (e.getName().equals(value)) {
        result = e;
        break;
      }
    }

    return result;
  }

}
