/*
 * Maps a sensor to the short status word used in check messages: switch sensors by state, and by
 * source when the state is 1, and thermal text sensors by their reading.
 */
package com.velvera.ssm.plugin.sensor;

import com.velvera.ssm.ipmi.SensorBean;

public class SensorMsgConverter {
  public static String getSwitchSensorCheckingMessage(SensorBean sensor) {
    String message;
    switch (sensor.getState()) {
      case 0:
        message = "Good";
        break;
      case 1:
        if (sensor.getSource() == 1) {
          message = "Missing";
        } else if (sensor.getSource() == 2) {
          message = "Discharging";
        } else {
          message = "Warning";
        }
        break;
      default:
        message = "Bad";
    }
    return message;
  }

  public static String getThermalText(SensorBean sensor) {
    // Only the exact readings 4, 0, 1 and 2 have a name; any other value, including 3, gives NA.
    if (sensor.getReading() == 4) {
      return "OverHeat";
    } else if (sensor.getReading() == 0) {
      return "Low";
    } else if (sensor.getReading() == 1) {
      return "Middle";
    } else if (sensor.getReading() == 2) {
      return "High";
    } else {
      return "NA";
    }
  }
}
