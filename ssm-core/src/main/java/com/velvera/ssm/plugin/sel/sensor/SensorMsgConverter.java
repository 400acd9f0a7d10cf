/*
 * Maps sensor states and thermal readings to short text labels for check messages.
 */
package com.velvera.ssm.plugin.sel.sensor;

import com.velvera.ssm.ipmi.SensorBean;

public class SensorMsgConverter {

    /**
     * State 0 gives "Good". State 1 depends on the source (1 is "Missing", 2 is "Discharging", any
     * other is "Warning"). Every other state gives "Bad".
     */
    public static String getSwitchSensorCheckingMessage(SensorBean sensor) {
        String resultMsg = "Good";
        switch (sensor.getState()) {
        case 0:
            break;
        case 1:
            if (sensor.getSource() == 1) {
                resultMsg = "Missing";
            } else if (sensor.getSource() == 2) {
                resultMsg = "Discharging";
            } else {
                resultMsg = "Warning";
            }
            break;
        default:
            resultMsg = "Bad";
        }
        return resultMsg;

    }

    /**
     * Readings are compared exactly, so 3.0 or any fractional value gives "NA".
     */
    public static String getThermalText(SensorBean sensor) {
        if (sensor.getReading() == 4.0) {
            return "OverHeat";
        } else if (sensor.getReading() == 0.0) {
            return "Low";
        } else if (sensor.getReading() == 1.0) {
            return "Middle";
        } else if (sensor.getReading() == 2.0) {
            return "High";
        } else {
            return "NA";
        }
    }
}
