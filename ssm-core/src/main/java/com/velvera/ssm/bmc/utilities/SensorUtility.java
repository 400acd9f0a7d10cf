/*
 * Decides how power-supply sensors appear in a sensor list. It returns NONE when no sensor has the
 * PWS source, SDR when every PWS sensor's name contains "Status", and SDR_PLUS when at least one
 * PWS sensor's name lacks it.
 */
package com.velvera.ssm.bmc.utilities;

import com.velvera.ssm.bmc.sensor.SensorSource;
import com.velvera.ssm.ipmi.SensorBean;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

public class SensorUtility {

  private static final String STATUS_SENSOR_NAME = "Status";

  public static enum PSSensorType {
    NONE, SDR, SDR_PLUS;
  }

  public static boolean isPluginPS(SensorBean sensor) {
    return sensor.getSource() == SensorSource.PWS.getValue();
  }

  private static boolean notPSStatusSensor(SensorBean sensor) {
    // This is a case-sensitive substring test, so "status" in lower case does not count as a
    // status sensor.
    return !sensor.getName().contains(STATUS_SENSOR_NAME);
  }

  public static PSSensorType indentifyPSSensorType(Collection<SensorBean> sensors) {
    // A null collection is treated like one with no PWS sensors. For example, PWS sensors named
    // "PS1 Status" and "PS1 Temp" give SDR_PLUS, while "PS1 Status" alone gives SDR.
    if (sensors == null) {
      return PSSensorType.NONE;
    }

    List<SensorBean> psSensors =
        sensors.stream().filter(SensorUtility::isPluginPS).collect(Collectors.toList());
    if (psSensors.isEmpty()) {
      return PSSensorType.NONE;
    }

    if (psSensors.stream().anyMatch(SensorUtility::notPSStatusSensor)) {
      return PSSensorType.SDR_PLUS;
    }

    return PSSensorType.SDR;
  }
}
