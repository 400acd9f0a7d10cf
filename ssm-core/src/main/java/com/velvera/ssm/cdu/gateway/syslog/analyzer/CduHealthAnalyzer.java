/*
 * Turns one CDU syslog reading into a CduHealth verdict. analyse indexes the alert settings by
 * component name and sets an OK or CRITICAL status from the raw reading's prefix. It then has the
 * two generators build device and sensor statuses and passes everything to checkHealth.
 * checkHealth walks a fixed chain of conditions and returns a new CduHealth for the first one that
 * matches. Emergency stop, a stale reading and dew-point condensation clear the device and sensor
 * lists, while the later outcomes keep the full lists but decide only on monitored entries.
 */
package com.velvera.ssm.cdu.gateway.syslog.analyzer;

import com.velvera.ssm.cdu.domain.CduAlertSetting;
import com.velvera.ssm.cdu.domain.CduComponentName;
import com.velvera.ssm.cdu.domain.CduHealth;
import com.velvera.ssm.cdu.domain.CduStatus;
import com.velvera.ssm.cdu.domain.DeviceStatus;
import com.velvera.ssm.cdu.domain.SensorStatus;
import com.velvera.ssm.cdu.gateway.syslog.po.CduReading;
import com.velvera.ssm.plugin.ExitCodeEnum;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class CduHealthAnalyzer {

    /**
     * Prefix of a healthy raw reading, and also the start of the two control-unit markers below.
     */
    private static final String OK_STATUS = "OK";
    private static final String DEW_POINT = CduComponentName.DEW_POINT.getDisplayName();
    private static final String CONTROL_UNIT = CduComponentName.CONTROL_UNIT.getDisplayName();
    private static final String CU = CduComponentName.CONTROL_UNIT.getDisplayName();
    /**
     * Built as "OK(" plus the control-unit display name plus " Left)". checkHealth searches the
     * raw reading for it as a substring, so the display name must appear there exactly as written.
     */
    private static final String OK_CU_LEFT = OK_STATUS + "(" + CU + " Left)";
    private static final String OK_CU_RIGHT = OK_STATUS + "(" + CU + " Right)";
    private static final String EMERGENCY_STOPPED = "Emergency Stopped";
    /**
     * 120 * 1000 = 120 000 ms, the age above which a reading counts as a memory error.
     */
    private static final int STALE_TIME_MS = 120 * 1000;

    private DeviceStatusGenerator deviceStatusGenerator;
    private SensorStatusGenerator sensorStatusGenerator;

    public CduHealthAnalyzer(DeviceStatusGenerator deviceStatusGenerator, SensorStatusGenerator sensorStatusGenerator) {
        this.deviceStatusGenerator = deviceStatusGenerator;
        this.sensorStatusGenerator = sensorStatusGenerator;
    }
    /**
     * Precondition: each setting has a distinct component name, because Collectors.toMap throws
     * IllegalStateException on a duplicate key. The status taken from the raw reading is later
     * read by checkHealth to gate the sensor-value checks.
     */
    public CduHealth analyse(Collection<CduAlertSetting> alertSettings, CduReading cduReading) {
        Map<String, CduAlertSetting> alertSettingMap = alertSettings.stream()
                .collect(Collectors.toMap(CduAlertSetting::getComponentName, Function.identity()));
        CduHealth cduHealth = genCduHealth(cduReading);
        List<DeviceStatus> devices = deviceStatusGenerator.genDeviceStatuses(alertSettingMap, cduReading.getDeviceReadings());
        List<SensorStatus> sensors = sensorStatusGenerator.genSensorStatuses(alertSettingMap, cduReading.getSensorReadings());
        cduHealth.setDeviceStatusList(devices);
        cduHealth.setSensorStatusList(sensors);
        return checkHealth(cduHealth, cduReading);
    }

    private static CduHealth genCduHealth(CduReading cduReading) {
        CduHealth cduHealth = new CduHealth();
        String cduStatusRaw = cduReading.getReading();
        cduHealth.setCduHealthStatus(checkCduStatus(cduStatusRaw));
        return cduHealth;
    }

    /**
     * Only an "OK" prefix gives OK, and any other text gives CRITICAL.
     */
    private static ExitCodeEnum checkCduStatus(String status) {
        if (status.startsWith(OK_STATUS)) {
            return ExitCodeEnum.OK;
        }
        return ExitCodeEnum.CRITICAL;
    }

    /**
     * The input must already carry device and sensor lists and the raw-reading status, as analyse
     * sets them. The checks run in priority order and the first match wins.
     */
    public CduHealth checkHealth(CduHealth cduHealth, CduReading cduReading) {

        List<DeviceStatus> devices = cduHealth.getDeviceStatusList();
        List<SensorStatus> sensors = cduHealth.getSensorStatusList();

        // The filtered copies decide the outcome, while the unfiltered lists are what the results
        // carry.
        List<DeviceStatus> monitoredDevices = filterDeviceStatusList(devices);
        List<SensorStatus> monitoredSensors = filterSensorStatusList(sensors);

        // Checked before staleness, so a stopped unit reports EMERGENCY_STOPPED even when its
        // reading is old.
        if (isEmergencyStopped(cduReading)) {
            return createResult(ExitCodeEnum.CRITICAL, CduStatus.EMERGENCY_STOPPED, Collections.emptyList(), Collections.emptyList());
        }
        if (isMemoryError(cduReading)) {
            return createResult(ExitCodeEnum.CRITICAL, CduStatus.MEMORY_ERROR, Collections.emptyList(), Collections.emptyList());
        }
        // Sensor exit codes are adjusted to their monitoring flags before any sensor check, so a
        // WARNING on an alert-only sensor counts as OK from here on.
        List<SensorStatus> checkHealthSensorStatus = monitoredSensors.stream().map(CduHealthAnalyzer::settingExitCodeWithMonitored)
                .collect(Collectors.toList());

        if (isCondensationMayOccur(checkHealthSensorStatus)) {
            return createResult(ExitCodeEnum.CRITICAL, CduStatus.CONDENSATION_MAY_OCCUR, Collections.emptyList(), Collections.emptyList());
        }
        boolean isSensorCritical = checkSensorsCritical(checkHealthSensorStatus);
        boolean isDeviceCritical = checkDevicesCritical(monitoredDevices);

        // Example: a critical monitored device plus a critical alert-monitored sensor ends here. A
        // critical device alone goes on to the control-unit checks and then to
        // ALERT_CHECK_DEVICE_STATUS.
        if (isAlertCheckDeviceAndSensor(isDeviceCritical, isSensorCritical)) {
            return createResult(ExitCodeEnum.CRITICAL, CduStatus.ALERT_CHECK_DEVICE_AND_SENSOR, devices, sensors);
        }
        // Right is tested before left, so a reading that contains both markers and has a critical
        // control unit reports the right unit as NG.
        if (isAlertControlUnitRightIsNG(monitoredDevices, isSensorCritical, cduReading)) {
            return createResult(ExitCodeEnum.CRITICAL, CduStatus.ALERT_CONTROL_UNIT_RIGHT_IS_NG, devices, sensors);
        }
        if (isAlertControlUnitLeftIsNG(monitoredDevices, isSensorCritical, cduReading)) {
            return createResult(ExitCodeEnum.CRITICAL, CduStatus.ALERT_CONTROL_UNIT_LEFT_IS_NG, devices, sensors);
        }
        if (isAlertCheckDeviceStatus(isDeviceCritical, isSensorCritical)) {
            return createResult(ExitCodeEnum.CRITICAL, CduStatus.ALERT_CHECK_DEVICE_STATUS, devices, sensors);
        }
        // By this point no monitored device is critical, because every such case has already
        // returned. This check and the warning check also need the raw reading to have started
        // with "OK", so with any other prefix they do not match.
        if (isAlertCheckSensorValue(isDeviceCritical, isSensorCritical, cduHealth)) {
            return createResult(ExitCodeEnum.CRITICAL, CduStatus.ALERT_CHECK_SENSOR_VALUE, devices, sensors);
        }
        if (isWarningCheckSensorValue(checkHealthSensorStatus, isDeviceCritical, isSensorCritical, cduHealth)) {
            return createResult(ExitCodeEnum.WARNING, CduStatus.WARNING_CHECK_SENSOR_VALUE, devices, sensors);
        }
        // Reached only when nothing above matched. The right-unit marker turns the plain OK into
        // OK_CONTROL_UNIT_RIGHT_IS_RUNNING.
        if(cduReading.getReading().contains(OK_CU_RIGHT)){
            return createResult(ExitCodeEnum.OK, CduStatus.OK_CONTROL_UNIT_RIGHT_IS_RUNNING, devices, sensors);
        }
        return createResult(ExitCodeEnum.OK, CduStatus.OK, devices, sensors);
    }

    private static CduHealth createResult(ExitCodeEnum exitCode, CduStatus cduStatus, List<DeviceStatus> devices,
            List<SensorStatus> sensors) {

        // A new object is built instead of updating the input, so the status taken from the raw
        // reading is not carried into the result.
        CduHealth cduHealth = new CduHealth();
        cduHealth.setCduHealthStatus(exitCode);
        cduHealth.setCduStatus(cduStatus);
        cduHealth.setDeviceStatusList(devices);
        cduHealth.setSensorStatusList(sensors);

        return cduHealth;
    }

    private static boolean isEmergencyStopped(CduReading cduReading) {
        return cduReading.getReading().contains(EMERGENCY_STOPPED);
    }

    // A reading older than the stale time is reported as a memory error
    private static boolean isMemoryError(CduReading cduReading) {
        // Uses the wall clock, so the outcome depends on when this runs. A reading stamped 150 s
        // ago gives diff 150 000, which is above 120 000, so it is stale. A timestamp in the
        // future gives a negative diff and is not stale.
        long diff = System.currentTimeMillis() - cduReading.getTimestamp().getTime();
        return diff > STALE_TIME_MS;
    }

    private static boolean isCondensationMayOccur(List<SensorStatus> sensorStatusResult) {
        // Receives sensors that are already filtered and adjusted, so a CRITICAL dew point on a
        // warning-only sensor has become WARNING and does not match.
        return sensorStatusResult.stream()
                .filter(e -> e.getCduComponentName().equals(DEW_POINT))
                .anyMatch(element ->
                        element.getExitCode() == ExitCodeEnum.CRITICAL);
    }

    private static boolean isAlertCheckDeviceAndSensor(boolean isDeviceCritical, boolean isSensorCritical) {
        return isDeviceCritical && isSensorCritical;
    }
    
    // Left unit running while the control unit is critical means the right unit failed
    private static boolean isAlertControlUnitRightIsNG(List<DeviceStatus> deviceStatusResult, boolean isSensorCritical, CduReading cduReading) {
        return  cduReading.getReading().contains(OK_CU_LEFT) && isDeviceCritical(deviceStatusResult, CONTROL_UNIT) && !isSensorCritical;
    }

    // Right unit running while the control unit is critical means the left unit failed
    private static boolean isAlertControlUnitLeftIsNG(List<DeviceStatus> deviceStatusResult, boolean isSensorCritical, CduReading cduReading) {
        return cduReading.getReading().contains(OK_CU_RIGHT) && isDeviceCritical(deviceStatusResult, CONTROL_UNIT) && !isSensorCritical;
    }

    private static boolean isAlertCheckDeviceStatus(boolean isDeviceCritical, boolean isSensorCritical) {
        return isDeviceCritical && !isSensorCritical;
    }

    private static boolean isAlertCheckSensorValue(boolean isDeviceCritical, boolean isSensorCritical, CduHealth cduHealth) {
        return cduHealth.getCduHealthStatus() == ExitCodeEnum.OK && !isDeviceCritical && isSensorCritical;

    }

    private static boolean isWarningCheckSensorValue(List<SensorStatus> sensorStatusResult, boolean isDeviceCritical, boolean isSensorCritical, CduHealth cduHealth) {

        return cduHealth.getCduHealthStatus() == ExitCodeEnum.OK
                && checkSensorsWarning(sensorStatusResult)
                && !isDeviceCritical
                && !isSensorCritical;
    }

    private static boolean isDeviceCritical(List<DeviceStatus> deviceStatusResult, String deviceName) {
        // Applies the monitored filter again, so it gives the same answer whether or not the list
        // was filtered beforehand.
        return deviceStatusResult.stream()
                .filter(DeviceStatus::isMonitored)
                .filter(element -> element.getCduComponentName().equals(deviceName))
                .anyMatch(element -> element.getExitCode() == ExitCodeEnum.CRITICAL);
    }

    private static boolean checkDevicesCritical(List<DeviceStatus> deviceStatusList) {
        // Does no filtering of its own, so the caller passes only monitored devices.
        return deviceStatusList.stream().anyMatch(element -> element.getExitCode() == ExitCodeEnum.CRITICAL);
    }

    private static boolean checkSensorsCritical(List<SensorStatus> sensorStatusResult) {
        // Only alert-monitored sensors count. A warning-only sensor cannot be CRITICAL here
        // anyway, because the adjustment step has already lowered it to WARNING.
        return sensorStatusResult.stream()
                .filter(SensorStatus::isAlertMonitored)
                .anyMatch(element -> element.getExitCode() == ExitCodeEnum.CRITICAL);
    }

    private static boolean checkSensorsWarning(List<SensorStatus> sensorStatusResult) {
        // A WARNING on any sensor with either flag set counts.
        return sensorStatusResult.stream()
                .filter(element -> element.isAlertMonitored() || element.isWarningMonitored())
                .anyMatch(element -> element.getExitCode() == ExitCodeEnum.WARNING);
    }

    private static List<DeviceStatus> filterDeviceStatusList(List<DeviceStatus> deviceStatusList) {
        return deviceStatusList.stream()
                .filter(DeviceStatus::isMonitored)
                .collect(Collectors.toList());
    }

    private static List<SensorStatus> filterSensorStatusList(List<SensorStatus> sensorStatusList) {
        // Sensors with neither flag set are dropped entirely.
        return sensorStatusList.stream()
                .filter(sensorStatus -> sensorStatus.isWarningMonitored() || sensorStatus.isAlertMonitored())
                .collect(Collectors.toList());
    }

    // Downgrades the exit code to the highest level that is actually monitored
    private static SensorStatus settingExitCodeWithMonitored(SensorStatus sensorStatus) {
        // Example: WARNING with alert on and warning off becomes a new OK copy. CRITICAL with
        // alert off and warning on becomes a new WARNING copy. Every other combination returns the
        // same instance. The copies set only the exit code, the name and the two flags.
        if (sensorStatus.getExitCode() == ExitCodeEnum.WARNING
                && sensorStatus.isAlertMonitored()
                && !sensorStatus.isWarningMonitored()) {
            SensorStatus sensor = new SensorStatus();
            sensor.setExitCode(ExitCodeEnum.OK);
            sensor.setComponentName(sensorStatus.getCduComponentName());
            sensor.setWarningMonitored(sensorStatus.isWarningMonitored());
            sensor.setAlertMonitored(sensorStatus.isAlertMonitored());
            return sensor;
        } else if (sensorStatus.getExitCode() == ExitCodeEnum.CRITICAL
                && !sensorStatus.isAlertMonitored()
                && sensorStatus.isWarningMonitored()) {
            SensorStatus sensor = new SensorStatus();
            sensor.setExitCode(ExitCodeEnum.WARNING);
            sensor.setComponentName(sensorStatus.getCduComponentName());
            sensor.setWarningMonitored(sensorStatus.isWarningMonitored());
            sensor.setAlertMonitored(sensorStatus.isAlertMonitored());
            return sensor;
        }
        return sensorStatus;
    }

}
