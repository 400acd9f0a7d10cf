/*
 * Turns parsed CDU sensor readings into SensorStatus objects that carry a numeric value, a unit,
 * monitoring flags and an exit code. genSensorStatuses maps each reading through
 * convertSensorStatus. That method builds a status with defaults, fills in the value and unit from
 * the component name, then grades the reading against the alert setting looked up for that
 * component. A second pass then overrides the dew point entry, whose grade depends on the
 * temperature from the facility rather than on its own bounds. That pass must run after every
 * status exists.
 */
package com.velvera.ssm.cdu.gateway.syslog.analyzer;

import com.velvera.ssm.cdu.domain.CduAlertSetting;
import com.velvera.ssm.cdu.domain.CduComponentName;
import com.velvera.ssm.cdu.domain.CduComponentUnit;
import com.velvera.ssm.cdu.domain.SensorStatus;
import com.velvera.ssm.cdu.gateway.syslog.po.SensorReading;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class SensorStatusGenerator {
  /**
   * Display names of the components this class recognises. Unit selection and the dew point pass
   * compare them to reading names with exact, case-sensitive String.equals.
   */
  private static final String TEMP_FROM_SERVER =
      CduComponentName.TEMP_FROM_SERVER.getDisplayName();
  private static final String TEMP_TO_SERVER = CduComponentName.TEMP_TO_SERVER.getDisplayName();
  private static final String TEMP_TO_FACILITY = CduComponentName.TEMP_TO_FACILITY.getDisplayName();
  private static final String AMBIENT_TEMPERATURE =
      CduComponentName.AMBIENT_TEMPERATURE.getDisplayName();
  private static final String PRESS_SERVER = CduComponentName.PRESS_SERVER.getDisplayName();
  private static final String PRESS_FACILITY = CduComponentName.PRESS_FACILITY.getDisplayName();
  private static final String FLOW_SERVER = CduComponentName.FLOW_SERVER.getDisplayName();
  private static final String FLOW_FACILITY = CduComponentName.FLOW_FACILITY.getDisplayName();
  private static final String HUMIDITY = CduComponentName.HUMIDITY.getDisplayName();
  private static final String HEAT_LOAD = CduComponentName.HEAT_LOAD.getDisplayName();
  private static final String TEMP_FROM_FACILITY =
      CduComponentName.TEMP_FROM_FACILITY.getDisplayName();
  private static final String DEW_POINT = CduComponentName.DEW_POINT.getDisplayName();

  /**
   * Produces one status per reading in the same order; an empty reading list gives an empty
   * result. Each setting is looked up in alertSettingMap by the status's component name.
   */
  public List<SensorStatus> genSensorStatuses(Map<String, CduAlertSetting> alertSettingMap,
      List<SensorReading> sensorReadings) {
    List<SensorStatus> sensors =
        sensorReadings.stream()
        .map(sensorReading -> convertSensorStatus(alertSettingMap, sensorReading))
        .collect(Collectors.toList());
    // set DewPoint
    setDewPointSensorStatus(sensors, sensorReadings);

    return sensors;
  }

  /**
   * The value and unit are set before the lookup, so a reading with no alert setting still reports
   * them and ends with NULL rather than UNKNOWN. Critical is tested before warning, so a value
   * outside both ranges is CRITICAL. Example: alert bounds 10..40, warning bounds 15..35 and
   * reading "38" fail the critical test, since 38 < 40 and 38 > 10. They pass the warning test
   * because 38 >= 35, giving WARNING.
   */
  private static SensorStatus convertSensorStatus(Map<String, CduAlertSetting> alertSettingMap,
      SensorReading sensorReading) {
    SensorStatus sensorStatus = createSensorStatus(sensorReading);
    setValueAndUnitForSensor(sensorStatus, sensorReading);
    CduAlertSetting alertSetting = alertSettingMap.get(sensorStatus.getCduComponentName());
    if (alertSetting == null) {
      sensorStatus.setExitCode(ExitCodeEnum.NULL);
      return sensorStatus;
    }

    sensorStatus.setAlertMonitored(alertSetting.isAlertTrapEnabled());
    sensorStatus.setWarningMonitored(alertSetting.isWarningTrapEnabled());
    if (isSensorStatusCritical(alertSetting, sensorReading)) {
      sensorStatus.setExitCode(ExitCodeEnum.CRITICAL);
    } else if (isSensorStatusWarning(alertSetting, sensorReading)) {
      sensorStatus.setExitCode(ExitCodeEnum.WARNING);
    } else {
      sensorStatus.setExitCode(ExitCodeEnum.OK);
    }
    return sensorStatus;
  }

  private static SensorStatus createSensorStatus(SensorReading sensorReading) {
    SensorStatus sensorStatus = new SensorStatus();
    sensorStatus.setAlertMonitored(false);
    sensorStatus.setWarningMonitored(false);
    sensorStatus.setExitCode(ExitCodeEnum.UNKNOWN);
    sensorStatus.setComponentName(sensorReading.getComponentName());
    return sensorStatus;
  }

  /**
   * Both bounds are inclusive: with an upper bound of 40, a reading of "40.0" is critical.
   * Float.compare places NaN above every value, so a reading of "NaN" counts as over the upper
   * bound.
   */
  private static boolean isSensorStatusCritical(CduAlertSetting alertSetting,
      SensorReading sensorReading) {
    float sensorValue = Float.parseFloat(sensorReading.getReading());
    boolean isGreaterThanMaxValue = Float.compare(sensorValue, alertSetting.getAlertUpperBound()) >= 0;
    boolean isLessThanMaxValue = Float.compare(sensorValue, alertSetting.getAlertLowerBound()) <= 0;
    return isGreaterThanMaxValue || isLessThanMaxValue;
  }

  /**
   * Uses the same inclusive test against the warning bounds and is only reached when the alert
   * test returned false.
   */
  private static boolean isSensorStatusWarning(CduAlertSetting alertSetting,
      SensorReading sensorReading) {
    float sensorValue = Float.parseFloat(sensorReading.getReading());
    boolean isGreaterThanMaxValue = Float.compare(sensorValue, alertSetting.getWarningUpperBound()) >= 0;
    boolean isLessThanMaxValue = Float.compare(sensorValue, alertSetting.getWarningLowerBound()) <= 0;
    return isGreaterThanMaxValue || isLessThanMaxValue;
  }

  /**
   * parseFloat throws NumberFormatException on non-numeric text, and nothing in this class catches
   * it. An unrecognised name gets an empty unit and both monitoring flags set to true.
   * convertSensorStatus then replaces those flags and the exit code whenever an alert setting
   * exists for that name.
   */
  private static void setValueAndUnitForSensor(SensorStatus sensorStatus,
      SensorReading sensorReading) {
    float sensorValue = Float.parseFloat(sensorReading.getReading());
    sensorStatus.setValue(sensorValue);
    String name = sensorReading.getComponentName();
    if (name.equals(TEMP_FROM_SERVER) || name.equals(TEMP_TO_SERVER)
        || name.equals(TEMP_FROM_FACILITY) || name.equals(TEMP_TO_FACILITY)
        || name.equals(AMBIENT_TEMPERATURE) || name.equals(DEW_POINT)) {
      sensorStatus.setUnit(CduComponentUnit.CELSIUS);
    } else if (name.equals(PRESS_SERVER) || name.equals(PRESS_FACILITY)) {
      sensorStatus.setUnit(CduComponentUnit.MPA);
    } else if (name.equals(FLOW_SERVER) || name.equals(FLOW_FACILITY)) {
      sensorStatus.setUnit(CduComponentUnit.L_MIN);
    } else if (name.equals(HUMIDITY)) {
      sensorStatus.setUnit(CduComponentUnit.RH);
    } else if (name.equals(HEAT_LOAD)) {
      sensorStatus.setUnit(CduComponentUnit.KW);
    } else {
      sensorStatus.setAlertMonitored(true);
      sensorStatus.setWarningMonitored(true);
      sensorStatus.setUnit(CduComponentUnit.EMPTY);
      sensorStatus.setExitCode(ExitCodeEnum.UNKNOWN);
    }
  }

  /**
   * If the dew point status, the dew point reading or the facility temperature reading is missing,
   * the first-pass status is left untouched. Otherwise alert monitoring is forced on and the exit
   * code becomes CRITICAL or OK only, discarding any WARNING or NULL set earlier.
   */
  private static void setDewPointSensorStatus(List<SensorStatus> sensorStatusList,
      List<SensorReading> sensorReadings) {
    SensorStatus dewPointSensorStatus =
        findSensorStatusByName(DEW_POINT, sensorStatusList);
    SensorReading dewPointSensorReading =
        findSensorReadingByName(DEW_POINT, sensorReadings);
    SensorReading tempFormFacilitySensorReading =
        findSensorReadingByName(TEMP_FROM_FACILITY, sensorReadings);
    if (dewPointSensorStatus == null || dewPointSensorReading == null
        || tempFormFacilitySensorReading == null) {
      return;
    }
    dewPointSensorStatus.setAlertMonitored(true);
    if (isDewPointCritical(dewPointSensorReading, tempFormFacilitySensorReading)) {
      dewPointSensorStatus.setExitCode(ExitCodeEnum.CRITICAL);
    } else {
      dewPointSensorStatus.setExitCode(ExitCodeEnum.OK);
    }
  }

  /**
   * Returns the first match or null; when names repeat, only the first entry is ever used.
   */
  private static SensorStatus findSensorStatusByName(String componentName,
      List<SensorStatus> sensorStatusList) {
    return sensorStatusList.stream().filter(
        sensorStatus -> sensorStatus.getCduComponentName().equals(componentName))
        .findFirst().orElse(null);
  }

  private static SensorReading findSensorReadingByName(String componentName,
      List<SensorReading> sensorReadings) {
    return sensorReadings.stream().filter(
        sensorReading -> sensorReading.getComponentName().equals(componentName))
        .findFirst().orElse(null);
  }

  // dewpoint alert is only generated when facility < dewPoint value.
  private static boolean isDewPointCritical(SensorReading dewPointSensorReading,
      SensorReading tempFormFacilitySensorReading) {
    // The comparison is strict: dew point 14.5 with facility 12.0 gives true, while equal values
    // give false.
    float dewPoint =
        Float.parseFloat(dewPointSensorReading.getReading());
    float tempFormFacility =
        Float.parseFloat(tempFormFacilitySensorReading.getReading());
    return tempFormFacility < dewPoint;
  }
}
